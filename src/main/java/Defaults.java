// Default parameter values and menu defaults.
public class Defaults {
	static int cameraY;
	static String primary;
	static String secondary;
	static String tertiary;
	static String quaternary;

	/** Draws the minimap of the region just built, for the current plane. */
	static void onRegionLoaded(int dummy) {
		// Records the plane the minimap is built for before building it.
		client.minimapPlane = SceneLevel.currentPlane * -1511806891;
		Player.buildMinimap(SceneLevel.currentPlane * 1140350779, 2079064850);
	}

	/**
	 * Whether a left click on entry index opens the menu rather than acting on it: so for the
	 * entries moved down by 2000 (handleMenuAction folds them back), which never act on a left
	 * click; no entry (index -1) never opens it.
	 */
	static boolean shouldOpenMenu(int index, int dummy) {
		// The index check comes first, so -1 never reads menuOpcodes. Opcode 2005 opens the menu
		// and opcode 5 does not.
		return index >= 0 && client.menuOpcodes[index] >= 2000;
	}
}
