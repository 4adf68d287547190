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
		throw new UnsupportedOperationException();
	}

	/**
	 * Drops the cached models and sprites when the members setting changes.
	 */
	static void resetCaches(int dummy) {
		throw new UnsupportedOperationException();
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
