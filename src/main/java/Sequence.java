/**
 * A music track: the MIDI data, and while it is prepared a table of the programs it uses.
 */
public class Sequence {
	byte[] data;
	HashTable programTable;

	Sequence() {
	}

	void createProgramTable() {
		throw new UnsupportedOperationException();
	}

	void clearProgramTable() {
		programTable = null;
	}
}
