/**
 * The task system: opens sockets and starts threads for the client, each as a task whose status
 * turns 1 on success or 2 on failure (result then holds the socket or thread).
 */
public class Connection {

	static LinkNode currentHost;
	static String javaVendor;
	static int selectedItemWidget;

	LinkNode openSocket(String host, int port, byte unused) {
		throw new UnsupportedOperationException();
	}

	LinkNode startThread(Runnable runnable, int priority, byte unused) {
		throw new UnsupportedOperationException();
	}

	void schedule(Runnable runnable, int priority, byte unused) {
		throw new UnsupportedOperationException();
	}

	RasterBackend getRasterBackend(int unused) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes the characters as UTF-8 from offset on and returns the number of bytes written.
	 */
	static int encodeChars(byte[] dest, int offset, CharSequence value, int unused) {
		int start = offset;
		int length = value.length();
		for (int i = 0; i < length; ++i) {
			char ch = value.charAt(i);
			if (ch <= 127) {
				dest[offset++] = (byte) ch;
			} else if (ch <= 2047) {
				dest[offset++] = (byte) (192 | ch >> 6);
				dest[offset++] = (byte) (128 | ch & 63);
			} else {
				dest[offset++] = (byte) (224 | ch >> 12);
				dest[offset++] = (byte) (128 | ch >> 6 & 63);
				dest[offset++] = (byte) (128 | ch & 63);
			}
		}

		return offset - start;
	}
}
