// Per-tick drag handling.
public class DragHandler {

	static void process(int dummy) {
		throw new UnsupportedOperationException();
	}
}
