/**
 * A test on the flag word of a widget (KeyMapper.getCombatLevel).
 */
public class Bits {

	static boolean test(int flags, byte unused) {
		throw new UnsupportedOperationException();
	}
}
