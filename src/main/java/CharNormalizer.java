/**
 * Maps one character to the form names are compared in, so space, underscore, hyphen and
 * non-breaking space all match each other.
 */
public class CharNormalizer {

	// a name character as names are compared: letters in lower case, the separators as '_';
	// 0 for a character a name does not keep
	static char normalize(char c, short dummy) {
		if (c == ' ' || c == '_' || c == '-' || c == '\u00a0') {
			return '_';
		}
		if (Character.isLetterOrDigit(c)) {
			return Character.toLowerCase(c);
		}
		return 0;
	}
}
