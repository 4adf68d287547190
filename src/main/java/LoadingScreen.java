/**
 * A holder for one static int, which is 0 until assigned.
 */
public class LoadingScreen {
	// The open right-click menu's height in pixels.
	static int menuHeight;
}
