/**
 * Model data as decoded from the model archive, before lighting: merged, recoloured, turned and
 * scaled by the definitions, then lit into a Frame.
 *
 * A model file (the stand-in writes the same layout): u16
 * vertex count, u16 face count; per vertex s16 x, s16 y (up is negative), s16 z and u8 label (the
 * skeleton group that moves it); per face u16 vertex a, b and c, u16 colour (hue 6 bits,
 * saturation 3, lightness 7), u8 alpha (0 opaque), u16 texture (65535 none) and u8 label (the
 * skeleton group that fades it).
 */
public class ModelData extends Renderable {

	/** Ambient and contrast of a prebuilt model, used by applyTransform. */
	short shiftX;
	short shiftY;

	/**
	 * vertexCount and faceCount are the lengths in use, and allocate sizes the per-vertex and
	 * per-face arrays to exactly these counts.
	 */
	int vertexCount;
	int[] verticesX;
	int[] verticesY;
	int[] verticesZ;
	int[] vertexLabels;
	int faceCount;
	/**
	 * These hold the vertex indices of each face's corners; their order sets the normal that shade
	 * computes and the side that flipX keeps outward.
	 */
	int[] faceA;
	int[] faceB;
	int[] faceC;
	/**
	 * shade keeps the upper 9 bits of this value and replaces only the low 7 lightness bits.
	 */
	short[] faceColors;
	/** Per face alpha, or null when every face is opaque. */
	byte[] faceAlphas;
	/** Per face texture id (-1 none), or null when no face is textured. */
	short[] faceTextures;
	int[] faceLabels;
	/** Lit colours of a prebuilt model (applyTransform), else null. */
	int[] faceShades;

	ModelData() {
	}

	/**
	 * Merges count parts into one model.
	 */
	ModelData(ModelData[] parts, int count) {
		// The first pass only totals sizes and notes whether any part has alphas or textures, so
		// allocate sizes every array once; shiftX, shiftY and faceShades stay at their defaults.
		boolean alphas = false;
		boolean textures = false;
		for (int i = 0; i < count; i++) {
			ModelData part = parts[i];
			if (part != null) {
				vertexCount += part.vertexCount;
				faceCount += part.faceCount;
				alphas |= part.faceAlphas != null;
				textures |= part.faceTextures != null;
			}
		}
		allocate(vertexCount, faceCount, alphas, textures);
		int vertices = 0;
		int faces = 0;
		for (int i = 0; i < count; i++) {
			ModelData part = parts[i];
			// Null parts are skipped in both passes, so count can be larger than the number of
			// parts merged.
			if (part == null) {
				continue;
			}
			System.arraycopy(part.verticesX, 0, verticesX, vertices, part.vertexCount);
			System.arraycopy(part.verticesY, 0, verticesY, vertices, part.vertexCount);
			System.arraycopy(part.verticesZ, 0, verticesZ, vertices, part.vertexCount);
			System.arraycopy(part.vertexLabels, 0, vertexLabels, vertices, part.vertexCount);
			for (int face = 0; face < part.faceCount; face++) {
				// Corner indices are shifted by the vertices copied so far: after a first part of
				// 10 vertices, the second part's corner 3 becomes 13.
				faceA[faces] = part.faceA[face] + vertices;
				faceB[faces] = part.faceB[face] + vertices;
				faceC[faces] = part.faceC[face] + vertices;
				faceColors[faces] = part.faceColors[face];
				faceLabels[faces] = part.faceLabels[face];
				// A part without alphas leaves its faces at the new array's 0, which is opaque.
				if (alphas && part.faceAlphas != null) {
					faceAlphas[faces] = part.faceAlphas[face];
				}
				if (textures) {
					// A part without textures writes -1, so its faces stay untextured in the
					// merged model.
					faceTextures[faces] = part.faceTextures == null ? -1 : part.faceTextures[face];
				}
				faces++;
			}
			vertices += part.vertexCount;
		}
	}

