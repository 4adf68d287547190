public class CharValidator {

	static boolean isValidChar(char c, int dummy) {
		throw new UnsupportedOperationException();
	}
}
