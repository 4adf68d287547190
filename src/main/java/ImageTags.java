public class ImageTags {
	/**
	 * The text tag that draws icon index inline.
	 */
	static String iconTag(int index, int dummy) {
		return "<img=" + index + ">";
	}

	static void reset(int dummy) {
		throw new UnsupportedOperationException();
	}
}
