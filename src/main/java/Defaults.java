// Default parameter values and menu defaults.
public class Defaults {
	static int cameraY;
	static String primary;
	static String secondary;
	static String tertiary;
	static String quaternary;

	static void onRegionLoaded(int dummy) {
		throw new UnsupportedOperationException();
	}

	static boolean shouldOpenMenu(int index, int dummy) {
		throw new UnsupportedOperationException();
	}
}