	/**
	 * A copy of source; each flag set shares that part of the data instead of copying it
	 * (vertices, colours, textures, and the rest).
	 */
	ModelData(ModelData source, boolean shareVertices, boolean shareColors, boolean shareTextures, boolean shareOther) {
		// A shared field is the same array object as source's, so a change through one shows in
		// the other; faceShades is always shared.
		vertexCount = source.vertexCount;
		faceCount = source.faceCount;
		shiftX = source.shiftX;
		shiftY = source.shiftY;
		verticesX = shareVertices ? source.verticesX : source.verticesX.clone();
		verticesY = shareVertices ? source.verticesY : source.verticesY.clone();
		verticesZ = shareVertices ? source.verticesZ : source.verticesZ.clone();
		faceColors = shareColors ? source.faceColors : source.faceColors.clone();
		// A null texture or alpha array stays null whichever way the flag is set.
		faceTextures = shareTextures || source.faceTextures == null ? source.faceTextures : source.faceTextures.clone();
		vertexLabels = shareOther ? source.vertexLabels : source.vertexLabels.clone();
		faceA = shareOther ? source.faceA : source.faceA.clone();
		faceB = shareOther ? source.faceB : source.faceB.clone();
		faceC = shareOther ? source.faceC : source.faceC.clone();
		faceLabels = shareOther ? source.faceLabels : source.faceLabels.clone();
		faceAlphas = shareOther || source.faceAlphas == null ? source.faceAlphas : source.faceAlphas.clone();
		faceShades = source.faceShades;
	}

	/**
	 * Every array is replaced here, and faceShades is left untouched.
	 */
	final void allocate(int vertices, int faces, boolean alphas, boolean textures) {
		verticesX = new int[vertices];
		verticesY = new int[vertices];
		verticesZ = new int[vertices];
		vertexLabels = new int[vertices];
		faceA = new int[faces];
		faceB = new int[faces];
		faceC = new int[faces];
		faceColors = new short[faces];
		faceLabels = new int[faces];
		faceAlphas = alphas ? new byte[faces] : null;
		faceTextures = textures ? new short[faces] : null;
	}

	/** The model in file (group, file) of archive, or null while it is not there. */
	static ModelData load(Archive archive, int group, int file) {
		byte[] data = archive.getFile(group, file, -2106176030);
		if (data == null) {
			return null;
		}
		PacketBuffer buffer = new PacketBuffer(data);
		ModelData model = new ModelData();
		// Fields are read in file order from the buffer's moving offset, so the loops must follow
		// the layout exactly.
		model.vertexCount = buffer.readUnsignedShort(2132229499);
		model.faceCount = buffer.readUnsignedShort(2132229499);
		// Allocated without alphas or textures; those arrays are made only when a face first needs
		// one.
		model.allocate(model.vertexCount, model.faceCount, false, false);
		for (int vertex = 0; vertex < model.vertexCount; vertex++) {
			model.verticesX[vertex] = buffer.readShort((byte) 0);
			model.verticesY[vertex] = buffer.readShort((byte) 0);
			model.verticesZ[vertex] = buffer.readShort((byte) 0);
			model.vertexLabels[vertex] = buffer.readUnsignedByte(-681721698);
		}
		for (int face = 0; face < model.faceCount; face++) {
			model.faceA[face] = buffer.readUnsignedShort(2132229499);
			model.faceB[face] = buffer.readUnsignedShort(2132229499);
			model.faceC[face] = buffer.readUnsignedShort(2132229499);
			model.faceColors[face] = (short) buffer.readUnsignedShort(2132229499);
			int alpha = buffer.readUnsignedByte(-681721698);
			int texture = buffer.readUnsignedShort(2132229499);
			model.faceLabels[face] = buffer.readUnsignedByte(-681721698);
			// Alpha 0 means opaque, so a model whose faces are all opaque keeps faceAlphas null,
			// and faces not set read as 0.
			if (alpha != 0) {
				if (model.faceAlphas == null) {
					model.faceAlphas = new byte[model.faceCount];
				}
				model.faceAlphas[face] = (byte) alpha;
			}
			if (texture != 65535) {
				if (model.faceTextures == null) {
					model.faceTextures = new short[model.faceCount];
					// Filled with -1 first, so if face 3 is the first textured face, faces 0 to 2
					// and later untextured faces still read as none.
					java.util.Arrays.fill(model.faceTextures, (short) -1);
				}
				model.faceTextures[face] = (short) texture;
			}
		}
		return model;
	}

