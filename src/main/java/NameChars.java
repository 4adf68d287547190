/**
 * Alphabet for base-37 names: underscore at index 0, a to z at 1 to 26, and digits at 27 to 36.
 */
public class NameChars {
	// Base-37 name alphabet.
	static final char[] validChars = { '_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
}
