public class Overlay {
	/**
	 * Draws the overlays over the game view.
	 */
	static void render(int dummy) {
		throw new UnsupportedOperationException();
	}
}