	/** A prebuilt model is drawn as it is, with the colours applyTransform lit it with. */
	@Override
	protected final Renderable getModel(int dummy) {
		return this;
	}

	/**
	 * The lit model: each face's colour with its lightness scaled by how much the face turns to
	 * the light (x, y, z): ambient / 128 in the shade, up to (ambient + contrast / 8) / 128 facing
	 * it. A textured face takes the texture's average colour from the texture provider.
	 */
	final Frame light(int ambient, int contrast, int x, int y, int z) {
		return new Frame(this, shade(ambient, contrast, x, y, z));
	}

	/** Lights a prebuilt model in place with shiftX and shiftY (see light). */
	final void applyTransform() {
		// Uses a fixed light direction (-50, -10, -50), with shiftX as ambient and shiftY as
		// contrast.
		faceShades = shade(shiftX, shiftY, -50, -10, -50);
	}

	final int[] shade(int ambient, int contrast, int x, int y, int z) {
		// The light vector's length is folded into the normal's length below, so the dot product
		// divided by both gives the cosine directly.
		double light = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
		int[] shades = new int[faceCount];
		for (int face = 0; face < faceCount; face++) {
			int a = faceA[face];
			int b = faceB[face];
			int c = faceC[face];
			// These are the edge vectors from corner a; the products of the cross product can pass
			// int range, so they are kept in longs.
			long ux = verticesX[b] - verticesX[a], uy = verticesY[b] - verticesY[a], uz = verticesZ[b] - verticesZ[a];
			long vx = verticesX[c] - verticesX[a], vy = verticesY[c] - verticesY[a], vz = verticesZ[c] - verticesZ[a];
			// The cross product u × v is the face normal, and its sign follows the corner order a,
			// b, c.
			double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
			double length = Math.sqrt(nx * nx + ny * ny + nz * nz) * light;
			// This is the cosine between the normal and the light, clamped at 0 for faces turned
			// away; a face with zero area, or a zero light vector, gets 0.
			double facing = length == 0.0D ? 0.0D : Math.max(0.0D, (nx * x + ny * y + nz * z) / length);
			int color = faceColors[face] & 0xffff;
			// The face's own colour is kept unless it is textured and a texture provider is set.
			if (faceTextures != null && faceTextures[face] != -1 && Rasterizer.textureProvider != null) {
				color = Rasterizer.textureProvider.getCount(faceTextures[face], (byte) 0);
			}
			// With lightness 100, ambient 64 and contrast 850, a face fully toward the light gives
			// 100 * 170.25 / 128 = 133, which is clamped to 126, and a face in shade gives 50.
			int lightness = (int) ((color & 127) * (ambient + facing * contrast / 8.0D) / 128.0D);
			// Hue and saturation bits are kept, and lightness is held to 2 through 126.
			shades[face] = color & ~127 | Math.max(2, Math.min(126, lightness));
		}
		return shades;
	}

	/** A copy whose vertices can change (the ground fit of applyLighting); the rest is shared. */
	final ModelData copy() {
		// Only the vertex arrays are cloned, so a recolor or retexture on the copy changes this
		// model too.
		return new ModelData(this, false, true, true, true);
	}

	/**
	 * Fits the model to the ground (see Frame.applyLighting); with copy the model is left as it is
	 * and a fitted copy returned.
	 */
	final ModelData applyLighting(int[][] heights, int x, int y, int z, boolean copy, int clipHeight) {
		// Without copy, the fit changes this model's vertices in place.
		ModelData model = copy ? copy() : this;
		Frame.fitToGround(model.verticesX, model.verticesY, model.verticesZ, model.vertexCount, heights, x, y, z, clipHeight);
		return model;
	}

