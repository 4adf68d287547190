/**
 * Holds one static BufferCache reference shared by all callers.
 */
public class ScriptData {
	static BufferCache scriptArchive;
}
