public class TooltipState {
	static String current;

	static int refresh(boolean visible, boolean direct, int dummy) {
		throw new UnsupportedOperationException();
	}
}
