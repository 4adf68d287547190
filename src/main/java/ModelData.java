/**
 * Model data as decoded from the model archive, before lighting: merged, recoloured, turned and
 * scaled by the definitions, then lit into a Frame.
 */
public class ModelData extends Renderable {

	/** Ambient and contrast of a prebuilt model, used by applyTransform. */
	short shiftX;
	short shiftY;

	/**
	 * Merges count parts into one model.
	 */
	ModelData(ModelData[] parts, int count) {
		throw new UnsupportedOperationException();
	}

	/**
	 * A copy of source; each flag set shares that part of the data instead of copying it
	 * (vertices, colours, textures, and the rest).
	 */
	ModelData(ModelData source, boolean shareVertices, boolean shareColors, boolean shareTextures, boolean shareOther) {
		throw new UnsupportedOperationException();
	}

	static ModelData load(Archive archive, int group, int file) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected final Renderable getModel(int dummy) {
		throw new UnsupportedOperationException();
	}

	final Frame light(int ambient, int contrast, int x, int y, int z) {
		throw new UnsupportedOperationException();
	}

	/** Lights a prebuilt model in place with shiftX and shiftY. */
	final void applyTransform() {
		throw new UnsupportedOperationException();
	}

	final ModelData copy() {
		throw new UnsupportedOperationException();
	}

	final ModelData applyLighting(int[][] heights, int x, int y, int z, boolean copy, int clipHeight) {
		throw new UnsupportedOperationException();
	}

	final void recolor(short from, short to) {
		throw new UnsupportedOperationException();
	}

	final void retexture(short from, short to) {
		throw new UnsupportedOperationException();
	}

	final void scale(int x, int y, int z) {
		throw new UnsupportedOperationException();
	}

	final void translate(int x, int y, int z) {
		throw new UnsupportedOperationException();
	}

	final void rotate(int x, int y, int z) {
		throw new UnsupportedOperationException();
	}

	final void setScale(int scale) {
		throw new UnsupportedOperationException();
	}

	final void rotate90() {
		throw new UnsupportedOperationException();
	}

	final void rotate180() {
		throw new UnsupportedOperationException();
	}

	final void rotate270() {
		throw new UnsupportedOperationException();
	}

	final void flipX() {
		throw new UnsupportedOperationException();
	}
}
