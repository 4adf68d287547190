/**
 * Gives one labelled option of a Widget2. It drops options whose flag bit from
 * KeyMapper.getCombatLevel is clear (index 0 tests bit 1) or whose text is null or only
 * whitespace.
 */
public class OptionText {

	// The label of option index of a component, or null: shown while bit index + 1 of its flags
	// is set (WidgetFlags) and its options name it.
	static String getOption(Widget2 widget, int index, int dummy) {
		if ((KeyMapper.getCombatLevel(widget, dummy) >> index + 1 & 1) == 0 || widget.options == null
				|| index >= widget.options.length || widget.options[index] == null
				|| widget.options[index].trim().length() == 0) {
			return null;
		}
		return widget.options[index];
	}
}
