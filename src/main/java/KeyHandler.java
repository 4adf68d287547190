public class KeyHandler {

	// AWT key code -> the game's key code (KeyMapper.setKeyMapping adjusts some entries)
	static int[] keyCodeMap = new int[256];
	// per interface group: decoded already (sized with Widget2.groups)
	static boolean[] loadedGroups;
}
