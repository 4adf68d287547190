/**
 * Moves the session to another world.
 */
public class EnumUtil {

	// the world's host, number, flags and ports, as choosing it in the world list sets them; the
	// login that follows (state 45) goes there
	static void switchWorld(ConfigLookup world, int dummy) {
		// All the work is done by SceneTileRenderer.applyLoginReply; dummy is passed through
		// unchanged.
		SceneTileRenderer.applyLoginReply(world, dummy);
	}
}
