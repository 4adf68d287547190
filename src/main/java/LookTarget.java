/**
 * How high above the ground the point the scripted camera looks at is (opcode 190).
 */
public class LookTarget {

	/**
	 * Starts at 0, as it has no initializer.
	 */
	static int lookHeight;
}
