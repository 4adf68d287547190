/**
 * Keeps a fixed three-entry ChatIcon table and forwards widget revalidation to
 * ComponentDefinition.updateComponentTree unchanged. values returns the array itself rather than a
 * copy, so writing into it changes what every caller sees.
 */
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
	 * Packet 30: the components' event of that kind (0, their primaryHandler) runs over the
	 * tree from the group down (ComponentDefinition.updateComponentTree).
	 */
	static void revalidateWidget(Widget2[] group, int eventType, int dummy) {
		ComponentDefinition.updateComponentTree(group, eventType, dummy);
	}
}
