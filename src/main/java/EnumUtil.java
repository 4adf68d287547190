/**
 * Moves the session to another world.
 */
public class EnumUtil {

	static void switchWorld(ConfigLookup world, int dummy) {
		throw new UnsupportedOperationException();
	}
}
