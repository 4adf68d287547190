/**
 * The bold font (b12_full): menus, overhead text and the title screen's labels.
 */
public class Fonts {
	static ClippedDrawer bold;

	/**
	 * Draws the tooltip box of the hovered widget's child.
	 */
	static void drawTooltip(int widgetId, int childId, byte dummy) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Drops the typed keys waiting in the input ring, so keys typed while nothing reads them do
	 * not arrive later.
	 */
	static void flushEvents(int dummy) {
		while (TitleScreen.popQueued((byte) 0)) {
		}
	}
}
