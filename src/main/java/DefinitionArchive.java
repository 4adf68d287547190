/**
 * Builds a table of entries for one archive group, pairing each file with a shared base blob named
 * by its first two bytes, and separately decodes object definitions from a record format described
 * by a trailer. Bases are found by a linear search of a local list, so entries naming the same
 * base share one BaseData and its data is fetched once per constructor call. loadDefinition checks
 * the shared cache first and stores each newly decoded definition there.
 */
public class DefinitionArchive extends LinkNode2 {
	static final int ENTRY_FLAG = 105;
	public static final int SPRITE_FLAG = 84;
	EntryData[] entries;
	public static final int DEFAULT_FLAG = 31;
	
	public DefinitionArchive(Archive indexArchive, Archive dataArchive, int group, boolean preload) {
		NodeList list = new NodeList();
		entries = new EntryData[indexArchive.getFileCount(group, -233386720)];
		int[] ids = indexArchive.getFileIds(group, (byte) 3);
		for (int index = 0; index < ids.length; index++) {
			byte[] bytes = indexArchive.getFile(group, ids[index], -2111899035);
			BaseData entry = null;
			// The first two bytes name the shared base this entry uses
			int fileId = (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF;
			for (BaseData node = (BaseData) list.getFirstCursor(); null != node; node = (BaseData) list.nextCursor()) {
				if (fileId == node.id * 1675573999) {
					entry = node;
					break;
				}
			}
			if (entry == null) {
				byte[] rawData;
				// preload only swaps the argument order of the base lookup: (0, fileId) versus
				// (fileId, 0).
				if (preload) {
					rawData = dataArchive.getFileNoCheck(0, fileId, -2106176030);
				} else {
					rawData = dataArchive.getFileNoCheck(fileId, 0, -2106176030);
				}
				entry = new BaseData(fileId, rawData);
				list.addLast(entry);
			}
			// Entries are stored by file id, not by loop index, so isPresent expects a file id.
			entries[ids[index]] = new EntryData(bytes, entry);
		}
	}
	
	public boolean isPresent(int index, int unused) {
		return entries[index].present;
	}
	
	static ObjDefinition loadDefinition(int id, int unused) {
		ObjDefinition cached = (ObjDefinition) ObjDefinition.definitionCache.get(id);
		if (null != cached) {
			return cached;
		}
		byte[] bytes = FloorDecorTile.dataStore.getFile(id, 0, -2100458171);
		if (bytes == null) {
			return null;
		}
		ObjDefinition definition = new ObjDefinition();
		PacketBuffer buffer = new PacketBuffer(bytes);
		// The header sits in the last 12 bytes of the data
		buffer.position = (buffer.buffer.length - 12) * -1225019989;
		// The 12-byte trailer is one int count followed by four unsigned shorts.
		int count = buffer.readInt((byte) 0);
		definition.widthScale = buffer.readUnsignedShort(2132229499) * 1509969739;
		definition.colorScale = buffer.readUnsignedShort(2132229499) * -1689032785;
		definition.heightScale = buffer.readUnsignedShort(2132229499) * -510607;
		definition.flagBits = buffer.readUnsignedShort(2132229499) * -1604630557;
		// Records start after a leading nullable string and run up to the trailer; count only
		// sizes the arrays.
		buffer.position = 0;
		buffer.readNullableString((byte) 16);
		definition.opcodes = new int[count];
		definition.values = new int[count];
		definition.strings = new String[count];
		int index = 0;
		while (buffer.position * 1226433795 < buffer.buffer.length - 12) {
			int opcode = buffer.readUnsignedShort(2132229499);
			if (opcode == 3) {
				definition.strings[index] = buffer.readCString(-216084149);
			} else if (opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
				definition.values[index] = buffer.readInt((byte) 0);
			} else {
				definition.values[index] = buffer.readUnsignedByte(-1044226263);
			}
			definition.opcodes[index++] = opcode;
		}
		ObjDefinition.definitionCache.put(definition, id);
		return definition;
	}
}
