/*
 * Calls a named JavaScript function in the applet's page through JSObject; the class is never
 * instantiated.
 */
import java.applet.Applet;

public class BrowserScript {

	BrowserScript() throws Throwable {
		throw new Error();
	}

	// Calls the named script function of the page that holds the applet
	static Object call(Applet applet, String function, Object[] args, int unused) {
		return JSObject.getWindow(applet).call(function, args);
	}
}
