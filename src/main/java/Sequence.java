/**
 * A music track: the MIDI data, and while it is prepared a table of the programs it uses.
 */
public class Sequence {
	byte[] data;
	NodeHashTable programTable;

	Sequence() {
	}

	/**
	 * Goes through the events in time order and notes, per program, the keys played: the program
	 * of a channel is its bank select plus the program change, as SoftSynth keeps it (channel 9
	 * starts on 128, as the synth is set up).
	 */
	void createProgramTable() {
		programTable = new NodeHashTable(16);
		int[] banks = new int[16];
		int[] programs = new int[16];
		programs[9] = 128;
		MidiTrackReader reader = new MidiTrackReader();
		reader.load(data);
		// Each track's first delta time is read and its position marked before the main loop, so
		// getPrioritizedTrack can compare tracks by their next event.
		for (int track = 0; track < reader.trackCount(); track++) {
			reader.gotoTrack(track);
			reader.readDeltaTime(track);
			reader.markTrackPosition(track);
		}
		while (!reader.isDone()) {
			int track = reader.getPrioritizedTrack();
			reader.gotoTrack(track);
			int message = reader.readMessage(track);
			// Message 1 marks the end of a track; the track is set done and skipped without
			// reading another delta.
			if (message == 1) {
				reader.setTrackDone();
				reader.markTrackPosition(track);
				continue;
			}
			int channel = message & 0xf;
			int type = message & 0xf0;
			int value = message >> 8 & 0x7f;
			if (type == 0xb0 && value == 0) {
				// Bank select MSB (controller 0) fills bits 14 and up and LSB (controller 32)
				// fills bits 7 to 13, so MSB 1, LSB 0 and then program change 5 give program
				// 16389.
				banks[channel] = (banks[channel] & ~0x1fc000) + ((message >> 16 & 0x7f) << 14);
			} else if (type == 0xb0 && value == 32) {
				banks[channel] = (banks[channel] & ~0x3f80) + ((message >> 16 & 0x7f) << 7);
			} else if (type == 0xc0) {
				programs[channel] = banks[channel] + value;
			} else if (type == 0x90 && (message >> 16 & 0x7f) > 0) {
				SequenceNode node = (SequenceNode) programTable.get(programs[channel]);
				if (node == null) {
					node = new SequenceNode();
					node.notes = new byte[128];
					programTable.put(node, programs[channel]);
				}
				node.notes[value] = 1;
			}
			// Reading the next delta and marking the position lets the next pass pick this track
			// only when its next event is the earliest.
			reader.readDeltaTime(track);
			reader.markTrackPosition(track);
		}
	}

	void clearProgramTable() {
		programTable = null;
	}
}
