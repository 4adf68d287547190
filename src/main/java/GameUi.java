// Game screen actions on login and on the right-click menu.
public class GameUi {

	// Runs one tick of the login (gameState 20, or 40 and 45 when reconnecting or changing world).
	static void processLogin(int dummy) {
		// The system details the login block carries are gathered once.
		if (Environment.hardwareInfo == null) {
			Environment.hardwareInfo = new SystemInfo(true);
		}

		// The server's key is read when a login starts; without it no login block can be made.
		if (client.loginStep * 1880137141 == 0 && SecurityConfig.modulus == null) {
			SecurityConfig.load();
			// load may still leave the modulus null; the attempt then ends through handleResponse
			// with -2 and returns before any connection work this tick.
			if (SecurityConfig.modulus == null) {
				LoginErrors.handleResponse(-2, (byte) 0);
				return;
			}
		}

		// Reached each tick once a key is present or loginStep is non-zero; everything after the
		// key check happens inside handleConnection.
		TextureProvider.handleConnection(dummy);
	}

	// the interface under the closed menu is drawn again
	static void closeMenu(int x, int y, int width, int height, byte dummy) {
		ScriptEvent.markOverlappingEntities(x, y, width, height, dummy);
	}
}
