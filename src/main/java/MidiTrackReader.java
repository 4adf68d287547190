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
	// Where each track's events start, and the read position of each (-1 once it has ended)
	int[] trackStarts;
	/**
	 * trackPositions[i] is where track i reads next, saved there by markTrackPosition; -1 marks it
	 * ended, which isDone and getPrioritizedTrack test.
	 */
	int[] trackPositions;
	/**
	 * Last channel status byte of each track, reused when an event begins with a data byte; rewind
	 * sets it to 0.
	 */
	int[] trackRunningStatus;
	// The track being read and its position
	int track;
	/**
	 * gotoTrack loads position from a track; readMessage, readDeltaTime and readVariable advance
	 * it, and markTrackPosition saves it back, so these calls must come in that order.
	 */
	int position;
	// Microseconds per quarter note from the tick of the last tempo change; times are kept in
	// microseconds times the division, so a tick lasts the tempo
	int tempo;
	int tempoTick;
	/**
	 * tempoTime is the time at tempoTick; getTimeAtTick counts on from there at the current tempo.
	 */
	long tempoTime;

	MidiTrackReader() {
	}

	/**
	 * Finds the tracks of the file (format 0 or 1): the header chunk, then one chunk per track.
	 */
	void load(byte[] data) {
		this.data = data;
		// Offset 8 skips the header chunk's tag and length, so the track count is read at 10 and
		// the division at 12.
		position = 8;
		int tracks = readShort(position + 2);
		division = readShort(position + 4);
		// Skips the header body by its stored length: with the standard length 6, position goes
		// from 8 to 14.
		position += readInt(4);
		trackStarts = new int[tracks];
		trackPositions = new int[tracks];
		trackRunningStatus = new int[tracks];
		trackNextTick = new int[tracks];
		for (int index = 0; index < tracks; index++) {
			// chunks other than tracks are passed over
			while (readInt(position) != 0x4d54726b) {
				position += 8 + readInt(position + 4);
			}
			// Adding 8 skips the chunk's tag and length, leaving the start on the track's first
			// delta time.
			trackStarts[index] = position + 8;
			trackPositions[index] = position + 8;
			position += 8 + readInt(position + 4);
		}
		// The standard default of 500000 microseconds per quarter note holds until a tempo event.
		tempo = 500000;
		tempoTick = 0;
		tempoTime = 0L;
	}

	// drops the file being played
	void clear() {
		data = null;
	}

	boolean hasSequence() {
		return data != null;
	}

	int trackCount() {
		return trackPositions.length;
	}

	void gotoTrack(int track) {
		this.track = track;
		position = trackPositions[track];
	}

	void markTrackPosition(int track) {
		trackPositions[track] = position;
	}

	void setTrackDone() {
		// Call this before markTrackPosition, which then stores -1 as the track's position.
		position = -1;
	}

	boolean isDone() {
		for (int index = 0; index < trackPositions.length; index++) {
			if (trackPositions[index] >= 0) {
				return false;
			}
		}
		return true;
	}

	void readDeltaTime(int track) {
		// Reads at the current position, so gotoTrack(track) must come first; the delta is added
		// to the track's running tick.
		trackNextTick[track] += readVariable();
	}

	/**
	 * The event at the track's position: a channel message packed as status | data1 << 8 |
	 * data2 << 16, 1 at the end of the track, and 0 for the other meta and system events (a tempo
	 * change takes effect here).
	 */
	int readMessage(int track) {
		int status = data[position] & 0xff;
		if (status < 0x80) {
			// running status: the byte is already data
			status = trackRunningStatus[track];
		} else {
			position++;
		}
		if (status == 0xff) {
			int type = data[position++] & 0xff;
			int length = readVariable();
			if (type == 0x2f) {
				position += length;
				return 1;
			}
			if (type == 0x51) {
				int newTempo = (data[position] & 0xff) << 16 | (data[position + 1] & 0xff) << 8 | data[position + 2] & 0xff;
				// The time of the change is taken with the old tempo before the new one is stored:
				// from 500000, a change to 250000 at tick 96 gives tempoTime 48000000, and tick
				// 192 then maps to 72000000.
				tempoTime = getTimeAtTick(trackNextTick[track]);
				tempoTick = trackNextTick[track];
				tempo = newTempo;
			}
			// Skips the whole meta body, including the three tempo bytes just read.
			position += length;
			return 0;
		}
		if (status == 0xf0 || status == 0xf7) {
			position += readVariable();
			return 0;
		}
		// Only channel messages set running status; meta and system events leave it as it was.
		trackRunningStatus[track] = status;
		int message = status | (data[position++] & 0x7f) << 8;
		int type = status & 0xf0;
		// Program change and channel pressure carry one data byte; the other channel messages
		// carry two.
		if (type != 0xc0 && type != 0xd0) {
			message |= (data[position++] & 0x7f) << 16;
		}
		return message;
	}

	/**
	 * The unfinished track whose next event comes first (the lowest index among equals).
	 */
	int getPrioritizedTrack() {
		int best = -1;
		for (int index = 0; index < trackPositions.length; index++) {
			if (trackPositions[index] >= 0 && (best < 0 || trackNextTick[index] < trackNextTick[best])) {
				best = index;
			}
		}
		// When every track has ended this still returns 0, so isDone is what tells that case
		// apart.
		return best < 0 ? 0 : best;
	}

	long getTimeAtTick(int tick) {
		// Long arithmetic, because 5000 ticks at 500000 already gives 2500000000, past int range.
		return tempoTime + (long) (tick - tempoTick) * tempo;
	}

	/**
	 * Starts every track again from its first event, counting time on from the given time.
	 */
	void rewind(long time) {
		tempo = 500000;
		tempoTick = 0;
		tempoTime = time;
		for (int index = 0; index < trackPositions.length; index++) {
			trackNextTick[index] = 0;
			trackRunningStatus[index] = 0;
			gotoTrack(index);
			// Starts from the track's first event even when its saved position is -1.
			position = trackStarts[index];
			// The first delta gives the first event's tick, which getPrioritizedTrack compares.
			readDeltaTime(index);
			markTrackPosition(index);
		}
	}

	int readVariable() {
		int value = 0;
		int b;
		do {
			b = data[position++] & 0xff;
			// Each byte adds seven bits, and its high bit is set on all but the last: 0x81 0x00
			// gives 128.
			value = value << 7 | b & 0x7f;
		} while ((b & 0x80) != 0);
		return value;
	}

	int readShort(int offset) {
		return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
	}

	int readInt(int offset) {
		// Big-endian: the first short becomes the high half.
		return readShort(offset) << 16 | readShort(offset + 2);
	}
}
