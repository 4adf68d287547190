// Formats received chat text for display.
public class TextFormat {

	// sentences capitalized (KeyStream.capitalizeSentences), and brackets drawn as themselves
	// rather than read as tags (GameUtil.formatText)
	static String formatMessage(String text) {
		// Order matters: capitalization runs first, and formatText receives the already
		// capitalised string.
		return GameUtil.formatText(KeyStream.capitalizeSentences(text, 0));
	}
}
