/**
 * A lit model, ready to draw: what model data becomes after lighting, and what animations,
 * scaling and turns are applied to. Stand-in: render and renderScaled draw nothing (the renderer,
 * see the README's stand-ins); the model itself, its bounds and what is done to it are real.
 */
public class Frame extends Renderable {

	/** Set while the mouse is inside the 3D viewport; the scene records models under it. */
	static boolean inViewport;
	static int hoveredCount;
	static int viewportX;
	static int viewportY;

	// stored multiplied: read as modelHeight * -1216200879, written as value * 1222273457
	int modelHeight;
	boolean renderFlag;
	boolean singleTile;

	/**
	 * One entry per vertex in each of the three arrays; y grows downward, since calculateBounds
	 * takes -y as height.
	 */
	int vertexCount;
	int[] verticesX;
	int[] verticesY;
	int[] verticesZ;
	int faceCount;
	/**
	 * faceA, faceB and faceC hold, per face, the indices of its three corner vertices.
	 */
	int[] faceA;
	int[] faceB;
	int[] faceC;
	/** The lit colour of each face. */
	int[] faceColors;
	/**
	 * May be null; apply then creates it all 0 on the first ALPHA transform, and entries are read
	 * as 0-255.
	 */
	byte[] faceAlphas;
	/**
	 * May be null; in a merged model the faces of an untextured part hold -1.
	 */
	short[] faceTextures;
	/** The vertices, and the faces, of each skeleton label. */
	int[][] vertexGroups;
	/**
	 * Indexed by label; apply skips a label past the end.
	 */
	int[][] faceGroups;

	/** Bounds (calculateBounds): the extent on x and z, the lowest point, the radius on the ground. */
	int minX;
	int maxX;
	int minZ;
	int maxZ;
	/**
	 * The largest y, at least 0: how far the model reaches below its origin.
	 */
	int bottom;
	/**
	 * The farthest vertex's distance from the vertical axis, rounded up.
	 */
	int radius;

	Frame() {
	}

	/** The model lit with the colours shades. */
	Frame(ModelData model, int[] shades) {
		vertexCount = model.vertexCount;
		// Vertices are cloned so transforms do not move the model's own; faces, alphas and
		// textures are shared, so changes to those show in both.
		verticesX = model.verticesX.clone();
		verticesY = model.verticesY.clone();
		verticesZ = model.verticesZ.clone();
		faceCount = model.faceCount;
		faceA = model.faceA;
		faceB = model.faceB;
		faceC = model.faceC;
		faceColors = shades;
		faceAlphas = model.faceAlphas;
		faceTextures = model.faceTextures;
		// Regrouped by label so apply reaches a label's vertices or faces directly.
		vertexGroups = groups(model.vertexLabels, vertexCount);
		faceGroups = groups(model.faceLabels, faceCount);
	}

	/** The indices of each label (0 up to the largest label present). */
	static int[][] groups(int[] labels, int count) {
		// Starting at -1 gives no groups when count is 0; a negative label throws.
		int largest = -1;
		for (int i = 0; i < count; i++) {
			largest = Math.max(largest, labels[i]);
		}
		int[] sizes = new int[largest + 1];
		for (int i = 0; i < count; i++) {
			sizes[labels[i]]++;
		}
		// Example: labels {2, 0, 2} give sizes {1, 0, 2} and groups {{1}, {}, {0, 2}}, indices
		// ascending.
		int[][] groups = new int[largest + 1][];
		for (int label = 0; label <= largest; label++) {
			groups[label] = new int[sizes[label]];
			// Reset so the last pass can use sizes as each group's fill position.
			sizes[label] = 0;
		}
		for (int i = 0; i < count; i++) {
			groups[labels[i]][sizes[labels[i]]++] = i;
		}
		return groups;
	}

