// Fills components whose content type the client draws itself.
public class WidgetContent {

	static void update(Widget2 widget, byte dummy) {
		throw new UnsupportedOperationException();
	}
}
