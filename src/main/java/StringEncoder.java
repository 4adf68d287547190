/*
 * Converts text to the client's one-byte form and chooses a cache folder on disk. encode writes
 * one byte per character, with no terminator, and returns the count. findCacheDirectory builds
 * every candidate path from the folder name lists and the roots, then ranks the candidates by what
 * already exists on disk.
 */
import java.io.File;

/**
 * Writes strings in the client's one-byte text encoding: Latin-1, with the 128..159 range taken
 * by the characters in Utf8StringDecoder.HIGH_CHARS; anything else becomes '?'.
 */
public class StringEncoder {

	/**
	 * dest must have room for offset + (end - start) bytes. Nothing marks the end or the length.
	 */
	static int encode(String value, int start, int end, byte[] dest, int offset, int unused) {
		int length = end - start;
		for (int i = 0; i < length; ++i) {
			char ch = value.charAt(start + i);
			// Character 0 falls outside both direct ranges and is also skipped in the table
			// search, so it is written as '?' (63).
			if (ch > 0 && ch < 128 || ch >= 160 && ch <= 255) {
				dest[offset + i] = (byte) ch;
			} else {
				int code = '?';
				for (int j = 0; j < Utf8StringDecoder.HIGH_CHARS.length; ++j) {
					if (Utf8StringDecoder.HIGH_CHARS[j] == ch && ch != 0) {
						// A match at table index j gives byte 128 + j, so index 2 gives 130.
						code = 128 + j;
						break;
					}
				}

				dest[offset + i] = (byte) code;
			}
		}

		return length;
	}

	/**
	 * The cache folder to try on the given attempt (0 to 3): folder baseName_suffix under one of the
	 * cache folder names in one of the roots (Utf8StringDecoder.cacheDirNames, then
	 * Environment.cacheLocations, in the order random.dat is looked for). Folders that already
	 * exist come first, then those whose root exists and is writable. A later attempt takes the
	 * next candidate, or the last when there are fewer; with none, the home folder's first name.
	 */
	static File findCacheDirectory(String baseName, String suffix, int attempt, int unused) {
		// The suffix is lower-cased, so baseName "cache" with suffix "Beta" gives the folder
		// "cache_beta".
		String folderName = suffix == null ? baseName : baseName + "_" + suffix.toLowerCase();
		java.util.ArrayList<File> existing = new java.util.ArrayList<File>();
		java.util.ArrayList<File> creatable = new java.util.ArrayList<File>();
		for (int nameIndex = 0; nameIndex < Utf8StringDecoder.cacheDirNames.length; nameIndex++) {
			for (int rootIndex = 0; rootIndex < Environment.cacheLocations.length; rootIndex++) {
				String root = Environment.cacheLocations[rootIndex];
				// The root is joined to the folder name with no separator added, so each cache
				// location must already end with one.
				File directory = new File(root + Utf8StringDecoder.cacheDirNames[nameIndex] + File.separatorChar + folderName);
				File rootDirectory = new File(root).getAbsoluteFile();
				if (directory.isDirectory()) {
					existing.add(directory);
				} else if (rootDirectory.isDirectory() && rootDirectory.canWrite()) {
					creatable.add(directory);
				}
			}
		}
		existing.addAll(creatable);
		if (existing.isEmpty()) {
			// With no candidates, this path is returned without checking the disk.
			return new File(Browser.url + Utf8StringDecoder.cacheDirNames[0] + File.separatorChar + folderName);
		}
		// Attempt 0 gives the best candidate. With three candidates, attempts 2 and 3 both give
		// the third.
		return existing.get(Math.min(attempt, existing.size() - 1));
	}
}
