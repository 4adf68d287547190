/**
 * Bit masks by width: bitMasks[n] keeps the low n + 1 bits.
 */
public class MathUtil {

	static int[] bitMasks = new int[32];

	static {
		// mask doubles from 2, so bitMasks[3] = 16 - 1 = 15. At i = 31 it overflows to 0, and the
		// entry becomes -1, all 32 bits set.
		int mask = 2;
		for (int i = 0; i < 32; i++) {
			bitMasks[i] = mask - 1;
			mask += mask;
		}
	}
}