	/**
	 * Merges count parts into one model.
	 */
	Frame(Frame[] parts, int count) {
		boolean alphas = false;
		boolean textures = false;
		int labels = 0;
		int faceLabels = 0;
		// vertexCount and faceCount start at 0, so this pass sums the parts' counts into them.
		for (int i = 0; i < count; i++) {
			vertexCount += parts[i].vertexCount;
			faceCount += parts[i].faceCount;
			alphas |= parts[i].faceAlphas != null;
			textures |= parts[i].faceTextures != null;
			labels = Math.max(labels, parts[i].vertexGroups.length);
			faceLabels = Math.max(faceLabels, parts[i].faceGroups.length);
		}
		verticesX = new int[vertexCount];
		verticesY = new int[vertexCount];
		verticesZ = new int[vertexCount];
		faceA = new int[faceCount];
		faceB = new int[faceCount];
		faceC = new int[faceCount];
		faceColors = new int[faceCount];
		// Allocated only when some part has them; the other parts' faces then get alpha 0 or
		// texture -1.
		faceAlphas = alphas ? new byte[faceCount] : null;
		faceTextures = textures ? new short[faceCount] : null;
		// Labels are rebuilt per vertex and face from the parts' groups and kept as they are, so
		// label 3 of every part joins one group.
		int[] vertexLabels = new int[vertexCount];
		int[] faceLabelOf = new int[faceCount];
		int vertices = 0;
		int faces = 0;
		for (int i = 0; i < count; i++) {
			Frame part = parts[i];
			System.arraycopy(part.verticesX, 0, verticesX, vertices, part.vertexCount);
			System.arraycopy(part.verticesY, 0, verticesY, vertices, part.vertexCount);
			System.arraycopy(part.verticesZ, 0, verticesZ, vertices, part.vertexCount);
			// Every part needs faceColors; a null array throws here.
			System.arraycopy(part.faceColors, 0, faceColors, faces, part.faceCount);
			for (int label = 0; label < part.vertexGroups.length; label++) {
				for (int vertex : part.vertexGroups[label]) {
					vertexLabels[vertices + vertex] = label;
				}
			}
			for (int label = 0; label < part.faceGroups.length; label++) {
				for (int face : part.faceGroups[label]) {
					faceLabelOf[faces + face] = label;
				}
			}
			for (int face = 0; face < part.faceCount; face++) {
				// Corners shift by the vertices placed before the part: after a part of 10
				// vertices, corner 3 becomes 13.
				faceA[faces + face] = part.faceA[face] + vertices;
				faceB[faces + face] = part.faceB[face] + vertices;
				faceC[faces + face] = part.faceC[face] + vertices;
				if (alphas && part.faceAlphas != null) {
					faceAlphas[faces + face] = part.faceAlphas[face];
				}
				if (textures) {
					faceTextures[faces + face] = part.faceTextures == null ? -1 : part.faceTextures[face];
				}
			}
			vertices += part.vertexCount;
			faces += part.faceCount;
		}
		vertexGroups = groups(vertexLabels, vertexCount);
		faceGroups = groups(faceLabelOf, faceCount);
	}

	@Override
	protected final Renderable getModel(int dummy) {
		// Already lit, so it is its own model.
		return this;
	}

	/** The skeleton transform types a frame applies (BaseData). */
	static final int ORIGIN = 0;
	static final int TRANSLATE = 1;
	static final int ROTATE = 2;
	static final int SCALE = 3;
	/**
	 * Type 4 or any other unmatched type makes apply change nothing.
	 */
	static final int ALPHA = 5;

	/** The centre the rotations and scales of a frame turn about, set by its origin transforms. */
	static int originX;
	static int originY;
	static int originZ;

	/** Applies frame (a file of the group frames) to the vertices and alphas of its skeleton's labels. */
	final void applyFrame(DefinitionArchive frames, int frame) {
		EntryData entry = frames.entries[frame];
		if (entry == null) {
			// A frame not loaded leaves the model unchanged.
			return;
		}
		// Reset so an origin from an earlier frame does not carry over.
		originX = originY = originZ = 0;
		for (int i = 0; i < entry.transforms.length; i++) {
			// In file order, so a rotation or scale uses the origin of the latest ORIGIN before
			// it.
			apply(entry.base, entry, i);
		}
	}

