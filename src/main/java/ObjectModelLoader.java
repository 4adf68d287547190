/**
 * Reads a bit field of a varp for an object. getModelFlags first looks up the ObjectDefinition in
 * its cache. On a miss it reads file 14/objectId from the archive and decodes it only if data came
 * back, then caches the definition either way, so a missing file leaves a blank definition and is
 * not read again on later calls. It reads three decoded fields of the definition: the first
 * indexes Varps.values, the second is the right-shift, and the third minus the second picks the
 * mask from MathUtil.bitMasks. For example, values 5, 3 and 7 give Varps.values[5] >> 3, masked
 * with bitMasks[4]. Apart from this method the class holds only static constants, an int table and
 * a few static counters, and its constructor throws, so it is used only statically.
 */
public class ObjectModelLoader {

	static int[] scratchBuffer;
	static int frameCounter = 0;

	public static final int I2L = 133;
	public static final int ACONST_NULL = 1;
	public static final int ICONST_M1 = 2;
	public static final int BIPUSH = 16;
	public static final int ICONST_M1_ALT = 2;
	public static final int IOR = 128;
	public static final int ILOAD_2 = 28;
	public static final int FDIV = 110;
	public static final int ICONST_3 = 8;
	public static final int IFEQ = 153;
	static long lastTickTime = 0L;
	public static final int INVOKEINTERFACE = 185;
	public static final int LSTORE = 64;
	public static final int ICONST_4 = 8;
	public static final int IINC = 132;
	public static final int LAND = 127;
	public static final int MULTIANEWARRAY = 197;
	public static final int FSUB = 102;
	public static final int OPCODE_220 = 220;
	public static final int OPCODE_241 = 241;
	public static final int DSTORE = 57;
	public static final int IALOAD = 46;
	public static final int F2D = 141;
	public static final int[] stackDeltas = new int[] {0, 0, 0, 0, 0, 0, 3, 0, 4, 0, 0, 0, 0, -2, 0, 6, 0, 0, 0, 8, -2, 0,
			0, 0, 0, 5, 0, 8, 14, 0, 0, 0, 0, 0, 0, 0, 0, -2, 4, 0, 0, 0, 2, 0, 0, 1, 0, 5, 0, 0, 0, 6, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 7, 0, 0, 0, 0, 0, 4, 0, -2, 0, 0, 0, 0, 0, 0,
			0, -1, 1, 0, -2, -2, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0, -2, 0, 0, 2, -2, -2, 0, 0, 0, 0,
			6, 0, -1, 0, 0, -2, -1, 0, 0, 0, 0, 0, 0, 2, -2, 0, 0, 0, 6, -2, 6, 0, 2, 12, 0, 0, 2, 10, 0, 0, 0, 0, 0, 0,
			3, -2, 0, 0, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 4, 0, 15, 6, -2, 0, 0, 6, 5, 0, 0, 0, 0,
			0, 2, 4, 4, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 28, -2, 0, 0, 0, 0, 0, 0, 0, 1, 6, 0, 0, 0, 20, 0, 0, 0, 0, 0,
			0, 0, 0, -2, 0, 0, -1, 0, 0, 0, -2, -1, 0, 0, 0, 0, 0, 0, 7, 0, 0, 6, 2, 5, 0};
	public static final int OPCODE_112 = 112;

	public static int getModelFlags(int objectId, int localId) {
		ObjectDefinition objectDefinition = (ObjectDefinition) ObjectDefinition.cache.get(objectId);
		if (objectDefinition == null) {
			// not cached yet: load from the archive and remember it
			byte[] data = ObjectDefinition.archive.getFile(14, objectId, -2115549568);
			objectDefinition = new ObjectDefinition();
			if (null != data) {
				objectDefinition.decode(new PacketBuffer(data), (byte) 110);
			}
			ObjectDefinition.cache.put(objectDefinition, objectId);
		}
		int sizeX = objectDefinition.sizeX * 30954755;
		int sizeY = objectDefinition.sizeY * -1414996099;
		int sizeZ = objectDefinition.sizeZ * -2112486537;
		int mask = MathUtil.bitMasks[-sizeY + sizeZ];
		int transformedRotation = Varps.values[sizeX];
		transformedRotation >>= sizeY;
		transformedRotation &= mask;
		return transformedRotation;
	}

	ObjectModelLoader() throws Throwable {
		throw new Error();
	}
}
