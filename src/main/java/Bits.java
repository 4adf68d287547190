/**
 * A test on the flag word of a widget (KeyMapper.getCombatLevel).
 */
public class Bits {

	// whether its items show their options (the bits: WidgetFlags)
	static boolean test(int flags, byte unused) {
		// Only the ITEM_OPTIONS bit matters; every other bit is ignored.
		return (flags & WidgetFlags.ITEM_OPTIONS) != 0;
	}
}
