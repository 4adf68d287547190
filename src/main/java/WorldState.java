/**
 * Keeps two shared references and forwards the minimap state and the login-box text to where they
 * are stored.
 */
public class WorldState {

	static WorldState defaultBase;
	/** A copy of the default menu entry under the last click. */
	static MenuEntry lastMenuEntry;

	// Sets the minimap state (0 normal; the server changes it with packet 95).
	static void setState(int state, int guard) {
		// guard is unused; the state is stored with no range check.
		client.minimapState = state * 2030060867;
	}

	/** Shows three lines of text in the login box. */
	static void setResponse(String line1, String line2, String line3, int guard) {
		Actor.setLinks(line1, line2, line3, guard);
	}
}
