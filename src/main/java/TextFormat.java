// Formats received chat text for display.
public class TextFormat {

	static String formatMessage(String text) {
		throw new UnsupportedOperationException();
	}
}
