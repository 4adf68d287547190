import java.io.File;

/**
 * Writes strings in the client's one-byte text encoding: Latin-1, with the 128..159 range taken
 * by the characters in Utf8StringDecoder.HIGH_CHARS; anything else becomes '?'.
 */
public class StringEncoder {

	static int encode(String value, int start, int end, byte[] dest, int offset, int unused) {
		int length = end - start;
		for (int i = 0; i < length; ++i) {
			char ch = value.charAt(start + i);
			if (ch > 0 && ch < 128 || ch >= 160 && ch <= 255) {
				dest[offset + i] = (byte) ch;
			} else {
				int code = '?';
				for (int j = 0; j < Utf8StringDecoder.HIGH_CHARS.length; ++j) {
					if (Utf8StringDecoder.HIGH_CHARS[j] == ch && ch != 0) {
						code = 128 + j;
						break;
					}
				}

				dest[offset + i] = (byte) code;
			}
		}

		return length;
	}

	static File findCacheDirectory(String baseName, String suffix, int attempt, int unused) {
		throw new UnsupportedOperationException();
	}
}
