/**
 * Two static character tables: punctuation allowed in typed text, and three extra symbols outside
 * plain ASCII.
 */
public class CharTables {
	// Punctuation accepted in typed text besides letters and digits.
	static char[] allowedChars = { ' ', '-', '_', '.', ',', '!', '?', '\'', '"', ':', ';', '(', ')', '+', '=', '/', '%', '&', '*', '#', '@', '$', '<', '>', '[', ']', '{', '}', '^', '~', '|', '\\' };
	static char[] extraChars = { '\u00a0', '\u00a3', '\u20ac' };
}
