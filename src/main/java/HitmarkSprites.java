/**
 * The hit splat sprites (hitmarks), one per hit type.
 */
public class HitmarkSprites {
	/**
	 * One static array for the whole program; null until assigned.
	 */
	static Sprite[] sprites;
}
