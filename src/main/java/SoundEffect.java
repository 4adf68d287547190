/**
 * A sound effect from the effects archive: tones mixed at 22050 a second into 8-bit samples.
 *
 * Its layout (group = effect id): the tone count (u8), the tones (SoundTone), then the loop start
 * and end in milliseconds (u16 each, equal for none).
 */
public class SoundEffect {
	SoundTone[] tones;
	int loopStart;
	int loopEnd;
	// the mixed samples, from the delay on
	byte[] samples;

	SoundEffect() {
	}

	static SoundEffect load(Archive archive, int id, int file) {
		byte[] data = archive.getFile(id, file, 0);
		// A missing file makes load return null rather than an empty effect.
		if (data == null) {
			return null;
		}
		PacketBuffer buffer = new PacketBuffer(data);
		SoundEffect effect = new SoundEffect();
		// The tones are read one after another, each SoundTone constructor consuming its own
		// bytes, before the two loop bounds.
		effect.tones = new SoundTone[buffer.readUnsignedByte(0)];
		for (int index = 0; index < effect.tones.length; index++) {
			effect.tones[index] = new SoundTone(buffer);
		}
		effect.loopStart = buffer.readUnsignedShort(0);
		effect.loopEnd = buffer.readUnsignedShort(0);
		return effect;
	}

	/**
	 * The silence before the first tone, in client ticks of 20 ms; getRaw leaves it out.
	 */
	int getDelay() {
		int first = Integer.MAX_VALUE;
		for (SoundTone tone : tones) {
			first = Math.min(first, tone.offset);
		}
		// The first offset in milliseconds is cut to whole ticks: a first tone at 45 ms gives 2,
		// and no tones give 0.
		return tones.length == 0 ? 0 : first / 20;
	}

	/**
	 * A new sample entry each time (the caller remaps it in place) over the samples mixed once.
	 */
	RemapEntry getRaw() {
		// The delay converted back to samples: 2 ticks is 40 ms, or 882 samples, so a tone at 45
		// ms starts at sample 110.
		int skip = getDelay() * 20 * SoundTone.RATE / 1000;
		// Mixed only on the first call; later calls reuse the same samples.
		if (samples == null) {
			int length = 0;
			for (SoundTone tone : tones) {
				length = Math.max(length, (tone.offset + tone.duration) * SoundTone.RATE / 1000 - skip);
			}
			int[] mix = new int[length];
			for (SoundTone tone : tones) {
				int start = tone.offset * SoundTone.RATE / 1000 - skip;
				int[] toneSamples = tone.render();
				for (int i = 0; i < toneSamples.length && start + i < length; i++) {
					mix[start + i] += toneSamples[i];
				}
			}
			samples = new byte[length];
			for (int i = 0; i < length; i++) {
				// Each sum is clamped to the 16-bit range, then shifted to 8 bits: 20000 becomes
				// 78, and 40000 becomes 127.
				samples[i] = (byte) (Math.max(-32768, Math.min(32767, mix[i])) >> 8);
			}
		}
		// Loop points that fall before the skipped delay become 0, and those past the end are
		// capped at the sample length.
		int start = Math.max(0, loopStart * SoundTone.RATE / 1000 - skip);
		int end = Math.max(0, loopEnd * SoundTone.RATE / 1000 - skip);
		return new RemapEntry(SoundTone.RATE, samples, Math.min(start, samples.length), Math.min(end, samples.length));
	}
}
