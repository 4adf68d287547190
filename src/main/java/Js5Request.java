/**
 * The width of the open right-click menu.
 */
public class Js5Request {

	/**
	 * Starts at 0; LoadingScreen.menuHeight holds the matching height.
	 */
	static int menuWidth;
}
