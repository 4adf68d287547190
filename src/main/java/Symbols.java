/**
 * Marks drawn in text.
 */
public class Symbols {
	// The text cursor after the field being typed in.
	static String cursor = "|";
}
