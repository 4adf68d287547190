/**
 * Reads a standard MIDI file track by track for SoftSynth: each track's next event tick, and the
 * events themselves as packed short messages.
 */
public class MidiTrackReader {
	// Ticks per quarter note, from the file header
	int division;
	// The tick of each track's next event
	int[] trackNextTick;
	// The MIDI file being played (load keeps it), null when none is
	byte[] data;

	MidiTrackReader() {
	}

	void load(byte[] data) {
		throw new UnsupportedOperationException();
	}

	// drops the file being played
	void clear() {
		data = null;
	}

	boolean hasSequence() {
		return data != null;
	}

	int trackCount() {
		throw new UnsupportedOperationException();
	}

	void gotoTrack(int track) {
		throw new UnsupportedOperationException();
	}

	void markTrackPosition(int track) {
		throw new UnsupportedOperationException();
	}

	void setTrackDone() {
		throw new UnsupportedOperationException();
	}

	boolean isDone() {
		throw new UnsupportedOperationException();
	}

	void readDeltaTime(int track) {
		throw new UnsupportedOperationException();
	}

	int readMessage(int track) {
		throw new UnsupportedOperationException();
	}

	int getPrioritizedTrack() {
		throw new UnsupportedOperationException();
	}

	long getTimeAtTick(int tick) {
		throw new UnsupportedOperationException();
	}

	void rewind(long time) {
		throw new UnsupportedOperationException();
	}
}
