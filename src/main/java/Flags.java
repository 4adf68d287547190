/**
 * Static constant holder with two static fields; the constructor throws Error, so instances are
 * never created.
 */
public class Flags {

	public static final int KIND_WIDE = 5;
	static final byte KIND_NONE = 0;
	public static final int SIZE_LARGE = 146;
	static final byte KIND_BYTE = 1;
	public static final int KIND_PAIR = 2;
	public static final int KIND_SIX = 6;
	public static final int SIZE_SMALL = 73;
	static int[] buckets;
	static int counter;

	Flags() throws Throwable {
		throw new Error();
	}
}
