public class MinimapLoader {
	/**
	 * Rebuilds the minimap image of the current plane when the region or plane has changed.
	 */
	static void load(byte dummy) {
		throw new UnsupportedOperationException();
	}
}
