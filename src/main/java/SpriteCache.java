/**
 * Holds one shared instance, DEFAULT, whose lookup hands sprite ids straight to
 * Widget2.loadSprite. A static helper sets the mouse and keyboard idle counters from one ticks
 * value, so both count from the same point.
 */
public class SpriteCache {
	static final SpriteCache DEFAULT = new SpriteCache();

	SpriteCache() {}

	/**
	 * Sets the idle counters after the idle logout notice was sent.
	 */
	static void setIdleTimeout(int ticks, int dummy) {
		// both counters restart from ticks, so the notice goes again after the rest of the limit
		MouseState.idleCycles = ticks * 1631228963;
		KeyboardInput.idleTicks = ticks * -765903013;
	}

	/**
	 * The sprite file with this id from the sprite archive, kept once loaded; null while it is
	 * not loaded (Widget2.loadSprite, the components' sprites).
	 */
	Sprite lookup(int spriteId, int dummy) {
		return Widget2.loadSprite(spriteId);
	}
}
