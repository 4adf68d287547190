/**
 * Accepts letters and digits of any script plus four separators.
 */
public class CharValidator {

	// the characters a player name may hold: letters, digits and the separators
	static boolean isValidChar(char c, int dummy) {
		return Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '\u00a0';
	}
}
