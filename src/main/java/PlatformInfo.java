/**
 * Holds one static label and can never be instantiated: its constructor always throws Error.
 */
public class PlatformInfo {
	// The operating system name in lower case
	static String cachedLabel;

	PlatformInfo() throws Throwable {
		throw new Error();
	}
}