	/**
	 * Applies two frames at once: of the primary frame the transforms whose skeleton index is in
	 * mask (the parts the primary sequence moves, up to the 9999999 that ends it), of the
	 * secondary the others; the origin transforms of both.
	 */
	final void applyInterleaved(DefinitionArchive primary, int primaryFrame, DefinitionArchive secondary, int secondaryFrame, int[] mask) {
		if (mask == null) {
			// Without a mask the secondary frame is ignored.
			applyFrame(primary, primaryFrame);
			return;
		}
		EntryData first = primary.entries[primaryFrame];
		EntryData second = secondary.entries[secondaryFrame];
		// Pass 0 takes the primary entry, pass 1 the secondary; a null entry is skipped, and each
		// pass restarts the origin at 0.
		for (int pass = 0; pass < 2; pass++) {
			EntryData entry = pass == 0 ? first : second;
			if (entry == null) {
				continue;
			}
			originX = originY = originZ = 0;
			for (int i = 0; i < entry.transforms.length; i++) {
				int index = entry.transforms[i];
				boolean masked = false;
				for (int m = 0; m < mask.length && mask[m] != 9999999; m++) {
					masked |= mask[m] == index;
				}
				// Example: with mask {3, 9999999}, index 3 comes only from the primary and index 5
				// only from the secondary, while an ORIGIN applies from both.
				if (entry.base.types[index] == ORIGIN || masked == (pass == 0)) {
					apply(entry.base, entry, i);
				}
			}
		}
	}

	final void apply(BaseData skeleton, EntryData entry, int i) {
		int index = entry.transforms[i];
		int type = skeleton.types[index];
		int[] labels = skeleton.labels[index];
		int dx = entry.dx[i];
		int dy = entry.dy[i];
		int dz = entry.dz[i];
		if (type == ALPHA) {
			if (faceAlphas == null) {
				// Writes into the array faceAlphas refers to, which after copyForSequence(true) is
				// also the source model's; dy and dz are ignored.
				faceAlphas = new byte[faceCount];
			}
			for (int label : labels) {
				if (label < faceGroups.length) {
					for (int face : faceGroups[label]) {
						// Clamped to 0-255: alpha 250 with dx 10 becomes 255, alpha 5 with dx -10
						// becomes 0.
						faceAlphas[face] = (byte) Math.max(0, Math.min(255, (faceAlphas[face] & 0xff) + dx));
					}
				}
			}
			return;
		}
		int count = 0;
		// Summed as long so large coordinates cannot overflow before the average; a label listed
		// twice moves its vertices twice.
		long sumX = 0, sumY = 0, sumZ = 0;
		for (int label : labels) {
			if (label >= vertexGroups.length) {
				continue;
			}
			for (int vertex : vertexGroups[label]) {
				if (type == ORIGIN) {
					sumX += verticesX[vertex];
					sumY += verticesY[vertex];
					sumZ += verticesZ[vertex];
					count++;
				} else if (type == TRANSLATE) {
					verticesX[vertex] += dx;
					verticesY[vertex] += dy;
					verticesZ[vertex] += dz;
				} else if (type == ROTATE) {
					rotateVertex(vertex, dx, dy, dz);
				} else if (type == SCALE) {
					// Scales about the origin, 128 being unchanged: x 300, originX 100 and dx 64
					// give 100 + 200 * 64 / 128 = 200, truncating toward zero.
					verticesX[vertex] = originX + (verticesX[vertex] - originX) * dx / 128;
					verticesY[vertex] = originY + (verticesY[vertex] - originY) * dy / 128;
					verticesZ[vertex] = originZ + (verticesZ[vertex] - originZ) * dz / 128;
				}
			}
		}
		if (type == ORIGIN) {
			// The mean of the labels' vertices plus the offset: x 100 and 300 with dx 10 give 210;
			// with no vertices, just dx.
			originX = dx + (count == 0 ? 0 : (int) (sumX / count));
			originY = dy + (count == 0 ? 0 : (int) (sumY / count));
			originZ = dz + (count == 0 ? 0 : (int) (sumZ / count));
		}
	}

