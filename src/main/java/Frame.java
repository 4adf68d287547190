/**
 * A lit model, ready to draw: what model data becomes after lighting, and what animations,
 * scaling and turns are applied to.
 */
public class Frame extends Renderable {

	/** Set while the mouse is inside the 3D viewport; the scene records models under it. */
	static boolean inViewport;
	static int hoveredCount;
	static int viewportX;
	static int viewportY;

	int height;
	int modelHeight;
	boolean renderFlag;
	boolean singleTile;

	/**
	 * Merges count parts into one model.
	 */
	Frame(Frame[] parts, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected final Renderable getModel(int dummy) {
		return this;
	}

	final void applyFrame(DefinitionArchive frames, int frame) {
		throw new UnsupportedOperationException();
	}

	final void applyInterleaved(DefinitionArchive primary, int primaryFrame, DefinitionArchive secondary, int secondaryFrame, int[] mask) {
		throw new UnsupportedOperationException();
	}

	final Frame applyLighting(int[][] heights, int x, int y, int z, boolean copy, int clipHeight) {
		throw new UnsupportedOperationException();
	}

	final void calculateBounds() {
		throw new UnsupportedOperationException();
	}

	final int getHeight() {
		throw new UnsupportedOperationException();
	}

	/**
	 * A copy for a sequence frame to change; with shareAlpha the transparency values are shared.
	 */
	final Frame copyForSequence(boolean shareAlpha) {
		throw new UnsupportedOperationException();
	}

	/**
	 * A copy for a spot animation frame to change; with shareAlpha the transparency values are
	 * shared.
	 */
	final Frame copyForSpotAnim(boolean shareAlpha) {
		throw new UnsupportedOperationException();
	}

	final void translate(int x, int y, int z) {
		throw new UnsupportedOperationException();
	}

	/** One quarter turn in the direction of orientation 1. */
	final void rotateQuarter() {
		throw new UnsupportedOperationException();
	}

	/** One quarter turn against the direction of orientation 1 (three of rotateQuarter). */
	final void rotateClockwise() {
		throw new UnsupportedOperationException();
	}

	final void rotateHalf() {
		throw new UnsupportedOperationException();
	}

	final void scale(int x, int y, int z) {
		throw new UnsupportedOperationException();
	}

	final void render(int zero, int yaw, int roll, int pitch, int x, int y, int z) {
		throw new UnsupportedOperationException();
	}

	final void renderScaled(int zero, int yaw, int roll, int pitch, int x, int y, int z, int zoom) {
		throw new UnsupportedOperationException();
	}
}
