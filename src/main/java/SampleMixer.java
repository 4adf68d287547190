/**
 * Plays one RemapEntry sample at a given rate, volume and pan, with looping, fades and ramps.
 * Positions and the rate are in 1/256 of a sample; the volume is a gain where 16384 plays an
 * 8-bit sample at full scale of the 24-bit mix; the pan runs from 0 (left) to 16384 (right).
 */
public class SampleMixer extends SoundStream {
	RemapEntry sample;
	int position;
	int rate;
	boolean backwards;
	// further passes of the loop: -1 for ever
	int numLoops;
	// volume and pan in 1/256, moving toward their targets while rampLeft counts down
	int volume;
	int pan;
	int targetVolume;
	int targetPan;
	int volumeStep;
	int panStep;
	int rampLeft;
	boolean fadingOut;
	boolean finished;

	SampleMixer() {
	}

	/**
	 * The rate is a percentage of the sample's own rate (100 plays it as recorded); the volume runs
	 * from 0 to 256, centred.
	 */
	static SampleMixer create(RemapEntry sample, int rate, int volume) {
		// The long keeps the product from overflowing; the step grows in proportion to rate, so
		// 200 plays at twice the speed of 100.
		int step = (int) ((long) sample.index * rate * 256 / (100L * (AudioMixer.tickRate * -1757337595)));
		// volume << 6 turns 0..256 into 0..16384, and pan 8192 is the centre.
		return create(sample, step, volume << 6, 8192);
	}

	/**
	 * The rate is the step per output sample in 1/256, as SoftSynth.computePitchStep gives it.
	 */
	static SampleMixer create(RemapEntry sample, int rate, int volume, int pan) {
		SampleMixer stream = new SampleMixer();
		stream.sample = sample;
		stream.source = sample;
		stream.rate = rate;
		// Volume and pan are kept shifted 8 bits so ramp steps can be fractions of a unit.
		stream.volume = stream.targetVolume = volume << 8;
		stream.pan = stream.targetPan = pan << 8;
		// An empty sample is finished from the start and renders nothing.
		stream.finished = sample.bytes.length == 0;
		return stream;
	}

	void setNumLoops(int loops) {
		numLoops = loops;
	}

	void setRate(int rate) {
		this.rate = rate;
	}

	void setPosition(int position) {
		this.position = position;
	}

	void setBackwards(boolean backwards) {
		this.backwards = backwards;
	}

	boolean isFinished() {
		return finished;
	}

	/**
	 * True while a fade out still has samples to play.
	 */
	boolean isFading() {
		return fadingOut && !finished;
	}

	void fadeOut(int length) {
		fadingOut = true;
		// With no length or with silence there is nothing to fade, so it ends now; otherwise
		// render finishes it when the ramp reaches 0.
		if (length <= 0 || volume == 0) {
			finish();
			return;
		}
		rampTo(length, 0, targetPan);
	}

	void rampVolumeAndPan(int length, int volume, int pan) {
		rampTo(length, volume << 8, pan << 8);
	}

	void rampTo(int length, int volume, int pan) {
		targetVolume = volume;
		targetPan = pan;
		if (length <= 0) {
			this.volume = volume;
			this.pan = pan;
			rampLeft = 0;
			return;
		}
		rampLeft = length;
		// Steps truncate, and render sets the exact targets on the last step: 0 to 65536 over 3
		// steps reaches 65535, then 65536.
		volumeStep = (volume - this.volume) / length;
		panStep = (pan - this.pan) / length;
	}

	void finish() {
		finished = true;
		// a stream in a mixer's list leaves it
		unlink();
	}

	// the loop range; an empty one loops the whole sample
	int loopStart() {
		// Both ends are shifted into position units of 1/256 sample.
		return sample.start == sample.end ? 0 : sample.start << 8;
	}

	int loopEnd() {
		return sample.start == sample.end ? sample.bytes.length << 8 : sample.end << 8;
	}

	/**
	 * Brings the position back into the part being played, going round the loop as often as it
	 * allows (a wrapping sample turns at each end); false once the sample has ended.
	 */
	boolean inRange() {
		while (true) {
			if (!backwards) {
				int limit = numLoops != 0 ? loopEnd() : sample.bytes.length << 8;
				if (position < limit) {
					return true;
				}
				if (numLoops == 0) {
					return false;
				}
				if (numLoops > 0) {
					numLoops--;
				}
				if (sample.wrap) {
					// A wrap mirrors the overshoot about the end: limit 1000 and position 1003
					// give 996, now playing backwards.
					position = limit + limit - 1 - position;
					backwards = true;
				} else {
					// Without wrap, the position jumps back by the loop length and keeps its
					// overshoot.
					position -= loopEnd() - loopStart();
				}
			} else {
				int limit = numLoops != 0 ? loopStart() : 0;
				if (position >= limit) {
					return true;
				}
				if (numLoops == 0) {
					return false;
				}
				if (numLoops > 0) {
					numLoops--;
				}
				if (sample.wrap) {
					position = limit + limit - position;
					backwards = false;
				} else {
					position += loopEnd() - loopStart();
				}
			}
		}
	}

	void render(int[] buffer, int offset, int length) {
		boolean stereo = GlobalState.enabled;
		for (int i = 0; i < length && !finished; i++) {
			if (!inRange()) {
				finish();
				break;
			}
			// A null buffer, as skipSamples passes, still advances position and ramps without
			// mixing.
			if (buffer != null) {
				// An 8-bit sample times the whole-unit volume, times 4: at volume 16384 a sample
				// of 127 gives 8323072, within 24 bits.
				int value = sample.bytes[position >> 8] * (volume >> 8) << 2;
				if (stereo) {
					// Stereo output interleaves left and right, so frame offset + i lands at twice
					// that index.
					int index = offset + i << 1;
					// Dividing by 8192 gives each side the full value at the centre pan 8192, and
					// double on one side at a hard pan.
					buffer[index] += (int) ((long) value * (16384 - (pan >> 8)) >> 13);
					buffer[index + 1] += (int) ((long) value * (pan >> 8) >> 13);
				} else {
					buffer[offset + i] += value;
				}
			}
			// The position moves after the read, so the first sample played is the one at the
			// start position.
			position += backwards ? -rate : rate;
			if (rampLeft > 0) {
				volume += volumeStep;
				pan += panStep;
				if (--rampLeft == 0) {
					volume = targetVolume;
					pan = targetPan;
					if (fadingOut) {
						finish();
					}
				}
			}
		}
	}

	@Override
	protected void fillBuffer(int[] buffer, int offset, int length) {
		render(buffer, offset, length);
	}

	@Override
	protected void skipSamples(int length) {
		render(null, 0, length);
	}

	// one voice of the mixer's limit
	@Override
	protected int getLength() {
		return 1;
	}

	@Override
	protected SoundStream copyStream() {
		// No copy is made; both copying methods return null.
		return null;
	}

	@Override
	protected SoundStream cloneStream() {
		return null;
	}
}