	/** Turns one vertex about the origin: z about the z axis, then x about x, then y about the vertical (2048 a turn). */
	final void rotateVertex(int vertex, int x, int y, int z) {
		int vx = verticesX[vertex] - originX;
		int vy = verticesY[vertex] - originY;
		int vz = verticesZ[vertex] - originZ;
		// & 2047 wraps any angle, negative too: -1 reads entry 2047.
		int sine = TrigTables.sine[z & 2047];
		int cosine = TrigTables.cosine[z & 2047];
		// Shifting right 16 bits drops the tables' fixed-point scale; turned holds the new x so
		// the next line still uses the old vx.
		int turned = vx * cosine - vy * sine >> 16;
		vy = vx * sine + vy * cosine >> 16;
		vx = turned;
		sine = TrigTables.sine[x & 2047];
		cosine = TrigTables.cosine[x & 2047];
		turned = vy * cosine - vz * sine >> 16;
		vz = vy * sine + vz * cosine >> 16;
		vy = turned;
		sine = TrigTables.sine[y & 2047];
		cosine = TrigTables.cosine[y & 2047];
		turned = vx * cosine + vz * sine >> 16;
		vz = vz * cosine - vx * sine >> 16;
		vx = turned;
		verticesX[vertex] = vx + originX;
		verticesY[vertex] = vy + originY;
		verticesZ[vertex] = vz + originZ;
	}

	/**
	 * Fits the model standing at (x, z) with its base at height y to the ground heights (the
	 * tile corners of the plane, 128 units apart): each vertex is lowered or raised by how the
	 * ground under it differs from y, fully at the base and less with height, not at all from
	 * clipHeight up (clipHeight 0: every vertex). With copy the model is left as it is and a
	 * fitted copy returned.
	 */
	final Frame applyLighting(int[][] heights, int x, int y, int z, boolean copy, int clipHeight) {
		// The copy clones vertices only; its alphas and faces stay shared with this model.
		Frame frame = copy ? copyForSequence(true) : this;
		fitToGround(frame.verticesX, frame.verticesY, frame.verticesZ, frame.vertexCount, heights, x, y, z, clipHeight);
		return frame;
	}

	static void fitToGround(int[] verticesX, int[] verticesY, int[] verticesZ, int count, int[][] heights, int x, int y, int z, int clipHeight) {
		for (int vertex = 0; vertex < count; vertex++) {
			// Clamped so tileX + 1 stays inside heights: with 104 columns groundX tops out at 103
			// * 128 - 1 = 13183, tileX 102.
			int groundX = Math.max(0, Math.min((heights.length - 1) * 128 - 1, x + verticesX[vertex]));
			int groundZ = Math.max(0, Math.min((heights[0].length - 1) * 128 - 1, z + verticesZ[vertex]));
			int tileX = groundX >> 7;
			int tileZ = groundZ >> 7;
			int fineX = groundX & 127;
			int fineZ = groundZ & 127;
			// Blends corners along x, then the two edges along z: fineX 32 weights the tileX
			// corner 96/128 and the tileX + 1 corner 32/128.
			int south = heights[tileX][tileZ] * (128 - fineX) + heights[tileX + 1][tileZ] * fineX >> 7;
			int north = heights[tileX][tileZ + 1] * (128 - fineX) + heights[tileX + 1][tileZ + 1] * fineX >> 7;
			int shift = (south * (128 - fineZ) + north * fineZ >> 7) - y;
			if (clipHeight == 0) {
				verticesY[vertex] += shift;
			} else if (-verticesY[vertex] < clipHeight) {
				// Scaled by height: with clipHeight 200 a vertex at y -100 takes half the shift,
				// one at y -200 or higher none.
				verticesY[vertex] += shift * (clipHeight + verticesY[vertex]) / clipHeight;
			}
		}
	}

