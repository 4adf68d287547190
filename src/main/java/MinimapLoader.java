/**
 * Passes its argument on to MenuEntry.refreshLocation, which does the whole rebuild.
 */
public class MinimapLoader {
	/**
	 * Rebuilds the minimap image of the current plane when the region or plane has changed
	 * (MenuEntry.refreshLocation does it).
	 */
	static void load(byte dummy) {
		MenuEntry.refreshLocation(dummy);
	}
}
