/**
 * Releases what the client holds at shutdown.
 */
public class ObjectData {

	static void shutdown(byte dummy) {
		throw new UnsupportedOperationException();
	}
}
