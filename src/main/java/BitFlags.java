/**
 * Holds two Renderable references and several int counters, and offers a static test of bit (index
 * + 1).
 */
public final class BitFlags {

	public Renderable primary;
	public Renderable secondary;
	static final int FLAG_BA = 1007;
	public static final int FLAG_FM = 227;
	public static final int FLAG_ET = 232;
	public static final int FLAG_CF = 254;
	public static final int FLAG_BX = 162;
	int stateT;
	int indexJ;
	public int counter = 0;
	int widthCounter;
	int lengthL;
	int gap;
	int offsetY;

	BitFlags() {
		this.stateT = 0;
	}

	/** Tests bit (index + 1) of value. */
	public static boolean testBit(int value, int index, int unused) {
		// The shift binds before the mask, so value 4 (binary 100) with index 1 shifts right by 2,
		// giving 1 and true.
		if ((value >> 1 + index & 1) != 0) {
			return true;
		} else {
			return false;
		}
	}
}
