public class FontSet {
	FontSet(boolean enabled) {
		throw new UnsupportedOperationException();
	}
}
