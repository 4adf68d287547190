/**
 * The title screen's login box: which box is shown (loginIndex), the typed fields, and the three
 * response lines.
 */
public class LoginScreen {
	static int cycle = 0;
	static int loginIndex = 0;
	static int currentField = 0;
	/**
	 * The fields start as empty strings, not null.
	 */
	static String username = "";
	static String password = "";
	// the "trust this computer" box on the code screen; starts ticked, and the cancel button ticks it
	// again
	static boolean trustDevice = true;
	/**
	 * It has no initializer, so it stays null until a mode is assigned.
	 */
	static LoginMode loginMode;
	static String response1 = "";
	static String response2 = "";
	static String response3 = "";
	// Characters that can be typed into the username and password fields (GameLoader keeps the set)
	static String usernameChars = GameLoader.charset;
	// Characters that can be typed into the six digit code field
	static String codeChars = GameLoader.digits;

	LoginScreen() throws Throwable {
		throw new Error();
	}
}
