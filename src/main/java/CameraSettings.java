/**
 * How fast the scripted camera turns towards the point it looks at (opcode 190).
 */
public class CameraSettings {

	/**
	 * Starts at 0 until a scripted camera sets a turning speed.
	 */
	static int rotateAcceleration;
}
