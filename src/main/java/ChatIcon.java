/**
 * The rank of a chat message's sender, sent as an ordinal. iconIndex is the crown in
 * ChatIcons.modIcons (-1 for none); privileged messages get the staff chat types; ignorable
 * senders are dropped when on the ignore list.
 */
public class ChatIcon implements IdEntry {
	int iconIndex;
	boolean privileged;
	boolean ignorable;
	final int id;

	ChatIcon(int id, int iconIndex, boolean privileged, boolean ignorable) {
		this.id = id;
		this.iconIndex = iconIndex * 743737211;
		this.privileged = privileged;
		this.ignorable = ignorable;
	}

	/**
	 * The wire ordinal of this rank (its place in IconRegistry.values).
	 */
	@Override
	public int getId(int dummy) {
		return this.id;
	}

	/**
	 * A varp's value changed (packets 6, 147 and 33, or a button): the components that show it
	 * through their value scripts are drawn again.
	 */
	static void onVarpChanged(int varp, int dummy) {
		GameState.refreshTabs(dummy);
	}
}
