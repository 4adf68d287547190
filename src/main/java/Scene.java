/**
 * The scene graph: for each plane and tile what stands there (ground, walls, wall decorations,
 * objects, ground decorations, item piles), plus the entities added for one frame. The 3D drawing
 * of it is a renderer (see the README's stand-ins); what is stored and looked up is real.
 */
public class Scene {

	/** The tile the player clicked in the last drawn frame, or -1. */
	static int clickedTileX = -1;
	/**
	 * Set together with clickedTileX by drawScene, and only when the click ray hits the scene; a
	 * miss leaves both at their last values.
	 */
	static int clickedTileY = -1;
	static boolean lowDetail;

	final int planes;
	final int width;
	final int height;
	/**
	 * Corner heights [plane][x][y]; tileAt reads them at the scene centre and at each tile it
	 * lands on.
	 */
	final int[][][] heights;

	Scene(int planes, int width, int height, int[][][] heights) {
		this.planes = planes;
		this.width = width;
		this.height = height;
		this.heights = heights;
		// Every slot starts null; tile() fills a slot on first write, so a tile that is never
		// touched holds no object.
		this.tiles = new SceneTile[planes][width][height];
	}

	/** The tile slots, [plane][x][y]; null where nothing was ever placed. */
	final SceneTile[][][] tiles;
	/** The lowest plane the scene draws from. */
	int minPlane;

	/** The slot of a tile, made on first use. */
	final SceneTile tile(int plane, int x, int y) {
		// Only the add and set methods call this; the getters and remove methods index tiles
		// directly, so a lookup never creates a slot.
		SceneTile tile = tiles[plane][x][y];
		if (tile == null) {
			tile = new SceneTile(plane, x, y);
			tiles[plane][x][y] = tile;
		}
		return tile;
	}

