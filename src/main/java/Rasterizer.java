/**
 * The 3D rasteriser's settings: where textures come from, the brightness of the colour palette,
 * and the viewport taken from the 2D clip. Stand-in: the scene's triangles are not drawn (see the
 * README's stand-ins).
 */
public class Rasterizer {

	static TextureLoader textureProvider;

	static void setTextureProvider(TextureLoader provider) {
		textureProvider = provider;
	}

	/**
	 * RGB of each 16-bit colour: hue in the top 6 bits, saturation in the next 3, lightness in
	 * the low 7; built by setBrightness.
	 */
	static int[] colorPalette = new int[65536];

	/**
	 * Rebuilds the colour palette with each channel raised to the power brightness (below 1 is
	 * brighter), and gives the texture provider the same brightness.
	 */
	static void setBrightness(double brightness) {
		for (int color = 0; color < 65536; color++) {
			// Hue and saturation are bucket indices, so half a bucket (1/128 and 1/16) moves each
			// to its bucket's centre; lightness gets no such offset.
			double hue = (double) (color >> 10 & 63) / 64.0D + 0.0078125D;
			double saturation = (double) (color >> 7 & 7) / 8.0D + 0.0625D;
			double lightness = (double) (color & 127) / 128.0D;
			// Standard HSL: upper and lower are the channel's extremes for this lightness and
			// saturation.
			double upper = lightness < 0.5D ? lightness * (1.0D + saturation) : lightness + saturation - lightness * saturation;
			double lower = 2.0D * lightness - upper;
			// Each channel is raised to brightness before scaling, so 0.8 lifts 0.5 to about 0.57;
			// the min caps a full channel's 256 at 255.
			int red = (int) (Math.pow(hueToChannel(lower, upper, hue + 1.0D / 3.0D), brightness) * 256.0D);
			int green = (int) (Math.pow(hueToChannel(lower, upper, hue), brightness) * 256.0D);
			int blue = (int) (Math.pow(hueToChannel(lower, upper, hue - 1.0D / 3.0D), brightness) * 256.0D);
			int rgb = Math.min(red, 255) << 16 | Math.min(green, 255) << 8 | Math.min(blue, 255);
			// Black entries such as colour 0 (lightness 0) are stored as 1, so no entry is ever 0.
			colorPalette[color] = rgb == 0 ? 1 : rgb;
		}
		// Other TextureLoader implementations keep their own brightness.
		if (textureProvider instanceof TextureProvider) {
			((TextureProvider) textureProvider).setScale(brightness);
		}
	}

	private static double hueToChannel(double lower, double upper, double hue) {
		// A hue pushed past either end by the third added or taken away wraps once back into 0..1.
		if (hue < 0.0D) {
			hue += 1.0D;
		} else if (hue > 1.0D) {
			hue -= 1.0D;
		}
		if (hue * 6.0D < 1.0D) {
			return lower + (upper - lower) * 6.0D * hue;
		} else if (hue * 2.0D < 1.0D) {
			return upper;
		} else if (hue * 3.0D < 2.0D) {
			return lower + (upper - lower) * (2.0D / 3.0D - hue) * 6.0D;
		}
		return lower;
	}

	/**
	 * Puts the 3D origin (the projection centre) at (x, y) of the target.
	 */
	static void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/**
	 * Puts the 3D origin back at the centre of the viewport.
	 */
	static void reset() {
		// Integer halves: a clip from 4 to 516 is 512 wide and puts originX at 260.
		originX = Raster.clipLeft + viewportWidth / 2;
		originY = Raster.clipTop + viewportHeight / 2;
	}

	/**
	 * Turns edge clipping on when any of the triangle's x values lies outside the viewport.
	 */
	static void triangleA(int x1, int x2, int x3) {
		// The test is against 0 and viewportWidth inclusive, so x equal to the width needs no
		// clipping.
		clipEdges = x1 < 0 || x2 < 0 || x3 < 0 || x1 > viewportWidth || x2 > viewportWidth || x3 > viewportWidth;
	}

	/** Whether the next triangle needs its edges clipped (triangleA). */
	static boolean clipEdges;

	/**
	 * Fills the triangle (x1, y1), (x2, y2), (x3, y3) with one colour.
	 */
	static void fillTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int color) {
		// stand-in: the renderer draws no triangles
	}

	/** The 3D viewport's size, and the origin (projection centre) in the target's pixels. */
	static int viewportWidth;
	static int viewportHeight;
	static int originX;
	static int originY;

	/** Takes the 3D viewport (its size and centre) from the current 2D clip. */
	static void resetClip() {
		// The sizes are set before reset, which reads them; call this after changing the Raster
		// clip or the viewport goes stale.
		viewportWidth = Raster.clipRight - Raster.clipLeft;
		viewportHeight = Raster.clipBottom - Raster.clipTop;
		reset();
	}
}
