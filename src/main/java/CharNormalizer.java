public class CharNormalizer {

	static char normalize(char c, short dummy) {
		throw new UnsupportedOperationException();
	}
}
