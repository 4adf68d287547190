/**
 * The tile the scripted camera moves to (opcode 127).
 */
public class CameraTarget {

	/**
	 * Holds only the x coordinate of the target tile.
	 */
	static int moveX;
}
