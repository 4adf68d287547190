/**
 * The prayer head icons (headicons_prayer), drawn above players and NPCs.
 */
public class HeadIconSprites {
	/**
	 * Static and shared; null until assigned, and this class never assigns it.
	 */
	static Sprite[] sprites;
}
