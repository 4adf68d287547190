/**
 * Storage for one decoded file's bytes, kept outside the Java heap when direct buffers work
 * (DirectByteStore). The statics are region-building state that callers reach through this name.
 */
public abstract class ByteStore {

	// set once a direct buffer could not be made, so later files stay plain arrays
	static boolean directUnavailable = false;
	static byte[][][] overlayRotations = new byte[4][104][104];

	abstract byte[] read(int marker);

	abstract void write(byte[] data, short marker);

	static void buildRegion(int chunkX, int chunkY, int plane, int first, int second, int unused) {
		throw new UnsupportedOperationException();
	}

	static void loadArea(int centerX, int centerY, int plane, int pathX, int pathY, int unused) {
		throw new UnsupportedOperationException();
	}
}
