/**
 * The client script archive (index 12).
 */
public class ScriptArchiveRef {
	/**
	 * Static, so every caller shares this one archive reference.
	 */
	static BufferCache scriptArchive;
}
