import java.applet.Applet;

/**
 * Stand-in for the browser's script bridge (netscape.javascript.JSObject, whose getWindow the JDK
 * no longer has). The host stand-in has no page, so a script call is printed, as AppletHost prints
 * the addresses it is asked to show.
 */
public class JSObject {

	JSObject() {
	}

	static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	/**
	 * Runs no script: it prints the name and returns null, where netscape.javascript.JSObject
	 * calls the page's function and returns its result.
	 */
	Object call(String function, Object[] args) {
		System.out.println("script call: " + function);
		return null;
	}
}
