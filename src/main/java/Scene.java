/**
 * The scene graph: for each plane and tile what stands there (ground, walls, wall decorations,
 * objects, ground decorations, item piles), plus the entities added for one frame. The 3D drawing
 * of it is a renderer (see the README's stand-ins); what is stored and looked up is real.
 */
public class Scene {

	/** The tile the player clicked in the last drawn frame, or -1. */
	static int clickedTileX = -1;
	static int clickedTileY = -1;
	static boolean lowDetail;

	final int planes;
	final int width;
	final int height;
	final int[][][] heights;

	Scene(int planes, int width, int height, int[][][] heights) {
		this.planes = planes;
		this.width = width;
		this.height = height;
		this.heights = heights;
	}

	/** The camera distance for each of the 9 pitch steps (pitch 128 + 32 * step). */
	static int[] viewZooms;
	static int viewportWidth;
	static int viewportHeight;
	/**
	 * The visibility map: [pitch step][yaw step of 64][dx + 25][dy + 25] is true when the tile's
	 * point at the highest (-maxHeight) or the lowest (minHeight) ground height falls on the
	 * viewport or within 128 pixels of it.
	 */
	static boolean[][][][] visibleTiles;

	/**
	 * Sets up the view distances: zooms holds the zoom per camera pitch step, and the visibility
	 * map is built for every pitch and yaw step, for tiles up to 25 from the camera's focus.
	 */
	static void setViewport(int[] zooms, int minHeight, int maxHeight, int width, int height) {
		viewZooms = zooms;
		viewportWidth = width;
		viewportHeight = height;
		visibleTiles = new boolean[zooms.length][32][51][51];
		for (int step = 0; step < zooms.length; step++) {
			int pitch = 128 + step * 32;
			int pitchSin = TrigTables.sine[pitch];
			int pitchCos = TrigTables.cosine[pitch];
			for (int yawStep = 0; yawStep < 32; yawStep++) {
				int yaw = yawStep * 64;
				int yawSin = TrigTables.sine[yaw];
				int yawCos = TrigTables.cosine[yaw];
				for (int dx = -25; dx <= 25; dx++) {
					for (int dy = -25; dy <= 25; dy++) {
						boolean visible = false;
						for (int level = -maxHeight; level <= minHeight && !visible; level += minHeight + maxHeight) {
							visible = projectsOnViewport(dx * 128, level, dy * 128, pitchSin, pitchCos, yawSin, yawCos, zooms[step]);
						}
						visibleTiles[step][yawStep][dx + 25][dy + 25] = visible;
					}
				}
			}
		}
	}

	/**
	 * Whether the point (x, z, y) relative to the focus lands on the viewport when the camera looks
	 * at the focus from distance zoom, as BitPacketBuffer.projectToScreen projects it.
	 */
	private static boolean projectsOnViewport(int x, int z, int y, int pitchSin, int pitchCos, int yawSin, int yawCos, int zoom) {
		int rotatedX = yawSin * y + yawCos * x >> 16;
		int rotatedZ = yawCos * y - yawSin * x >> 16;
		int vertical = pitchCos * z - pitchSin * rotatedZ >> 16;
		int depth = (rotatedZ * pitchCos + pitchSin * z >> 16) + zoom;
		if (depth < 50 || depth > 3500) {
			return false;
		}
		int screenX = (rotatedX << 9) / depth;
		int screenY = (vertical << 9) / depth;
		return screenX >= -viewportWidth / 2 - 128 && screenX <= viewportWidth / 2 + 128 && screenY >= -viewportHeight / 2 - 128 && screenY <= viewportHeight / 2 + 128;
	}

	final void clear() {
		throw new UnsupportedOperationException();
	}

	final void setMinPlane(int plane) {
		throw new UnsupportedOperationException();
	}

	final void addGroundDecoration(int plane, int x, int y, int height, Renderable renderable, int tag, int config) {
		throw new UnsupportedOperationException();
	}

	final void addWall(int plane, int x, int y, int height, Renderable primary, Renderable secondary, int orientation, int orientation2, int tag, int config) {
		throw new UnsupportedOperationException();
	}

	final void addDecoration(int plane, int x, int y, int height, Renderable primary, Renderable secondary, int orientation, int orientation2, int offsetX, int offsetY, int tag, int config) {
		throw new UnsupportedOperationException();
	}

	final void setWallDecorationOffset(int plane, int x, int y, int offset) {
		throw new UnsupportedOperationException();
	}

	final boolean addObject(int plane, int x, int y, int height, int sizeX, int sizeY, Renderable renderable, int yaw, int tag, int config) {
		throw new UnsupportedOperationException();
	}

	final void addItemPile(int plane, int x, int y, int height, Renderable top, int tag, Renderable middle, Renderable bottom) {
		throw new UnsupportedOperationException();
	}

	final void removeItemPile(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Adds an entity for the next frame only, centred at (x, y) scene units with the given radius.
	 */
	final boolean addEntity(int plane, int x, int y, int z, int radius, Renderable entity, int yaw, int tag, boolean dynamic) {
		throw new UnsupportedOperationException();
	}

	final void clearEntities() {
		throw new UnsupportedOperationException();
	}

	final BitFlags getBitFlags(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	final WallDecorTile getWallDecor(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	final FloorDecorTile getFloorDecor(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	final GroundTile getGroundTile(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	final int getWallTag(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	final int wallDecorationTag(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	final int getObjectTag(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	final int getDecorationTag(int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The type and orientation byte stored with the thing whose tag is tag on that tile, or -1.
	 */
	final int getConfig(int plane, int x, int y, int tag) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Asks the next drawn frame to find the tile under the mouse; it is then stored in
	 * clickedTileX and clickedTileY.
	 */
	final void setClickTarget(int plane, int screenX, int screenY) {
		throw new UnsupportedOperationException();
	}

	final void drawScene(int cameraX, int cameraZ, int cameraY, int pitch, int yaw, int plane) {
		throw new UnsupportedOperationException();
	}

	final void drawMinimapTile(int[] pixels, int offset, int width, int plane, int x, int y) {
		throw new UnsupportedOperationException();
	}
}
