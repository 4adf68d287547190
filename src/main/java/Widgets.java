// Per-tick interface helpers.
public class Widgets {

	// counts down the overhead text of players and npcs (LocDefinition.tickTimers)
	static void tick(int dummy) {
		LocDefinition.tickTimers(dummy);
	}

	// the key of a remembered computer's token in the preferences: the same hash the login
	// stores it under (TextureProvider)
	static int hashUsername(String name, int dummy) {
		// Delegates to TextUtil.hashString, so a change to that hash changes which stored token a
		// name finds.
		return TextUtil.hashString(name, dummy);
	}

	// whether its items can be dragged (the bits: WidgetFlags)
	static boolean isDragTarget(int flags, int dummy) {
		return (flags & WidgetFlags.ITEMS_DRAGGABLE) != 0;
	}

	/**
	 * Same delegation as WidgetUpdater.markUpdated: both reach LocDefinition.markUpdated with the
	 * same arguments.
	 */
	static void invalidate(Widget2 widget, int dummy) {
		LocDefinition.markUpdated(widget, dummy);
	}
}
