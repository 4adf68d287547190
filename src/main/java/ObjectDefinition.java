/**
 * Decodes a definition whose opcode 1 sets three size fields, and hosts static loaders for other
 * data. loadData parses a packed image set into the static tables of CacheIndexTable and the pixel
 * arrays of ComponentHandler.tiles, reading the metadata from the end of the buffer before the
 * pixels from its start. getSequence and getObjectType are cache-through loaders: each checks its
 * type's cache, decodes the archive file if one exists, finishes defaults, then stores the result.
 */
public class ObjectDefinition extends LinkNode2 {

	public int sizeX;

	protected static String pathPrefix;
	public static LruCache cache = new LruCache(64);
	public static Archive archive;
	public int sizeZ;
	public int sizeY;
	static int tickCount;
	static final int defaultCount = 50;

	/**
	 * Overwrites the shared tables on every call, so earlier results are replaced.
	 */
	static void loadData(byte[] data, byte b) {
		PacketBuffer buffer = new PacketBuffer(data);
		// the entry count and table metadata are stored at the end of the buffer
		buffer.position = (-1225019989 * (data.length - 2));
		CacheIndexTable.entryCount = -1501611941 * (buffer.readUnsignedShort(2132229499));
		CacheIndexTable.offsetsX = new int[(CacheIndexTable.entryCount * 1181431763)];
		CacheIndexTable.offsetsY = new int[(CacheIndexTable.entryCount * 1181431763)];
		CacheIndexTable.widths = new int[(CacheIndexTable.entryCount * 1181431763)];
		CacheIndexTable.heights = new int[(CacheIndexTable.entryCount * 1181431763)];
		ComponentHandler.tiles = new byte[(CacheIndexTable.entryCount * 1181431763)][];
		// The header sits just before the trailing count and holds max width, max height, the
		// palette size byte and four tables of per-entry shorts.
		buffer.position = (-1225019989 * (data.length - 7 - 861519512 * CacheIndexTable.entryCount));
		CacheIndexTable.maxWidth = 134682429 * (buffer.readUnsignedShort(2132229499));
		CacheIndexTable.maxHeight = 1296296433 * (buffer.readUnsignedShort(2132229499));
		// A stored byte of 3 gives 4 palette slots, of which 3 are read.
		int flagCount = (buffer.readUnsignedByte(-681721698) & 255) + 1;
		for (int i = 0; i < CacheIndexTable.entryCount * 1181431763; i++) {
			CacheIndexTable.offsetsX[i] = buffer.readUnsignedShort(2132229499);
		}
		for (int i = 0; i < CacheIndexTable.entryCount * 1181431763; i++) {
			CacheIndexTable.offsetsY[i] = buffer.readUnsignedShort(2132229499);
		}
		for (int i = 0; i < CacheIndexTable.entryCount * 1181431763; i++) {
			CacheIndexTable.widths[i] = buffer.readUnsignedShort(2132229499);
		}
		for (int i = 0; i < CacheIndexTable.entryCount * 1181431763; i++) {
			CacheIndexTable.heights[i] = buffer.readUnsignedShort(2132229499);
		}
		// The palette colours are stored directly before the header.
		buffer.position = (-1225019989 * (data.length - 7 - 861519512 * CacheIndexTable.entryCount - (flagCount - 1) * 3));
		CacheIndexTable.palette = new int[flagCount];
		for (int i = 1; i < flagCount; i++) {
			CacheIndexTable.palette[i] = buffer.readMedium(-1546589889);
			// Index 0 keeps 0, and any other colour that reads 0 becomes 1, so only index 0 holds
			// 0.
			if (CacheIndexTable.palette[i] == 0) {
				CacheIndexTable.palette[i] = 1;
			}
		}
		// Pixel data starts at the beginning, with one encoding byte per entry.
		buffer.position = 0;
		for (int i = 0; i < CacheIndexTable.entryCount * 1181431763; i++) {
			int width = CacheIndexTable.widths[i];
			int height = CacheIndexTable.heights[i];
			int pixelCount = width * height;
			byte pixels[] = new byte[pixelCount];
			ComponentHandler.tiles[i] = pixels;
			int encoding = buffer.readUnsignedByte(-1636555215);
			// Encoding 0 is row-major. Any encoding other than 0 or 1 reads no pixels and leaves
			// them zero.
			if (encoding == 0) {
				for (int p = 0; p < pixelCount; p++) {
					pixels[p] = buffer.readByte(793995549);
				}
			} else if (encoding == 1) {
				// column-major order
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						// For width 2 and height 3, the reads fill indexes 0, 2, 4, then 1, 3, 5.
						pixels[x + y * width] = buffer.readByte(2137640562);
					}
				}
			}
		}
	}

	/**
	 * Opcode 1 reads a short and two bytes. Any other opcode reads nothing.
	 */
	void decodeField(PacketBuffer buffer, int opcode, int extra) {
		if (opcode == 1) {
			sizeX = buffer.readUnsignedShort(2132229499) * -124469845;
			sizeY = buffer.readUnsignedByte(-1049401629) * 1182650837;
			sizeZ = buffer.readUnsignedByte(-1903051831) * 474072647;
		}

	}

	/**
	 * Loads a LocDefinition from file group 12, runs readLoop on the data if present, then
	 * resetCounters, and caches the result even when no file exists.
	 */
	public static LocDefinition getSequence(int id, byte b) {
		LocDefinition cached = (LocDefinition) LocDefinition.cache
				.get(id);
		if (cached != null) {
			return cached;
		} else {
			byte[] data = LocDefinition.cacheArchiveAlt
					.getFile(12, id, -2088938563);
			LocDefinition definition = new LocDefinition();
			if (null != data) {
				definition.readLoop(new PacketBuffer(data),
						1497455490);
			}
			definition.resetCounters(-506834944);
			LocDefinition.cache.put(definition, id);
			return definition;
		}
	}

	public static ObjectType getObjectType(int id, byte b) {
		ObjectType cached = (ObjectType) ObjectType.cache.get(id);
		if (cached != null) {
			return cached;
		} else {
			byte[] data = ObjectType.configArchive.getFile(6,
					id, -2080726714);
			ObjectType definition = new ObjectType();
			// Set before decoding, so decodeAll and initDefaults can use it.
			definition.keySeed = id * -1931661725;
			if (null != data) {
				definition.decodeAll(new PacketBuffer(data),
						(byte) -60);
			}
			definition.initDefaults(-1394758672);
			// Applied after initDefaults so that it overrides whatever defaults set for
			// interactType and blocksProjectiles.
			if (definition.interactable) {
				definition.interactType = 0;
				definition.blocksProjectiles = false;
			}
			ObjectType.cache.put(definition, id);
			return definition;
		}
	}

	/**
	 * Reads opcodes until a zero terminator and passes each to decodeField.
	 */
	public void decode(PacketBuffer buffer, byte d) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-429424577);
			if (opcode == 0) {
				break;
			} else {
				decodeField(buffer, opcode, 94942635);
			}
		}
	}

}
