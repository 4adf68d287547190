/**
 * How high above the ground the scripted camera moves to (opcode 127).
 */
public class CameraMotion {

	/**
	 * Starts at Java's default of 0 until a scripted move sets it.
	 */
	static int moveHeight;
}