	/**
	 * The whole 16-bit colour must match, and every model sharing this colour array sees the
	 * change.
	 */
	final void recolor(short from, short to) {
		for (int face = 0; face < faceCount; face++) {
			if (faceColors[face] == from) {
				faceColors[face] = to;
			}
		}
	}

	final void retexture(short from, short to) {
		// A model with no textures has no face to change.
		if (faceTextures == null) {
			return;
		}
		for (int face = 0; face < faceCount; face++) {
			if (faceTextures[face] == from) {
				faceTextures[face] = to;
			}
		}
	}

	/** Scales each axis by its value / 128. */
	final void scale(int x, int y, int z) {
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			// Integer division rounds toward zero: x = 100 scaled by 200 gives 20000 / 128 = 156,
			// and -100 gives -156.
			verticesX[vertex] = verticesX[vertex] * x / 128;
			verticesY[vertex] = verticesY[vertex] * y / 128;
			verticesZ[vertex] = verticesZ[vertex] * z / 128;
		}
	}

	final void translate(int x, int y, int z) {
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			verticesX[vertex] += x;
			verticesY[vertex] += y;
			verticesZ[vertex] += z;
		}
	}

	/** Turns by x degrees about the x axis, then y about the vertical axis, then z about the z axis. */
	final void rotate(int x, int y, int z) {
		// Sines and cosines are computed once per call, not once per vertex.
		double[] sines = { Math.sin(Math.toRadians(x)), Math.sin(Math.toRadians(y)), Math.sin(Math.toRadians(z)) };
		double[] cosines = { Math.cos(Math.toRadians(x)), Math.cos(Math.toRadians(y)), Math.cos(Math.toRadians(z)) };
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			double vx = verticesX[vertex];
			double vy = verticesY[vertex];
			double vz = verticesZ[vertex];
			// The first turn mixes y and z; turned holds the new y until vz, which needs the old
			// y, has been computed.
			double turned = vy * cosines[0] - vz * sines[0];
			vz = vy * sines[0] + vz * cosines[0];
			vy = turned;
			// The second turn mixes x and z, about the vertical axis.
			turned = vx * cosines[1] + vz * sines[1];
			vz = vz * cosines[1] - vx * sines[1];
			vx = turned;
			// The third turn mixes x and y, about the z axis.
			turned = vx * cosines[2] - vy * sines[2];
			vy = vx * sines[2] + vy * cosines[2];
			vx = turned;
			// Each call rounds to whole units, so rotations applied one after another build up
			// rounding error.
			verticesX[vertex] = (int) Math.round(vx);
			verticesY[vertex] = (int) Math.round(vy);
			verticesZ[vertex] = (int) Math.round(vz);
		}
	}

	/** Scales all three axes by scale / 128. */
	final void setScale(int scale) {
		// 128 keeps the size, and 256 doubles it.
		scale(scale, scale, scale);
	}

	/** One quarter turn about the vertical axis: (x, z) becomes (z, -x). */
	final void rotate90() {
		// For example, (10, 0, 5) becomes (5, 0, -10).
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			int x = verticesX[vertex];
			verticesX[vertex] = verticesZ[vertex];
			verticesZ[vertex] = -x;
		}
	}

	/**
	 * A half turn negates x and z; y and the faces are unchanged.
	 */
	final void rotate180() {
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			verticesX[vertex] = -verticesX[vertex];
			verticesZ[vertex] = -verticesZ[vertex];
		}
	}

	/**
	 * This undoes rotate90: (x, z) becomes (-z, x), so (5, 0, -10) returns to (10, 0, 5).
	 */
	final void rotate270() {
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			int z = verticesZ[vertex];
			verticesZ[vertex] = verticesX[vertex];
			verticesX[vertex] = -z;
		}
	}

	/** Mirrors x; the faces' winding is swapped so they still face outward. */
	final void flipX() {
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			verticesX[vertex] = -verticesX[vertex];
		}
		for (int face = 0; face < faceCount; face++) {
			// Corner a stays put, and swapping b with c reverses the order of each face.
			int b = faceB[face];
			faceB[face] = faceC[face];
			faceC[face] = b;
		}
	}
}
