/**
 * Gives the name character table a second name.
 */
public class Base37Alphabet {
	// The same table as NameChars.validChars.
	static final char[] characters = NameChars.validChars;
}
