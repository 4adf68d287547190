// Game screen actions on login and on the right-click menu.
public class GameUi {

	static void processLogin(int dummy) {
		throw new UnsupportedOperationException();
	}

	static void closeMenu(int x, int y, int width, int height, byte dummy) {
		throw new UnsupportedOperationException();
	}
}
