// Chat filtering for interface text.
public class InterfaceManager {

	// received chat keeps only the characters typed chat may hold (Utils.isAllowedChar)
	static String censor(String text, int dummy) {
		// Sized to the whole input, the longest possible result; a null text throws here.
		StringBuilder kept = new StringBuilder(text.length());
		for (int index = 0; index < text.length(); index++) {
			char c = text.charAt(index);
			// Rejected characters are dropped rather than replaced, so the result may be shorter
			// than the input.
			if (Utils.isAllowedChar(c, dummy)) {
				kept.append(c);
			}
		}
		return kept.toString();
	}
}
