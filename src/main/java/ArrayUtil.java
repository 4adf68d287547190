/**
 * Zeroes length ints of the array from offset onward; a length of zero changes nothing.
 */
public class ArrayUtil {

	static void clear(int[] array, int offset, int length) {
		for (int end = offset + length; offset < end; ++offset) {
			array[offset] = 0;
		}
	}
}
