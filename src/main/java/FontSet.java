/**
 * The three loaded fonts, made once loading step 50 has them all: small (p11_full), plain
 * (p12_full) and bold (b12_full), in that order.
 */
public class FontSet {
	boolean enabled;
	ClippedDrawer[] fonts;

	FontSet(boolean enabled) {
		this.enabled = enabled;
		// Copies the three font references as they are now; later changes to those statics do not
		// reach this array.
		this.fonts = new ClippedDrawer[] {SubInterface.cachedDrawer, client.defaultFont, Fonts.bold};
	}
}
