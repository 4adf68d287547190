public class ClientUtil {

	// number of varp definitions (stored multiplied)
	static int varpCount;

	// redraws the open interfaces after a change
	static void refreshInterfaces(byte unused) {
		throw new UnsupportedOperationException();
	}
}
