public class InputState {

	// key code of the key event taken last (stored multiplied)
	static int keyCode;
	/**
	 * Static counter for the whole program; this class never updates it.
	 */
	static int idleCycles;
	// the menu entry chosen last
	static KeyMapper sprites;
}
