/**
 * A client script (Clock.runScript runs it): group id of the script archive (12), file 0, in
 * this layout (the stand-in's scripts are written the same): the numbers of int and string
 * locals (u16 each), the number of instructions (u16), then each instruction's opcode (u8) and
 * operand: a string ended by 0 for PUSH_STRING, an int for every other. The event's arguments
 * are the first locals of their kind.
 */
public class ClientScript extends LinkNode2 {

	/**
	 * Keyed by script id; get looks here before it reads the archive.
	 */
	static LruCache cache = new LruCache(128);

	int intLocals;
	int stringLocals;
	int[] opcodes;
	int[] intOperands;
	String[] stringOperands;

	/** The script of that id, decoded once and kept; null where the archive has none. */
	static ClientScript get(int id) {
		ClientScript script = (ClientScript) cache.get(id);
		if (script != null) {
			return script;
		}
		byte[] data = ScriptArchiveRef.scriptArchive.getFile(id, 0, -2111528994);
		// A missing file is not cached, so later calls look in the archive again.
		if (data == null) {
			return null;
		}
		script = new ClientScript();
		script.decode(new PacketBuffer(data));
		// put takes the script first and its id second.
		cache.put(script, id);
		return script;
	}

	void decode(PacketBuffer buffer) {
		intLocals = buffer.readUnsignedShort(2132229499);
		stringLocals = buffer.readUnsignedShort(2132229499);
		int count = buffer.readUnsignedShort(2132229499);
		// Every array has one slot per instruction; the operand an instruction does not use stays
		// null or 0.
		opcodes = new int[count];
		intOperands = new int[count];
		stringOperands = new String[count];
		for (int i = 0; i < count; i++) {
			opcodes[i] = buffer.readUnsignedByte(-1621438851);
			// Only PUSH_STRING carries a string; every other instruction reads a 4-byte int, even
			// one that ignores it.
			if (opcodes[i] == Clock.PUSH_STRING) {
				stringOperands[i] = buffer.readCString(-216084149);
			} else {
				intOperands[i] = buffer.readInt(0);
			}
		}
	}
}
