/**
 * The skull head icons (headicons_pk), drawn above players.
 */
public class PkIcons {
	/**
	 * Static and never assigned here, so it is null until something fills it.
	 */
	static Sprite[] sprites;
}
