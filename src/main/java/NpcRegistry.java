/**
 * Camera height, the page parameter for web links and a few start-up and drawing entry points.
 */
public class NpcRegistry {

	// stored multiplied: read as cameraZ * 766099511, written as value * -1271794297
	static int cameraZ;
	// the connection of the previous session, kept while a new one is made
	static BufferedConnection previousArchive;
	static String webParameter;

	/**
	 * Reads the settings kept on disk.
	 */
	static Preferences loadPreferences(int dummy) {
		// A file that is missing, unreadable or empty gives the defaults.
		Preferences preferences = new Preferences();
		RandomAccessStore store = null;
		try {
			store = FlagChecker.openPreferences("", GameParams.gameType.name, false, 0);
			byte[] data = new byte[(int) store.getLength(0)];
			int offset = 0;
			while (offset < data.length) {
				int count = store.read(data, offset, data.length - offset, 0);
				if (count == -1) {
					throw new java.io.EOFException();
				}
				offset += count;
			}
			if (data.length > 0) {
				preferences = new Preferences(new PacketBuffer(data));
			}
		} catch (Exception e) {
		}
		try {
			if (store != null) {
				store.close(0);
			}
		} catch (Exception e) {
		}
		return preferences;
	}

	/**
	 * Drops the cached models and sprites when the members setting changes.
	 */
	static void resetCaches(int dummy) {
		// item definitions (their names and options depend on it), their models and sprites
		ObjectDefinition3.fastCache.clear();
		ObjectDefinition3.modelCache.clear();
		ObjectDefinition3.largeCache.clear();
	}

	/**
	 * Makes the given surface the target of the 3D drawing.
	 */
	static void select(GraphicsFactory factory, int dummy) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Draws the scene as seen from the camera around the given point.
	 */
	static void drawScene(int plane, int x, int y, int cycle, int dummy) {
		throw new UnsupportedOperationException();
	}
}
