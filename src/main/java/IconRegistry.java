public class IconRegistry {
	private static final ChatIcon[] ICONS = {
		new ChatIcon(0, -1, false, true),
		new ChatIcon(1, 0, true, false),
		new ChatIcon(2, 1, true, false)
	};

	/**
	 * The sender ranks in wire order: player, moderator, administrator.
	 */
	static ChatIcon[] values(int dummy) {
		return ICONS;
	}

	/**
	 * Marks the widgets of a group, from parent down, for a new layout.
	 */
	static void revalidateWidget(Widget2[] group, int parent, int dummy) {
		throw new UnsupportedOperationException();
	}
}
