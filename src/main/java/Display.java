public class Display {

	// draws a boxed message over the game view (loading, connection lost)
	static void drawLoadingText(String text, boolean boxOnly, int unused) {
		throw new UnsupportedOperationException();
	}

	// reports an exception with an optional message
	static void reportException(String message, Exception exception, int unused) {
		ClientUtils.reportError(message, exception, 0);
	}
}
