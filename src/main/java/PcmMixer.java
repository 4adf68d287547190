/**
 * Renders the synth's voices: the voice list of SoftSynth, plus a mixer for voices fading out.
 */
public class PcmMixer extends SoundStream {
	SoftSynth synth;
	NodeList2 voices = new NodeList2();
	AudioMixer2 fadeMixer = new AudioMixer2();

	PcmMixer(SoftSynth synth) {
		this.synth = synth;
	}

	@Override
	protected void fillBuffer(int[] buffer, int offset, int length) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void skipSamples(int length) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getLength() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected SoundStream copyStream() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected SoundStream cloneStream() {
		throw new UnsupportedOperationException();
	}
}