	/**
	 * Sets the ground of a tile: underlay and overlay ids (0 for none), the overlay's shape and
	 * rotation, the four corner heights and the colours the minimap shows.
	 */
	final void setGround(int plane, int x, int y, int underlay, int overlay, int shape, int rotation, int heightSW, int heightSE, int heightNE, int heightNW, int underlayRgb, int overlayRgb) {
		SceneTile tile = tile(plane, x, y);
		tile.hasGround = true;
		tile.underlay = underlay;
		tile.overlay = overlay;
		tile.shape = shape;
		tile.rotation = rotation;
		tile.heightSW = heightSW;
		tile.heightSE = heightSE;
		tile.heightNE = heightNE;
		tile.heightNW = heightNW;
		tile.underlayRgb = underlayRgb;
		tile.overlayRgb = overlayRgb;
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
		// The 32 yaw steps of 64 cover the 2048-unit turn; 51 by 51 covers offsets -25..25 on each
		// axis, stored shifted by 25 so dx = -25 lands at index 0.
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
						// Two heights are tested: level starts at -maxHeight and one step of
						// minHeight + maxHeight reaches minHeight (300 and 500 give -500, then
						// 300); the loop stops at the first visible one.
						for (int level = -maxHeight; level <= minHeight && !visible; level += minHeight + maxHeight) {
							// dx and dy are tile offsets, multiplied by 128 to give scene units.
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
		// Rotates around the vertical axis by yaw, then the next two lines tilt by pitch; each >>
		// 16 scales the product of two table values back down.
		int rotatedX = yawSin * y + yawCos * x >> 16;
		int rotatedZ = yawCos * y - yawSin * x >> 16;
		int vertical = pitchCos * z - pitchSin * rotatedZ >> 16;
		// The zoom moves the camera back from the focus along the view direction, so the focus
		// itself sits at depth zoom.
		int depth = (rotatedZ * pitchCos + pitchSin * z >> 16) + zoom;
		// Points nearer than 50 or farther than 3500 count as unseen; the lower bound also keeps
		// the division below away from zero and negative depths.
		if (depth < 50 || depth > 3500) {
			return false;
		}
		// << 9 multiplies by 512, the same as FOCAL_LENGTH; rotatedX 256 at depth 1024 gives
		// screenX 128.
		int screenX = (rotatedX << 9) / depth;
		int screenY = (vertical << 9) / depth;
		// Coordinates are relative to the viewport centre, so a 512 by 334 viewport accepts x in
		// -384..384 and y in -295..295 (half the size plus the 128-pixel margin).
		return screenX >= -viewportWidth / 2 - 128 && screenX <= viewportWidth / 2 + 128 && screenY >= -viewportHeight / 2 - 128 && screenY <= viewportHeight / 2 + 128;
	}

	/** Empties every tile slot. */
	final void clear() {
		// Drops every slot so the next region starts with empty tiles; the per-frame entity list
		// is left alone, and clearEntities empties it.
		for (int plane = 0; plane < planes; plane++) {
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					tiles[plane][x][y] = null;
				}
			}
		}
		minPlane = 0;
	}

	final void setMinPlane(int plane) {
		minPlane = plane;
	}

	final void addGroundDecoration(int plane, int x, int y, int height, Renderable renderable, int tag, int config) {
		// A null model adds nothing and leaves any decoration already on the tile in place.
		if (renderable == null) {
			return;
		}
		GroundTile decoration = new GroundTile();
		decoration.renderable = renderable;
		decoration.tag = tag * -2036946949;
		SceneTile tile = tile(plane, x, y);
		tile.groundDecoration = decoration;
		tile.groundDecorationConfig = config;
	}

	/** A wall: primary on the orientation's edge, secondary (a corner's second side) on orientation2's. */
	final void addWall(int plane, int x, int y, int height, Renderable primary, Renderable secondary, int orientation, int orientation2, int tag, int config) {
		// Nothing is added only when both sides are null; a wall with only a secondary model is
		// still stored.
		if (primary == null && secondary == null) {
			return;
		}
		BitFlags wall = new BitFlags();
		wall.primary = primary;
		wall.secondary = secondary;
		wall.counter = tag * 539691857;
		SceneTile tile = tile(plane, x, y);
		// A tile holds one wall, so adding another replaces the first.
		tile.wall = wall;
		tile.wallConfig = config;
	}

	final void addDecoration(int plane, int x, int y, int height, Renderable primary, Renderable secondary, int orientation, int orientation2, int offsetX, int offsetY, int tag, int config) {
		// Unlike addWall, a missing primary drops the decoration even when a secondary is given.
		if (primary == null) {
			return;
		}
		WallDecorTile decoration = new WallDecorTile();
		decoration.primary = primary;
		decoration.secondary = secondary;
		decoration.tag = tag * 1159799589;
		SceneTile tile = tile(plane, x, y);
		tile.wallDecoration = decoration;
		tile.wallDecorationConfig = config;
	}

	/** Pushes the wall decoration of a tile off its wall by offset units. */
	final void setWallDecorationOffset(int plane, int x, int y, int offset) {
		// Reads the slot directly, so a tile with no slot or no decoration is left untouched and
		// the offset is not kept for a later decoration.
		SceneTile tile = tiles[plane][x][y];
		if (tile != null && tile.wallDecoration != null) {
			tile.wallDecorationOffset = offset;
		}
	}

	/**
	 * Adds an object covering sizeX x sizeY tiles from (x, y); false when it does not fit the scene
	 * or a tile it covers already holds five objects.
	 */
	final boolean addObject(int plane, int x, int y, int height, int sizeX, int sizeY, Renderable renderable, int yaw, int tag, int config) {
		if (renderable == null) {
			// A null model counts as placed: true is returned and nothing is stored.
			return true;
		}
		// Bounds use the whole footprint: at width 104, x 102 with sizeX 2 fits and sizeX 3 does
		// not.
		if (x < 0 || y < 0 || x + sizeX > width || y + sizeY > this.height) {
			return false;
		}
		// Every covered tile is checked before any is written, so a refused object leaves no tile
		// partly filled.
		for (int tileX = x; tileX < x + sizeX; tileX++) {
			for (int tileY = y; tileY < y + sizeY; tileY++) {
				SceneTile tile = tiles[plane][tileX][tileY];
				if (tile != null && tile.objectCount >= tile.objects.length) {
					return false;
				}
			}
		}
		// One instance is shared by every covered tile; removeObject finds the copies by identity.
		FloorDecorTile object = new FloorDecorTile();
		object.renderable = renderable;
		object.tag = tag * 1562851305;
		for (int tileX = x; tileX < x + sizeX; tileX++) {
			for (int tileY = y; tileY < y + sizeY; tileY++) {
				// tile() is used here, not the array, because a covered tile may not have a slot
				// yet.
				SceneTile tile = tile(plane, tileX, tileY);
				tile.objects[tile.objectCount] = object;
				tile.objectConfigs[tile.objectCount] = config;
				tile.objectCount++;
			}
		}
		return true;
	}

	final void removeWall(int plane, int x, int y) {
		SceneTile tile = tiles[plane][x][y];
		if (tile != null) {
			tile.wall = null;
		}
	}

	final void removeWallDecoration(int plane, int x, int y) {
		SceneTile tile = tiles[plane][x][y];
		if (tile != null) {
			tile.wallDecoration = null;
		}
	}

	final void removeGroundDecoration(int plane, int x, int y) {
		SceneTile tile = tiles[plane][x][y];
		if (tile != null) {
			tile.groundDecoration = null;
		}
	}

	/** Removes the object whose south-west tile this is from every tile it covers. */
	final void removeObject(int plane, int x, int y) {
		// Only the object whose tag names (x, y) is found, so calling this from any other tile the
		// object covers does nothing.
		FloorDecorTile object = getFloorDecor(plane, x, y);
		if (object == null) {
			return;
		}
		// The footprint size is not stored, so every tile from (x, y) to the scene's far corner is
		// scanned for the same instance.
		for (int tileX = x; tileX < width; tileX++) {
			for (int tileY = y; tileY < height; tileY++) {
				SceneTile tile = tiles[plane][tileX][tileY];
				for (int index = 0; tile != null && index < tile.objectCount; index++) {
					if (tile.objects[index] == object) {
						// Removal keeps order: later entries shift down one place in both parallel
						// arrays, and the freed last object slot is nulled; with count 3, removing
						// index 0 moves entries 1 and 2 to 0 and 1.
						tile.objectCount--;
						System.arraycopy(tile.objects, index + 1, tile.objects, index, tile.objectCount - index);
						System.arraycopy(tile.objectConfigs, index + 1, tile.objectConfigs, index, tile.objectCount - index);
						tile.objects[tile.objectCount] = null;
						// An instance appears at most once on a tile, so the scan of that tile
						// ends at the match.
						break;
					}
				}
			}
		}
	}

	final void addItemPile(int plane, int x, int y, int height, Renderable top, int tag, Renderable middle, Renderable bottom) {
		// Replaces any pile already on the tile.
		SceneTile tile = tile(plane, x, y);
		tile.pileTop = top;
		tile.pileMiddle = middle;
		tile.pileBottom = bottom;
		tile.pileTag = tag;
		tile.pileHeight = height;
	}

	final void removeItemPile(int plane, int x, int y) {
		SceneTile tile = tiles[plane][x][y];
		if (tile != null) {
			tile.pileTop = null;
			tile.pileMiddle = null;
			tile.pileBottom = null;
			// A tag of 0 means none: hover ignores it when drawScene picks what is under the
			// mouse.
			tile.pileTag = 0;
		}
	}

	/**
	 * Adds an entity for the next frame only, centred at (x, y) scene units with the given radius.
	 */
	final boolean addEntity(int plane, int x, int y, int z, int radius, Renderable entity, int yaw, int tag, boolean dynamic) {
		// x and y are scene units, 128 to a tile, so x >> 7 is the tile column (x 1000 lands in
		// tile 7); rejected input returns false and adds nothing.
		if (entity == null || plane < 0 || plane >= planes || x < 0 || y < 0 || x >> 7 >= width || y >> 7 >= height) {
			return false;
		}
		// The list grows with every call until clearEntities runs, so each frame needs its own
		// clear.
		entities.add(new FrameEntity(plane, x, y, z, radius, entity, yaw, tag));
		return true;
	}

	final void clearEntities() {
		entities.clear();
	}

	/** An entity added for one frame: its centre (scene units), height, radius and tag. */
	static final class FrameEntity {
		/**
		 * x and y are scene units and z the height, all used as given by the hit test in
		 * drawScene.
		 */
		final int plane, x, y, z, radius, yaw, tag;
		final Renderable entity;
		/** The height of the entity's model this frame. */
		int height;

		FrameEntity(int plane, int x, int y, int z, int radius, Renderable entity, int yaw, int tag) {
			this.plane = plane;
			this.x = x;
			this.y = y;
			this.z = z;
			this.radius = radius;
			this.entity = entity;
			this.yaw = yaw;
			this.tag = tag;
		}
	}

	/** The entities of the frame being drawn. */
	final java.util.List<FrameEntity> entities = new java.util.ArrayList<>();

	final BitFlags getBitFlags(int plane, int x, int y) {
		SceneTile tile = tiles[plane][x][y];
		return tile == null ? null : tile.wall;
	}

	final WallDecorTile getWallDecor(int plane, int x, int y) {
		SceneTile tile = tiles[plane][x][y];
		return tile == null ? null : tile.wallDecoration;
	}

	/** The object whose south-west tile this is (a large object is found on its first tile only). */
	final FloorDecorTile getFloorDecor(int plane, int x, int y) {
		SceneTile tile = tiles[plane][x][y];
		if (tile == null) {
			return null;
		}
		for (int index = 0; index < tile.objectCount; index++) {
			FloorDecorTile object = tile.objects[index];
			// The low 7 bits of the tag hold x and the next 7 hold y, so 394 = 10 + 3 * 128 names
			// tile (10, 3); only the object's own south-west tile matches.
			int tag = object.tag * 2122780761;
			if ((tag & 127) == x && (tag >> 7 & 127) == y) {
				return object;
			}
		}
		return null;
	}

	final GroundTile getGroundTile(int plane, int x, int y) {
		SceneTile tile = tiles[plane][x][y];
		return tile == null ? null : tile.groundDecoration;
	}

	final int getWallTag(int plane, int x, int y) {
		BitFlags wall = getBitFlags(plane, x, y);
		// Each of these getters returns 0 when the tile or the thing is missing, and 0 is also the
		// value hover skips.
		return wall == null ? 0 : wall.counter * -77259343;
	}

	final int wallDecorationTag(int plane, int x, int y) {
		WallDecorTile decoration = getWallDecor(plane, x, y);
		return decoration == null ? 0 : decoration.tag * 1625964717;
	}

	final int getObjectTag(int plane, int x, int y) {
		FloorDecorTile object = getFloorDecor(plane, x, y);
		return object == null ? 0 : object.tag * 2122780761;
	}

	final int getDecorationTag(int plane, int x, int y) {
		GroundTile decoration = getGroundTile(plane, x, y);
		return decoration == null ? 0 : decoration.tag * -1921889485;
	}

	/**
	 * The type and orientation byte stored with the thing whose tag is tag on that tile, or -1.
	 */
	final int getConfig(int plane, int x, int y, int tag) {
		// Checks in a fixed order (wall, wall decoration, ground decoration, then objects) and
		// returns the first match, so a tag shared by two things gives the first one's config; &
		// 255 keeps only the low byte.
		SceneTile tile = tiles[plane][x][y];
		if (tile == null) {
			return -1;
		}
		if (tile.wall != null && tile.wall.counter * -77259343 == tag) {
			return tile.wallConfig & 255;
		}
		if (tile.wallDecoration != null && tile.wallDecoration.tag * 1625964717 == tag) {
			return tile.wallDecorationConfig & 255;
		}
		if (tile.groundDecoration != null && tile.groundDecoration.tag * -1921889485 == tag) {
			return tile.groundDecorationConfig & 255;
		}
		for (int index = 0; index < tile.objectCount; index++) {
			if (tile.objects[index].tag * 2122780761 == tag) {
				return tile.objectConfigs[index] & 255;
			}
		}
		return -1;
	}

	/**
	 * Asks the next drawn frame to find the tile under the mouse; it is then stored in
	 * clickedTileX and clickedTileY.
	 */
	final void setClickTarget(int plane, int screenX, int screenY) {
		// The click is only recorded here; the next drawScene resolves it, because that needs the
		// camera.
		clickPending = true;
		clickPlane = plane;
		clickScreenX = screenX;
		clickScreenY = screenY;
	}

	/**
	 * Cleared by drawScene whether or not the ray hits a tile, so a missed click is dropped, not
	 * retried.
	 */
	boolean clickPending;
	int clickPlane;
	int clickScreenX;
	int clickScreenY;

	/** The focal length of the stand-in projection, in pixels. */
	static final int FOCAL_LENGTH = 512;

	/**
	 * Draws the frame as the renderer stand-in does: a flat fill of the viewport (the current 2D
	 * clip). What is asked of the scene is real: with the mouse in the viewport (Frame.inViewport)
	 * the tags of the entities and of the things on the tile under it are recorded in
	 * MouseTargets.tags (Frame.hoveredCount of them), and a pending click target
	 * (setClickTarget) becomes clickedTileX, clickedTileY. The view: camera at cameraX, cameraY
	 * (scene units) and height cameraZ (smaller is higher), yaw 0 looking north and 512 west,
	 * pitch from level (0) down, 2048 units a turn, projected with FOCAL_LENGTH around the
	 * Rasterizer origin.
	 */
	final void drawScene(int cameraX, int cameraZ, int cameraY, int pitch, int yaw, int plane) {
		Raster.fillRect(Raster.clipLeft, Raster.clipTop, Raster.clipRight - Raster.clipLeft,
				Raster.clipBottom - Raster.clipTop, 0x3f5f2f);
		// At 2048 units a turn, yaw 512 is a quarter turn: at pitch 0 forward becomes (-1, 0, 0),
		// pointing west, and yaw 0 gives (0, 1, 0), north.
		double yawAngle = yaw * Math.PI / 1024.0;
		double pitchAngle = pitch * Math.PI / 1024.0;
		double[] forward = { -Math.sin(yawAngle) * Math.cos(pitchAngle), Math.cos(yawAngle) * Math.cos(pitchAngle),
				Math.sin(pitchAngle) };
		// right stays level, so the camera never rolls.
		double[] right = { Math.cos(yawAngle), Math.sin(yawAngle), 0.0 };
		// down on the screen: right x forward
		double[] down = { right[1] * forward[2] - right[2] * forward[1], right[2] * forward[0] - right[0] * forward[2],
				right[0] * forward[1] - right[1] * forward[0] };
		// Ordered x, y, z like the vectors, so camera[2] is the height cameraZ.
		double[] camera = { cameraX, cameraY, cameraZ };
		if (clickPending) {
			clickPending = false;
			// the click is relative to the viewport, the projection's origin to the 2D clip's
			int[] tile = tileAt(camera, forward, right, down, Raster.clipLeft + clickScreenX, Raster.clipTop + clickScreenY, clickPlane);
			if (tile != null) {
				clickedTileX = tile[0];
				clickedTileY = tile[1];
			}
		}
		// each entity's model is built (and animated) for the frame as the renderer would, though
		// it draws none; a model's height is its height under the mouse
		for (FrameEntity entity : entities) {
			Renderable model = entity.entity.getModel(0);
			entity.height = model instanceof Frame ? ((Frame) model).getHeight() : 0;
		}
		// Hover picking runs only with the mouse in the viewport; the click and the model heights
		// above are handled either way.
		if (!Frame.inViewport) {
			return;
		}
		int mouseX = Raster.clipLeft + Frame.viewportX;
		int mouseY = Raster.clipTop + Frame.viewportY;
		// Keys pack x into the high 32 bits and y into the low 32; addEntity rejects negative
		// coordinates, so y's sign never spills into x's half.
		java.util.Set<Long> picked = new java.util.HashSet<>();
		for (FrameEntity entity : entities) {
			double[] point = { entity.x - camera[0], entity.y - camera[1], entity.z - camera[2] };
			// Distance along the view direction; below 50 the entity is behind the camera or too
			// near to project.
			double depth = dot(point, forward);
			// actors on one spot are picked once, by the first added: the menu adds the others
			// on that spot from its tag (SceneClickHandler)
			if (entity.tag == -1 || depth < 50.0 || picked.contains((long) entity.x << 32 | entity.y)) {
				continue;
			}
			// Perspective divide: a point 100 units to the right at depth 512 lands 100 pixels
			// right of the origin.
			double screenX = Rasterizer.originX + dot(point, right) * FOCAL_LENGTH / depth;
			double screenY = Rasterizer.originY + dot(point, down) * FOCAL_LENGTH / depth;
			double radius = entity.radius * (double) FOCAL_LENGTH / depth;
			// from the ground up to the model's top (twice the radius without a model)
			double top = screenY - (entity.height > 0 ? entity.height * (double) FOCAL_LENGTH / depth : radius * 2);
			// The hit box spans one radius either side horizontally and runs from the model's top
			// down to half a radius below the entity's ground point.
			if (Math.abs(mouseX - screenX) <= radius && mouseY <= screenY + radius / 2 && mouseY >= top) {
				hover(entity.tag);
				picked.add((long) entity.x << 32 | entity.y);
			}
		}
		// plane is the highest plane drawn: the things on the tile under the mouse on each plane
		// drawn are picked
		for (int drawn = minPlane; drawn <= plane; drawn++) {
			// Each plane uses its own ground heights, so the same mouse point can pick different
			// tiles on different planes.
			int[] tile = tileAt(camera, forward, right, down, mouseX, mouseY, drawn);
			if (tile != null && tiles[drawn][tile[0]][tile[1]] != null) {
				SceneTile under = tiles[drawn][tile[0]][tile[1]];
				int[] tags = { getWallTag(drawn, tile[0], tile[1]), wallDecorationTag(drawn, tile[0], tile[1]),
						getDecorationTag(drawn, tile[0], tile[1]), under.pileTag };
				// Object tags go first, then wall, wall decoration, ground decoration and pile;
				// hover drops zeros and stops once MouseTargets.tags is full, so the later tags
				// are the first lost.
				for (int index = 0; index < under.objectCount; index++) {
					hover(under.objects[index].tag * 2122780761);
				}
				for (int tag : tags) {
					hover(tag);
				}
			}
		}
	}

	static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	static void hover(int tag) {
		if (tag != 0 && Frame.hoveredCount < MouseTargets.tags.length) {
			MouseTargets.tags[Frame.hoveredCount++] = tag;
		}
	}

	/**
	 * The tile whose ground the screen point shows: the ray through it meets the ground height
	 * of plane (refined twice with the height where it lands), or null off the scene.
	 */
	final int[] tileAt(double[] camera, double[] forward, double[] right, double[] down, int screenX, int screenY, int plane) {
		double[] ray = new double[3];
		for (int axis = 0; axis < 3; axis++) {
			// The ray runs from the camera through the screen point: FOCAL_LENGTH along forward
			// plus the pixel offsets along right and down.
			ray[axis] = forward[axis] * FOCAL_LENGTH + right[axis] * (screenX - Rasterizer.originX)
					+ down[axis] * (screenY - Rasterizer.originY);
		}
		// Heights grow downward (smaller is higher), so only a ray with positive z can reach the
		// ground; a level or upward ray hits nothing.
		if (ray[2] <= 0.0) {
			return null;
		}
		int[] tile = null;
		// The first guess is the ground height at the scene centre; each pass retries with the
		// height of the tile it landed on, which brings uneven ground closer over three passes.
		double ground = heights[plane][width / 2][height / 2];
		for (int pass = 0; pass < 3; pass++) {
			// Worked case: camera z -1000, ground 0 and ray z 256 give distance 3.90625, which
			// stretches the ray to meet height 0.
			double distance = (ground - camera[2]) / ray[2];
			if (distance <= 0.0) {
				return null;
			}
			// Flooring before the shift makes a point just west or south of the scene give a
			// negative tile and return null; truncation would round it to 0.
			int x = (int) Math.floor(camera[0] + ray[0] * distance) >> 7;
			int y = (int) Math.floor(camera[1] + ray[1] * distance) >> 7;
			if (x < 0 || y < 0 || x >= width || y >= height) {
				return null;
			}
			tile = new int[] { x, y };
			ground = heights[plane][x][y];
		}
		return tile;
	}

	/**
	 * Fills the tile's 4 x 4 cell of the minimap at offset (rows width apart) with its overlay
	 * colour, or its underlay colour where it has no overlay; a tile with neither is left as it is.
	 */
	final void drawMinimapTile(int[] pixels, int offset, int width, int plane, int x, int y) {
		// width here is the pixel row stride; it shadows the scene's width field.
		SceneTile tile = tiles[plane][x][y];
		if (tile == null || !tile.hasGround) {
			return;
		}
		// The overlay colour wins when set; -1 marks a missing colour, as for an overlay whose
		// definition is not visible.
		int rgb = tile.overlayRgb != -1 ? tile.overlayRgb : tile.underlayRgb;
		if (rgb == -1) {
			return;
		}
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// With stride 512 and offset 0, rows start at 0, 512, 1024 and 1536, four pixels
				// each.
				pixels[offset + row * width + column] = rgb;
			}
		}
	}
}
