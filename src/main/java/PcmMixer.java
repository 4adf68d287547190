/**
 * Renders the synth's voices: the voice list of SoftSynth, plus a mixer for voices fading out.
 * Every voice is updated (envelopes, glide, vibrato) once per 1/100 s of output.
 */
public class PcmMixer extends SoundStream {
	SoftSynth synth;
	NodeList voices = new NodeList();
	StreamMixer fadeMixer = new StreamMixer();
	// samples left until the voices are next updated
	int untilUpdate;
	// the voice cloneStream and copyStream give next
	BaseLink walk;

	PcmMixer(SoftSynth synth) {
		this.synth = synth;
	}

	void render(int[] buffer, int offset, int length) {
		while (length > 0) {
			boolean update = untilUpdate == 0;
			if (update) {
				// The output rate from AudioMixer.tickRate divided by 100; at 22050 samples a
				// second this gives 220 samples until the next update.
				untilUpdate = AudioMixer.tickRate * -1757337595 / 100;
			}
			// Each pass stops at the next update point or at the end of the request, so updates
			// fall on the same sample positions however callers split their reads; e.g. 220 left
			// and 500 asked gives passes of 220, 220, then 60.
			int count = Math.min(untilUpdate, length);
			// before the voices, so a voice that starts fading below joins it from the next part
			if (buffer != null) {
				fadeMixer.fillBuffer(buffer, offset, count);
			} else {
				fadeMixer.skipSamples(count);
			}
			for (SynthVoice voice = (SynthVoice) voices.getFirstCursor(); voice != null; voice = (SynthVoice) voices.nextCursor()) {
				// Finished voices stay in the list but add nothing to the output.
				if (synth.isVoiceFinished(voice, 0)) {
					continue;
				}
				// a voice that ends in its update plays its last part there
				if (update && synth.updateVoice(voice, buffer, offset, count, 0)) {
					continue;
				}
				if (buffer != null) {
					voice.stream.renderSamples(buffer, offset, count);
				} else {
					voice.stream.skipSamples(count);
				}
			}
			untilUpdate -= count;
			offset += count;
			length -= count;
		}
	}

	@Override
	protected void fillBuffer(int[] buffer, int offset, int length) {
		render(buffer, offset, length);
	}

	@Override
	protected void skipSamples(int length) {
		// A null buffer makes render skip every stream instead of mixing, while still counting
		// down to and running the voice updates.
		render(null, 0, length);
	}

	// the voices are counted as the streams below
	@Override
	protected int getLength() {
		return 0;
	}

	/**
	 * The streams below: each voice's sample stream, then the fade mixer.
	 */
	@Override
	protected SoundStream cloneStream() {
		// Starts the walk at the first voice under the synth's lock; each later copyStream call
		// carries on from walk.
		synchronized (synth) {
			walk = voices.sentinel.next;
			return copyStream();
		}
	}

	@Override
	protected SoundStream copyStream() {
		synchronized (synth) {
			// Voices without a stream are passed over; meeting the sentinel yields the fade mixer
			// once and clears walk, after which every call returns null until cloneStream starts
			// again.
			while (walk != null) {
				if (walk == voices.sentinel) {
					walk = null;
					return fadeMixer;
				}
				SynthVoice voice = (SynthVoice) walk;
				walk = walk.next;
				if (voice.stream != null) {
					return voice.stream;
				}
			}
			return null;
		}
	}
}
