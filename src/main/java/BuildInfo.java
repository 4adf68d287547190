// Version numbers sent with error reports.
public class BuildInfo {

	// the revision the client sends to the update and game servers
	static int major = 68;
	/**
	 * Never assigned here, so it keeps Java's default of 0.
	 */
	static int minor;
}
