/**
 * Tests on the flag word of a widget (KeyMapper.getCombatLevel).
 */
public class WidgetFlags {

	static boolean hasFlag(int flags, byte unused) {
		throw new UnsupportedOperationException();
	}

	static boolean isSwapMode(int flags, int unused) {
		throw new UnsupportedOperationException();
	}
}
