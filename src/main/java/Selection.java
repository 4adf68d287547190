/**
 * Keeps the one sprite that is currently selected, in a static field shared by all callers.
 */
public class Selection {
	static Sprite selectedSprite;
}
