/**
 * The plane (0-3) the local player is on.
 */
public class SceneLevel {

	/**
	 * Read and written directly; nothing here checks the 0-3 range.
	 */
	static int currentPlane;
}
