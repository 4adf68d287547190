// The disk cache files and other start-up state. The environment itself is a BuildStage.
public class Environment {

	/**
	 * None of these cache handles is assigned in this class; they start null.
	 */
	static StreamBuffer dataFile;
	static StreamBuffer masterIndexFile;
	static StreamBuffer randomDat;
	// stored multiplied
	static int indexCount;
	static String[] cacheLocations;
	static java.io.File pathsFile;
	static SystemInfo hardwareInfo;
	static String tertiaryDefault;

	// shows the loading box while the region loads
	static void showLoading(boolean boxOnly, byte unused) {
		// The text is always Strings.loading; the unused argument is dropped and 0 passed on.
		Display.drawLoadingText(Strings.loading, boxOnly, 0);
	}
}
