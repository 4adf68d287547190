public class InterfaceRenderer {

	static void prepareInterface(Widget2[] widgets, int parentId, int dummy) {
		throw new UnsupportedOperationException();
	}
}