	/** Works out the bounds and the height (modelHeight: how far the highest point is above 0). */
	final void calculateBounds() {
		// Starting top and bottom at 0 keeps the height and bottom from going below 0.
		int top = 0;
		minX = minZ = Integer.MAX_VALUE;
		maxX = maxZ = Integer.MIN_VALUE;
		bottom = 0;
		radius = 0;
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			int x = verticesX[vertex];
			int y = verticesY[vertex];
			int z = verticesZ[vertex];
			top = Math.max(top, -y);
			bottom = Math.max(bottom, y);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minZ = Math.min(minZ, z);
			maxZ = Math.max(maxZ, z);
			// Computed in double so the squares cannot overflow int.
			radius = Math.max(radius, (int) Math.ceil(Math.sqrt((double) x * x + (double) z * z)));
		}
		if (vertexCount == 0) {
			// An empty model gets 0 bounds instead of the MAX and MIN start values.
			minX = maxX = minZ = maxZ = 0;
		}
		modelHeight = top * 1222273457;
	}

	final int getHeight() {
		// Recomputes every bound, a pass over all vertices, on each call.
		calculateBounds();
		return modelHeight * -1216200879;
	}

	/**
	 * A copy for a sequence frame to change; with shareAlpha the transparency values are shared.
	 */
	final Frame copyForSequence(boolean shareAlpha) {
		// Only vertices are cloned, alphas too when not shared and present; bounds and renderFlag
		// start at defaults until set again.
		Frame copy = new Frame();
		copy.vertexCount = vertexCount;
		copy.verticesX = verticesX.clone();
		copy.verticesY = verticesY.clone();
		copy.verticesZ = verticesZ.clone();
		copy.faceCount = faceCount;
		copy.faceA = faceA;
		copy.faceB = faceB;
		copy.faceC = faceC;
		copy.faceColors = faceColors;
		copy.faceAlphas = shareAlpha || faceAlphas == null ? faceAlphas : faceAlphas.clone();
		copy.faceTextures = faceTextures;
		copy.vertexGroups = vertexGroups;
		copy.faceGroups = faceGroups;
		copy.modelHeight = modelHeight;
		copy.singleTile = singleTile;
		return copy;
	}

	/**
	 * A copy for a spot animation frame to change; with shareAlpha the transparency values are
	 * shared.
	 */
	final Frame copyForSpotAnim(boolean shareAlpha) {
		return copyForSequence(shareAlpha);
	}

	final void translate(int x, int y, int z) {
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			verticesX[vertex] += x;
			verticesY[vertex] += y;
			verticesZ[vertex] += z;
		}
	}

	/** One quarter turn in the direction of orientation 1: (x, z) becomes (z, -x). */
	final void rotateQuarter() {
		// Example: (x 10, z 20) becomes (x 20, z -10).
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			int x = verticesX[vertex];
			verticesX[vertex] = verticesZ[vertex];
			verticesZ[vertex] = -x;
		}
	}

	/** One quarter turn against the direction of orientation 1 (three of rotateQuarter). */
	final void rotateClockwise() {
		// (x, z) becomes (-z, x): (10, 20) becomes (-20, 10).
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			int z = verticesZ[vertex];
			verticesZ[vertex] = verticesX[vertex];
			verticesX[vertex] = -z;
		}
	}

	final void rotateHalf() {
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			verticesX[vertex] = -verticesX[vertex];
			verticesZ[vertex] = -verticesZ[vertex];
		}
	}

	/** Tilts the model about the x axis by angle (2048 a turn): its nose up or down. */
	final void pitch(int angle) {
		int sine = TrigTables.sine[angle & 2047];
		int cosine = TrigTables.cosine[angle & 2047];
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			int y = verticesY[vertex];
			int z = verticesZ[vertex];
			// Same 16-bit fixed-point shift as rotateVertex; x is unchanged.
			verticesY[vertex] = y * cosine - z * sine >> 16;
			verticesZ[vertex] = y * sine + z * cosine >> 16;
		}
	}

	/** Scales each axis by its value / 128. */
	final void scale(int x, int y, int z) {
		for (int vertex = 0; vertex < vertexCount; vertex++) {
			// 128 keeps a coordinate, 256 doubles it; 3 * 64 / 128 truncates to 1.
			verticesX[vertex] = verticesX[vertex] * x / 128;
			verticesY[vertex] = verticesY[vertex] * y / 128;
			verticesZ[vertex] = verticesZ[vertex] * z / 128;
		}
	}

	/** Stand-in: the renderer draws no model. */
	final void render(int zero, int yaw, int roll, int pitch, int x, int y, int z) {
	}

	/** Stand-in: the renderer draws no model. */
	final void renderScaled(int zero, int yaw, int roll, int pitch, int x, int y, int z, int zoom) {
	}
}
