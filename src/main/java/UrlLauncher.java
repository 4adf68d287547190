/**
 * Static-only helper that opens a URL through Actor.openUrl; cannot be instantiated.
 */
public class UrlLauncher {

	UrlLauncher() throws Throwable {
		throw new Error();
	}

	static boolean open(String url, int mode, int unused) {
		return Actor.openUrl(url, mode, "openUrl", (byte) 0);
	}
}
