/*
 * Decodes one tone and renders it to samples. The constructor reads the envelopes, duration,
 * offset and filter in stream order. render steps the pitch and volume envelopes once per sample,
 * feeds a 16-bit phase into wave for the waveform, then runs filter when the filter has any order
 * or gain. SoundEffect places each rendered array at the tone's offset and mixes them.
 */
import java.util.Random;

/**
 * One tone of a sound effect: a waveform whose frequency and amplitude follow two envelopes,
 * played for a duration from an offset (in milliseconds), through a filter.
 *
 * Its layout: the pitch envelope (SoundEnvelope.decode: its first byte is the waveform, 0 none, 1
 * square, 2 sine, 3 saw, 4 noise; start and end the frequency range in hertz), the volume
 * envelope (the same: its first byte unused; start and end the amplitude range, 32768 full),
 * the duration and offset (u16 each), then the filter (IirFilter.readFilter, with its envelope).
 */
public class SoundTone {
	static final int RATE = 22050;
	SoundEnvelope pitch = new SoundEnvelope();
	SoundEnvelope volume = new SoundEnvelope();
	SoundEnvelope filterEnvelope = new SoundEnvelope();
	IirFilter filter = new IirFilter();
	int duration;
	int offset;

	SoundTone(PacketBuffer buffer) {
		pitch.decode(buffer);
		volume.decode(buffer);
		duration = buffer.readUnsignedShort(0);
		offset = buffer.readUnsignedShort(0);
		filter.readFilter(buffer, filterEnvelope);
	}

	/**
	 * The tone's samples at 22050 a second, in the 16-bit range.
	 */
	int[] render() {
		// A duration of 500 ms gives 11025 samples.
		int count = duration * RATE / 1000;
		int[] samples = new int[count];
		pitch.reset();
		volume.reset();
		// Seeded with the sample count, so noise comes out the same on every render of the same
		// tone.
		Random noise = new Random(count);
		// the phase in 1/65536 of a cycle
		int phase = 0;
		for (int i = 0; i < count; i++) {
			int frequency = pitch.start + (int) ((long) (pitch.end - pitch.start) * pitch.nextSample(count) >> 16);
			int amplitude = volume.start + (int) ((long) (volume.end - volume.start) * volume.nextSample(count) >> 16);
			// pitch.length carries the waveform form; full amplitude 32768 leaves the wave
			// unchanged, since 32767 * 32768 >> 15 is 32767.
			samples[i] = wave(pitch.length, phase & 0xffff, noise) * amplitude >> 15;
			// The phase step is frequency * 65536 / 22050, so 441 Hz advances the phase by 1310
			// each sample.
			phase += (int) (((long) frequency << 16) / RATE);
		}
		if (filter.orders[0] > 0 || filter.orders[1] > 0 || filter.gains[0] != 0 || filter.gains[1] != 0) {
			samples = filter(samples);
		}
		return samples;
	}

	static int wave(int form, int phase, Random noise) {
		if (form == 1) {
			return phase < 32768 ? 32767 : -32767;
		}
		if (form == 2) {
			return (int) (Math.sin(phase * Math.PI / 32768.0) * 32767.0);
		}
		if (form == 3) {
			return phase - 32768;
		}
		if (form == 4) {
			// nextInt(65535) gives 0 to 65534, so the noise runs from -32767 to 32767.
			return noise.nextInt(65535) - 32767;
		}
		return 0;
	}

	/**
	 * Runs the samples through the filter: channel 0 is the feed forward part with the gain,
	 * channel 1 the feedback, their coefficients moved along the filter's envelope every 128
	 * samples.
	 */
	int[] filter(int[] input) {
		int[] output = new int[input.length];
		filterEnvelope.reset();
		int forward = 0;
		int back = 0;
		for (int i = 0; i < input.length; i++) {
			int position = filterEnvelope.nextSample(input.length);
			// Coefficients are recomputed at samples 0, 128, 256 and so on, from the envelope
			// position at that sample.
			if ((i & 127) == 0) {
				forward = filter.computeCoefficients(0, position / 65536.0F);
				back = filter.computeCoefficients(1, position / 65536.0F);
			}
			long sum = (long) input[i] * IirFilter.gainFixed;
			// k < i keeps the taps from reading before the first sample.
			for (int k = 0; k < forward && k < i; k++) {
				sum += (long) IirFilter.scaledCoefs[0][k] * input[i - 1 - k];
			}
			for (int k = 0; k < back && k < i; k++) {
				sum -= (long) IirFilter.scaledCoefs[1][k] * output[i - 1 - k];
			}
			// The sum is shifted down 16 bits back to sample scale.
			output[i] = (int) (sum >> 16);
		}
		return output;
	}
}
