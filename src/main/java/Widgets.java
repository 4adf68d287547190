// Per-tick interface helpers.
public class Widgets {

	static void tick(int dummy) {
		throw new UnsupportedOperationException();
	}

	static int hashUsername(String name, int dummy) {
		throw new UnsupportedOperationException();
	}

	static boolean isDragTarget(int flags, int dummy) {
		throw new UnsupportedOperationException();
	}

	static void invalidate(Widget2 widget, int dummy) {
		LocDefinition.markUpdated(widget, dummy);
	}
}
