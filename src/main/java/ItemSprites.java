public class ItemSprites {
	/**
	 * The inventory picture of an item: its model drawn into a 36x32 sprite, with an outline of
	 * border pixels, a shadow (0 for none), and the stack count written as quantityMode says.
	 */
	static Sprite getItemSprite(int itemId, int quantity, int border, int shadowColor, int quantityMode, boolean noted, int dummy) {
		throw new UnsupportedOperationException();
	}
}
