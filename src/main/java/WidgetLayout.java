public class WidgetLayout {

	static void revalidate(byte dummy) {
		throw new UnsupportedOperationException();
	}
}
