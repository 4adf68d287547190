/**
 * Holds one static int, lockCount, which starts at Java's default of zero.
 */
public class DragState {
	static int lockCount;
}
