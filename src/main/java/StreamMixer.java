/**
 * Mixes sub-sounds and runs queued tasks at exact sample positions. A nextEventTime of -1 means
 * the queue is empty.
 */
public class StreamMixer extends SoundStream {
	/**
	 * Delay of the queue head, measured from the same origin as elapsed. skipSamples and
	 * fillBuffer advance only as far as this point in one segment.
	 */
	int nextEventTime;
	NodeList pendingEvents;
	/**
	 * Samples passed since shiftDelays last rebased the task delays.
	 */
	int elapsed;
	/**
	 * The sub-streams that are advanced and mixed together. addSub puts new ones at the front.
	 */
	NodeList subSounds;

	/**
	 * Unlinks under the mixer's monitor, so a stream never leaves subSounds while fillBuffer or
	 * skipSamples, which hold the same monitor, are walking it.
	 */
	public final synchronized void release(final SoundStream sound) {
		sound.unlink();
	}

	/**
	 * Rebases every task delay by the samples already elapsed so that elapsed returns to zero.
	 */
	void shiftDelays() {
		if (elapsed > 0) {
			for (MixerTask task = (MixerTask) pendingEvents
					.getFirstCursor(); null != task; task = (MixerTask) pendingEvents
							.nextCursor()) {
				task.delay -= elapsed;
			}
			// The head moves by the same amount, so nextEventTime - elapsed is unchanged. For
			// example, elapsed 30 and head 40 become elapsed 0 and head 10.
			nextEventTime -= elapsed;
			elapsed = 0;
		}
	}

	/**
	 * Walks past every task whose delay is less than or equal to the node's. Tasks with equal
	 * delays therefore run in the order they were queued.
	 */
	void insertSorted(BaseLink position, MixerTask node) {
		while (position != pendingEvents.sentinel && ((MixerTask) position).delay <= node.delay) {
			position = position.next;
		}

		NodeList.insertBefore(node, position);
		// Insertion may change the head, so nextEventTime is read again from the first node. The
		// list cannot be empty here because node was just added.
		nextEventTime = ((MixerTask) pendingEvents.sentinel.next).delay;
	}

	/**
	 * Unlinks the task and lets it react through onRemoved, then resets nextEventTime from the new
	 * head, or to -1 when the queue is now empty.
	 */
	void removeNode(MixerTask node) {
		node.unlink();
		node.onRemoved();
		BaseLink first = pendingEvents.sentinel.next;
		if (first == pendingEvents.sentinel) {
			nextEventTime = -1;
		} else {
			nextEventTime = ((MixerTask) first).delay;
		}
	}

	@Override
	protected SoundStream cloneStream() {
		// Starts a walk over subSounds with the list's cursor; copyStream continues the same
		// cursor.
		return (SoundStream) subSounds.getFirstCursor();
	}

	@Override
	protected SoundStream copyStream() {
		return (SoundStream) subSounds.nextCursor();
	}

	@Override
	protected int getLength() {
		// The mixer reports no length of its own.
		return 0;
	}

	public final synchronized void addSub(final SoundStream sound) {
		subSounds.addFirst(sound);
	}

	@Override
	public final synchronized void skipSamples(int step) {
		while (true) {
			if (nextEventTime < 0) {
				advanceAll(step);
				break;
			}

			// Short steps advance everything and stop. Otherwise the mixer advances exactly to the
			// event, runs it, and loops on the rest. For example, with elapsed 10, event 40 and
			// step 100, it advances 30, runs the task, and 70 remain.
			if (elapsed + step < nextEventTime) {
				elapsed += step;
				advanceAll(step);
				break;
			}

			final int n = nextEventTime - elapsed;
			advanceAll(n);
			step -= n;
			elapsed += n;
			// After the rebase the due task has delay 0 and elapsed restarts at 0.
			shiftDelays();

			// The due task is always the head, because insertSorted keeps the queue in delay
			// order.
			MixerTask scriptNode = (MixerTask) pendingEvents.getFirstCursor();
			synchronized (scriptNode) {
				// A negative result removes the task. Otherwise the task is requeued to run that
				// many samples later.
				final int dly = scriptNode.execute(this);
				if (dly < 0) {
					scriptNode.delay = 0;
					removeNode(scriptNode);
				} else {
					scriptNode.delay = dly;
					// The task is the head, so the search for its new place starts at its
					// successor. It lands after every task with an equal or smaller delay.
					insertSorted(scriptNode.next, scriptNode);
				}
			}

			// A step that ends exactly on the event stops right after running it.
			if (step == 0) {
				break;
			}
		}

	}

	/**
	 * Starts with both lists empty, no samples elapsed and no event pending.
	 */
	public StreamMixer() {
		this.subSounds = new NodeList();
		this.pendingEvents = new NodeList();
		this.elapsed = 0;
		this.nextEventTime = -1;
	}

	/**
	 * Asks each sub-stream in list order to render length samples into target starting at offset.
	 */
	void mixInto(final int[] target, final int offset, final int length) {
		for (SoundStream sound = (SoundStream) this.subSounds
				.getFirstCursor(); sound != null; sound = (SoundStream) this.subSounds
						.nextCursor()) {
			sound.renderSamples(target, offset, length);
		}

	}

	/**
	 * Skips the same n samples in every sub-stream, so they stay in step with the mixed output.
	 */
	void advanceAll(final int n) {
		for (SoundStream sound = (SoundStream) this.subSounds
				.getFirstCursor(); sound != null; sound = (SoundStream) this.subSounds
						.nextCursor()) {
			sound.skipSamples(n);
		}

	}

	@Override
	public final synchronized void fillBuffer(final int[] target,
			int offset, int length) {

		while (true) {
			if (nextEventTime < 0) {
				mixInto(target, offset, length);
				break;
			}

			// Same scheduling as skipSamples, but it mixes into the target, and offset moves
			// forward past each segment.
			if (elapsed + length < nextEventTime) {
				elapsed += length;
				mixInto(target, offset, length);
				break;
			}

			final int n = nextEventTime - elapsed;
			mixInto(target, offset, n);
			offset += n;
			length -= n;
			elapsed += n;
			shiftDelays();
			MixerTask scriptNode = (MixerTask) pendingEvents.getFirstCursor();
			synchronized (scriptNode) {
				final int delay = scriptNode.execute(this);
				if (delay < 0) {
					scriptNode.delay = 0;
					removeNode(scriptNode);
				} else {
					scriptNode.delay = delay;
					insertSorted(scriptNode.next, scriptNode);
				}

			}

			if (length == 0) {
				break;
			}
		}

	}
}
