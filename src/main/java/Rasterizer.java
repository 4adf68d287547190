/**
 * The 3D rasteriser's settings: where textures come from, the brightness of the colour palette,
 * and the viewport taken from the 2D clip. Stand-in: the scene's triangles are not drawn (see the
 * README's stand-ins).
 */
public class Rasterizer {

	static ChunkSource textureProvider;

	static void setTextureProvider(ChunkSource provider) {
		textureProvider = provider;
	}

	static void setBrightness(double brightness) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Puts the 3D origin (the projection centre) at (x, y) of the target.
	 */
	static void setOrigin(int x, int y) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Puts the 3D origin back at the centre of the viewport.
	 */
	static void reset() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Turns edge clipping on when any of the triangle's x values lies outside the viewport.
	 */
	static void triangleA(int x1, int x2, int x3) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Fills the triangle (x1, y1), (x2, y2), (x3, y3) with one colour.
	 */
	static void fillTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int color) {
		throw new UnsupportedOperationException();
	}

	/** Takes the 3D viewport (its size and centre) from the current 2D clip. */
	static void resetClip() {
		throw new UnsupportedOperationException();
	}
}
