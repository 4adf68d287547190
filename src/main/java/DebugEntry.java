// A key and value pair of debug information; copied to the clipboard by client.doCycle.
public class DebugEntry {

	String key;
	String value;

	// sends the window size and mode to the server when they changed
	static void sendWindowInfo(byte unused) {
		throw new UnsupportedOperationException();
	}
}
