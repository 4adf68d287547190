public class GameState {

	/**
	 * Every label is empty, so toString always returns "".
	 */
	public static final GameState EMPTY = new GameState(2, 0, "", "");
	static final GameState SPACE = new GameState(5, 1, "", "");
	static final GameState LINE = new GameState(7, 2, "", "");
	static final GameState WORD = new GameState(1, 3, "", "");
	static final GameState BLOCK = new GameState(4, 4, "", "");
	static final GameState EXTENDED = new GameState(6, 5, "", "");
	static final GameState SENTENCE = new GameState(3, 6, "", "");
	/**
	 * ALL takes -1 as its index and lists five of the other states.
	 */
	public static final GameState ALL = new GameState(0, -1, "","", true, new GameState[] { EMPTY, SPACE, LINE, BLOCK, WORD });
	public final int ordinal;
	final String label;

	@Override
	public String toString() {
		return label;
	}

	GameState(int ordinal, int index, String type, String label, boolean isGroup, GameState[] elements) {
	    this.ordinal = ordinal * 1986809261;
	    this.label = label;
	}

	GameState(int ordinal, int index, String type, String label) {
		this.ordinal = ordinal * 1986809261;
		this.label = label;
	}

	// game modes set from the game type (applet parameter 6)
	static final GameState STANDARD = new GameState(8, 7, "", "");
	static final GameState ALTERNATE = new GameState(9, 8, "", "");

	/**
	 * Redraws the whole interface after a change that the components show through their value
	 * scripts (an inventory, skill or varp): every rectangle drawn last frame is drawn again.
	 */
	static void refreshTabs(int unused) {
		for (int rect = 0; rect < client.rectCount * 1460954725; rect++) {
			client.rectDirtyNext[rect] = true;
		}
	}

	// the players added by a player update, to the end of its bits (SpotAnimationType.readPlayerUpdates)
	static void updatePlayerMovement(int unused) {
		SpotAnimationType.readPlayerUpdates(unused);
	}
}
