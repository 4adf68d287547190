/**
 * Turns the client's one-byte text encoding back into strings (see StringEncoder), and holds a
 * few statics its callers reach through this name.
 */
public class Utf8StringDecoder {

	// chars for bytes 128..159 (the rest map to themselves; 0 marks an unused code)
	static final char[] HIGH_CHARS = { '\u20ac', '\u0000', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021',
			'\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\u0000', '\u017d', '\u0000', '\u0000', '\u2018', '\u2019',
			'\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\u0000',
			'\u017e', '\u0178' };

	// directory names tried for the cache under each root
	static String[] cacheDirNames;
	static Utf8StringDecoder defaultDecoder;
	static CacheEntry titleImage;

	static String decode(byte[] bytes, int offset, int length, int unused) {
		char[] chars = new char[length];
		int count = 0;
		for (int i = 0; i < length; ++i) {
			int value = bytes[offset + i] & 255;
			if (value != 0) {
				if (value >= 128 && value < 160) {
					char high = HIGH_CHARS[value - 128];
					if (high == 0) {
						high = '?';
					}

					value = high;
				}

				chars[count++] = (char) value;
			}
		}

		return new String(chars, 0, count);
	}

	// between the long steps of a frame: keeps the audio fed, as LoginMode.keepAlive
	static void poll(byte unused) {
		LoginMode.keepAlive(unused);
	}
}
