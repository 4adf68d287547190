public class SceneManager {

	/** Called on logout before the scene is cleared. */
	static void clear(byte guard) {
		throw new UnsupportedOperationException();
	}
}
