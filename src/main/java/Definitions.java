/**
 * The settings handed to the page at start and the camera's acceleration.
 */
public class Definitions {

	/**
	 * Any object may be stored here; nothing in this class reads it.
	 */
	static Object settings;
	// stored multiplied: read as cameraMoveAcceleration * -908412677
	static int cameraMoveAcceleration;
}
