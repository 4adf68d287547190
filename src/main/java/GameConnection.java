/*
 * Stores the applet, cast to client, and a settings object in statics at start-up, where other
 * code reads them.
 */
import java.applet.Applet;

/**
 * Hands the applet and its settings to the page-side hooks at start-up.
 */
public class GameConnection {

	// the settings handed over at start-up (Definitions.settings)
	static Object settings;

	/**
	 * The page calls (zap and unzap at login) go to the window of the applet registered here.
	 */
	static void register(Applet applet, Object settings, byte unused) {
		// An applet that is not a client throws ClassCastException here.
		NameComparator.clientRef = (client) applet;
		GameConnection.settings = settings;
	}
}
