public class Scrollbar {

	static void drawScrollbar(int x, int y, int scrollY, int height, int scrollHeight, int dummy) {
		throw new UnsupportedOperationException();
	}
}
