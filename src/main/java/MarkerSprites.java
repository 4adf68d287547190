/**
 * markers (mapmarker): 0 is the walk destination flag and 1 the hint arrow on the minimap.
 * hitIcons (headicons_hint): the hint arrows drawn above a targeted NPC (0) or player (1).
 */
public class MarkerSprites {
	/**
	 * Both fields stay null until assigned, as neither has an initializer.
	 */
	static Sprite[] markers;
	static Sprite[] hitIcons;
}
