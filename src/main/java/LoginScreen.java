/**
 * The title screen's login box: which box is shown (loginIndex), the typed fields, and the three
 * response lines.
 */
public class LoginScreen {
	static boolean worldSelectShown = false;
	static int cycle = 0;
	static int loginIndex = 0;
	static int currentField = 0;
	static String username = "";
	static String password = "";
	static boolean trustDevice = false;
	static LoginMode loginMode;
	static String response1 = "";
	static String response2 = "";
	static String response3 = "";
	// Characters that can be typed into the username and password fields
	static String usernameChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!\"$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
	// Characters that can be typed into the six digit code field
	static String codeChars = "0123456789";

	LoginScreen() throws Throwable {
		throw new Error();
	}
}
