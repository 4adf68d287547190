/**
 * Plays one RemapEntry sample at a given rate, volume and pan, with looping, fades and ramps.
 */
public class SampleMixer extends SoundStream {

	SampleMixer() {
	}

	static SampleMixer create(RemapEntry sample, int rate, int volume) {
		throw new UnsupportedOperationException();
	}

	static SampleMixer create(RemapEntry sample, int rate, int volume, int pan) {
		throw new UnsupportedOperationException();
	}

	void setNumLoops(int loops) {
		throw new UnsupportedOperationException();
	}

	void setRate(int rate) {
		throw new UnsupportedOperationException();
	}

	void setPosition(int position) {
		throw new UnsupportedOperationException();
	}

	void setBackwards(boolean backwards) {
		throw new UnsupportedOperationException();
	}

	boolean isFinished() {
		throw new UnsupportedOperationException();
	}

	boolean isFading() {
		throw new UnsupportedOperationException();
	}

	void fadeOut(int length) {
		throw new UnsupportedOperationException();
	}

	void rampVolumeAndPan(int length, int volume, int pan) {
		throw new UnsupportedOperationException();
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
