import java.applet.Applet;

/**
 * Hands the applet and its settings to the page-side hooks at start-up.
 */
public class GameConnection {

	static void register(Applet applet, Object settings, byte unused) {
		throw new UnsupportedOperationException();
	}
}
