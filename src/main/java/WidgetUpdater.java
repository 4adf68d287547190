// Marks a component for redraw.
public class WidgetUpdater {

	/**
	 * Delegates unchanged to LocDefinition.markUpdated, the same call Widgets.invalidate makes.
	 */
	static void markUpdated(Widget2 widget, int dummy) {
		LocDefinition.markUpdated(widget, dummy);
	}
}
