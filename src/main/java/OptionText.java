public class OptionText {

	// The label of option index of a component, or null.
	static String getOption(Widget2 widget, int index, int dummy) {
		throw new UnsupportedOperationException();
	}
}
