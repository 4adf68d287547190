/**
 * Tests on the flag word of a widget (KeyMapper.getCombatLevel: packet 150's entry, else the
 * component's own flags). Its bits: 0 a drop entry, 1 to 10 options 0 to 9 (OptionText), 11 to
 * 16 a depth (ResourceCache.extractBits), 17 to 19 the drag parent's depth
 * (ClientActions.setClickedWidget), 20 a drop target of a dragged component; then 21 its items'
 * options (Bits.test), 22 its items can be used (hasFlag), 23 its items can be dragged
 * (Widgets.isDragTarget), 24 a drop on a slot swaps rather than moves (isSwapMode), 25 it is a
 * target of "use" (Strings.isUseTarget).
 */
public class WidgetFlags {

	/**
	 * Each constant is one bit of the flag word, so the tests AND with it; for example a word of
	 * 0x600000 has bits 21 and 22 set.
	 */
	static final int ITEM_OPTIONS = 1 << 21;
	static final int ITEMS_USABLE = 1 << 22;
	static final int ITEMS_DRAGGABLE = 1 << 23;
	static final int SWAP_MODE = 1 << 24;
	static final int USE_TARGET = 1 << 25;

	/**
	 * True whenever bit 22 is set, whatever the other bits hold; the second argument is ignored.
	 */
	static boolean hasFlag(int flags, byte unused) {
		return (flags & ITEMS_USABLE) != 0;
	}

	/**
	 * Tests bit 24 only, so a word of 1 << 24 | 1 << 23 gives true here and also in
	 * Widgets.isDragTarget.
	 */
	static boolean isSwapMode(int flags, int unused) {
		return (flags & SWAP_MODE) != 0;
	}
}
