/**
 * Static entry points whose callers name this holder: the script run with an instruction limit,
 * and the optional tail of a FlagRecord.
 */
public class Clock {

	static void runScript(ClientActions2 event, int instructionLimit, int unused) {
		throw new UnsupportedOperationException();
	}

	static void readExtraData(PacketBuffer buffer, int unused) {
		throw new UnsupportedOperationException();
	}
}
