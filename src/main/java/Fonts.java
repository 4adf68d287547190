/**
 * The bold font (b12_full): menus, overhead text and the title screen's labels.
 */
public class Fonts {
	static ClippedDrawer bold;

	/**
	 * Draws the text of what a left click does (the top menu entry, and how many more entries
	 * the menu holds) in the top left corner of the game view at (x, y), which drawEntities keeps
	 * in client.tooltipWidgetId and tooltipChildId while no menu is open. With Cancel alone there
	 * is nothing to name.
	 */
	static void drawTooltip(int x, int y, byte dummy) {
		// menuCount is kept multiplied; this product gives the real number of entries.
		int count = client.menuCount * -2141825229;
		if (count < 2) {
			return;
		}
		// The last entry is the top one, the left-click action.
		String text = client.menuOptions[count - 1];
		if (client.menuTargets[count - 1].length() > 0) {
			text = text + Strings.optionSeparator + client.menuTargets[count - 1];
		}
		if (count > 2) {
			// Leaves out the top entry and one other: with 5 entries, 3 is shown.
			text = text + Strings.moreOptionsStart + (count - 2) + Strings.moreOptionsEnd;
		}
		// 16777215 is 0xFFFFFF, white; the text starts 4 right of x with its baseline 15 below y.
		bold.drawLeft(text, x + 4, y + 15, 16777215, 0);
	}

	/**
	 * Drops the typed keys waiting in the input ring, so keys typed while nothing reads them do
	 * not arrive later.
	 */
	static void flushEvents(int dummy) {
		// The empty body repeats popQueued until it reports false.
		while (TitleScreen.popQueued((byte) 0)) {
		}
	}
}
