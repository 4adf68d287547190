// One entry of the ignore list.
public class IgnoredPlayer {
	static int cameraMoveY;
	static int cameraZ;
	/**
	 * IgnoreList.isIgnored compares only name, ignoring case; previousName plays no part there.
	 */
	String name;
	String previousName;

	IgnoredPlayer() {
	}
}
