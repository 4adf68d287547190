/**
 * Holds the state of one event on a BaseLink node (source and target widgets, start and end
 * coordinates, an argument array, a label and counts), along with static helpers. formatCount
 * turns typed text into stars. buildTransition stores a sub-interface state under a key, refreshes
 * entries and sounds, marks the keyed widget and any pending widget as updated, refreshes the
 * interfaces and updates the root interface's tree. markOverlappingEntities sets rectDirtyNext on
 * every rectangle that overlaps a region, and hideWidgetsById unlinks the widget flags whose key
 * carries an id.
 */
public class ScriptEvent extends BaseLink {
	public final static int WIDGET_LIMIT = 85;
	boolean visible;
	Widget2 target;
	int startX;
	int startY;
	int endX;
	Widget2 source;
	int depth;
	static int[][][] tileFlags;
	String label;
	public final static int ENTRY_LIMIT = 204;
	Object[] argsList;
	static int[] indexBuffer;
	static String statusText;
	public final static int BUTTON_LIMIT = 224;
	int count;
	static int lastIndex;

	static String formatCount(String text, int dummy) {
		// one star for each typed character, as a password field shows it
		StringBuilder stars = new StringBuilder(text.length());
		// Only the length matters: "abc" gives "***", and an empty string gives an empty string.
		for (int index = 0; index < text.length(); index++) {
			stars.append('*');
		}
		return stars.toString();
	}

	/**
	 * The state is stored under key time before the refreshes and queueSounds run. pendingWidget
	 * is cleared after marking, so it is marked once only.
	 */
	static final SubInterface buildTransition(int time, int interfaceId, int mode, int guard) {
		SubInterface state = new SubInterface();
		state.pending = interfaceId * 696465671;
		state.tick = mode * 750116915;
		client.subInterfaces.put(state, time);
		GameUtils.refreshEntries(interfaceId, -2139667160);
		ClanMember.queueSounds(interfaceId, 996547596);
		Widget2 widget = WorldUtil.lookupCacheEntry(time, (byte) -1);
		if (null != widget) {
			LocDefinition.markUpdated(widget, 1764875256);
		}

		if (null != client.pendingWidget) {
			LocDefinition.markUpdated(client.pendingWidget, 1713077846);
			client.pendingWidget = null;
		}

		ClientUtil.refreshInterfaces((byte) 55);
		// -1 means there is no root interface, so no component tree is updated.
		if (client.rootInterface * 1608221747 != -1) {
			int selected = client.rootInterface * 1608221747;
			// The tree is updated only when the group's entry has loaded; otherwise the update is
			// skipped.
			if (LocDefinition.loadCacheEntry(selected, 1981839152)) {
				ComponentDefinition.updateComponentTree(Widget2.groups[selected],
						1, -475616895);
			}
		}

		return state;
	}


	static final void markOverlappingEntities(int x, int y, int width,
			int height, int guard) {
		// Comparisons are strict, so rectangles that only touch are not marked. This loop only
		// sets marks and never clears them.
		for (int index = 0; index < client.rectCount * 1460954725; ++index) {
			if (client.rectX[index] + client.rectWidth[index] > x
					&& client.rectX[index] < x + width
					&& client.rectY[index] + client.rectHeight[index] > y
					&& client.rectY[index] < y + height) {
				client.rectDirtyNext[index] = true;
			}
		}

	}


	static void hideWidgetsById(int id, byte guard) {
		for (WidgetFlag entry = (WidgetFlag) client.widgetFlags.first(); entry != null; entry = (WidgetFlag) client.widgetFlags
				.next()) {
			// The id is bits 48..63 of packedKey. It is shifted and then masked, so sign bits do
			// not leak in. A key of 0x0005000000000000 gives 5.
			if ((65535L & entry.key >> 48) == id) {
				entry.unlink();
			}
		}

	}

	ScriptEvent() {
	}
}
