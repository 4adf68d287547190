/**
 * An animated loc in the scene that rebuilds its model each time it is drawn, plus several static
 * helpers. The constructor resolves the animation sequence and, when the loc it replaces shares
 * that sequence, copies its frame and timing. getModel advances the frame by the elapsed client
 * ticks and drops the animation when it runs past its frames with no valid loop. It then asks the
 * loc's definition for a model placed at the footprint centre on the averaged tile height. The
 * static helpers cache item definitions, animate the title flames, blend colours, check that a
 * region's loc models are loaded, and place the camera.
 */
public class DynamicObject extends Renderable {

	/**
	 * Returns the cached definition for id if present. Otherwise it decodes one, merges any parent
	 * template and caches the result. The same id always yields the same instance until the store
	 * evicts it.
	 */
	public static ItemDefinition getItemDefinition(int id, int dummy) {
		// fastCache is keyed by id; a hit skips decoding and template merging.
		ItemDefinition definition = (ItemDefinition) ItemDefinition.fastCache.get(id);
		if (null != definition)
			return definition;
		// Group 10 of the archive. A null result leaves the fresh definition with only its
		// constructor defaults.
		byte[] is = ItemDefinition.archive.getFile(10, id, -2135397779);
		definition = new ItemDefinition();
		definition.cacheKey = id * 967333239;
		if (is != null)
			definition.readParams(new PacketBuffer(is), 432045399);
		// Runs even when no file data exists, so a missing entry still gets its post-decode
		// defaults.
		definition.pickSlot(-1685557619);
		// A contrast value other than -1 names a template. The definition is merged from that
		// template and from the definition at ambient, both fetched through this method and so
		// cached as well.
		if (definition.contrast * -1241158911 != -1)
			definition.copyFrom(getItemDefinition(definition.contrast * -1241158911, -1906914565),
					getItemDefinition(definition.ambient * 454960711, -348844098), (byte) 24);
		// The blanking happens before caching, so the stored entry keeps the restricted name and
		// empty options.
		if (!ItemDefinition.membersOnly && definition.interactive) {
			definition.name = GameStrings.restrictedItemName;
			definition.alwaysOn = false;
			definition.options = null;
			definition.actions = null;
			definition.rotationZ = 0;
		}
		// Stored after every change, so later lookups get the merged and possibly blanked object.
		ItemDefinition.fastCache.put(definition, id);
		return definition;
	}

	int animFrame;
	int type;
	int plane;
	/**
	 * The tick on which the current frame began, on the client.loopTick timeline; getModel
	 * rewrites it after it advances frames.
	 */
	int animTime;
	int tileX;
	int tileZ;
	/**
	 * Null when the loc is static or its animation has ended.
	 */
	LocDefinition animation;
	int rotation;
	static BufferCache reservedCache;
	int locId;
	public static final int SIZE_LIMIT = 91;
	static final int DEFAULT_FLAG = 0;

	@Override
	protected final Renderable getModel(int dummy) {
		if (null != animation) {
			// Ticks since the current frame began; this can be large after the loc has not been
			// drawn for a while.
			int elapsed = client.loopTick * -1399128113 - animTime * -739870329;
			// Only looping animations are capped, so a long pause skips ahead at most 100 cycles.
			if (elapsed > 100 && animation.lightness * -2013789281 > 0)
				elapsed = 100;
			// faces holds each frame's length in ticks and colors the frame list. Whole frames are
			// stepped while elapsed exceeds the current frame's length, and the remainder stays
			// inside the current frame.
			while (elapsed > animation.faces[animFrame * -1140743813]) {
				elapsed -= animation.faces[animFrame * -1140743813];
				animFrame += 113710515;
				if (animFrame * -1140743813 >= animation.colors.length) {
					// Past the last frame the index steps back by lightness frames to loop: with
					// 10 frames and lightness 4 it goes from frame 10 to frame 6.
					animFrame -= animation.lightness * -179334355;
					// A step that lands outside the frame list ends the animation and the loc is
					// drawn static from then on. This happens with lightness 0 or -1, or with a
					// lightness larger than the frame count.
					if (animFrame * -1140743813 < 0 || (animFrame * -1140743813 >= animation.colors.length)) {
						animation = null;
						break;
					}
				}
			}
			// animTime is moved back by the leftover ticks, so the partial frame carries into the
			// next call.
			animTime = (client.loopTick * -1399128113 - elapsed) * -1576141769;
		}
		// The definition is resolved on every call rather than kept, so a changed variant shows on
		// the next draw.
		ObjectType definition = ObjectDefinition.getObjectType(locId * 2045188083, (byte) -119);
		if (definition.transforms != null)
			definition = definition.getVariant(-379568576);
		// transform can yield no definition, in which case nothing is drawn.
		if (definition == null)
			return null;
		int width;
		int length;
		// Rotations 1 and 3 turn the footprint by 90 degrees, swapping width and length.
		if (rotation * 996195283 != 1 && rotation * 996195283 != 3) {
			width = definition.ambient * 1984187635;
			length = definition.brightness * 1545941091;
		} else {
			width = definition.brightness * 1545941091;
			length = definition.ambient * 1984187635;
		}
		// These pick the corner tiles for height sampling. Width 3 gives tileX + 1 and tileX + 2;
		// width 1 gives tileX and tileX + 1.
		int minX = (tileX * -1901274745 + (width >> 1));
		int maxX = (tileX * -1901274745 + (width + 1 >> 1));
		int minZ = (tileZ * 197476867 + (length >> 1));
		int maxZ = (tileZ * 197476867 + (length + 1 >> 1));
		// The height map of the loc's own plane, indexed [x][z].
		int[][] is = SceneData.tileValues[plane * -1819621095];
		// average height of the four corner tiles
		int height = (is[minX][minZ] + is[maxX][minZ] + is[minX][maxZ] + is[maxX][maxZ]) >> 2;
		// Tiles are 128 units wide; adding half the footprint centres the model. With tileX 10 and
		// width 2, localX is 1280 + 128 = 1408.
		int localX = (tileX * -1901274745 << 7) + (width << 6);
		int localZ = (tileZ * 197476867 << 7) + (length << 6);
		// The animation passed may be null, either from the start or because this call ended it.
		return definition.getAnimatedModel(type * 947699933, rotation * 996195283, is, localX, height, localZ, animation,
				animFrame * -1140743813, (byte) 80);
	}

	DynamicObject(int locId, int type, int rotation, int plane, int tileX, int tileZ, int animationId,
			boolean randomizeFrame, Renderable entity) {
		this.locId = locId * 577657147;
		this.type = type * 835196789;
		this.rotation = rotation * -1953213349;
		this.plane = plane * -24214743;
		this.tileX = tileX * 284793911;
		this.tileZ = tileZ * 980351147;
		if (animationId != -1) {
			// animationId -1 skips this block, so the loc has no animation and stays static.
			animation = ObjectDefinition.getSequence(animationId, (byte) -57);
			animFrame = 0;
			// Timing is anchored to the current client tick.
			animTime = client.loopTick * -1533036167 + 1576141769;
			// With replayMode 0, a replacement that shares the old location's animation keeps its
			// frame and timing, so the animation does not restart.
			if (animation.rotZ * 1860893587 == 0 && entity != null && entity instanceof DynamicObject) {
				DynamicObject location = (DynamicObject) entity;
				// Compared by reference, so only the same sequence instance counts as a shared
				// animation.
				if (location.animation == animation) {
					animFrame = location.animFrame * 1;
					animTime = location.animTime * 1;
					// Returns early, so a copied frame is never randomised.
					return;
				}
			}
			// A random start frame keeps identical looping locs out of step; lightness -1 skips
			// it.
			if (randomizeFrame && animation.lightness * -2013789281 != -1) {
				animFrame = (int) (Math.random() * animation.colors.length) * 113710515;
				// animTime is also moved back by a random part of the chosen frame's length, so
				// the loc starts partway into that frame.
				animTime -= ((int) (Math.random() * animation.faces[animFrame * -1140743813]) * -1576141769);
			}
		}
	}

	/**
	 * The buffers hold 256 rows of 128 columns. cycles must lie in 1..256: zero divides by zero at
	 * the roll, and larger values index below zero.
	 */
	static final void updateWeatherEffect(int cycles, int dummy) {
		int rows = 256;
		// pendingTasks advances with the elapsed cycles. When it passes the index table length it
		// wraps, and one of the first 12 runes, picked at random, is passed to Loaders.load, so
		// loaders must hold at least 12 sprites here.
		GameLoader.pendingTasks += cycles * 567685504;
		if (GameLoader.pendingTasks * -850119349 > EffectTables.indexTable.length) {
			GameLoader.pendingTasks -= EffectTables.indexTable.length * -163337117;
			int loaderIndex = (int) (Math.random() * 12.0);
			Loaders.load(GameLoader.loaders[loaderIndex], 1491684885);
		}
		int target = 0;
		// Row r + cycles moves to row r for all but the last cycles rows; with cycles 4 that is
		// 252 rows, or 32256 values.
		int sourceOffset = cycles * 128;
		int count = (rows - cycles) * 128;
		// shift the buffer up by the elapsed rows while fading it
		for (int n = 0; n < count; n++) {
			// Subtracts cycles times a sixth of the pattern value, read at an offset that scrolls
			// with pendingTasks. The offset wraps through the mask because the length is a power
			// of two, and results are clamped at zero.
			int value = (ClientException.lookupTable[sourceOffset + target]
					- (cycles * EffectTables.indexTable[target + GameLoader.pendingTasks * -850119349 & EffectTables.indexTable.length - 1] / 6));
			if (value < 0)
				value = 0;
			ClientException.lookupTable[target++] = value;
		}
		// fill the new bottom rows with random points
		for (int row = rows - cycles; row < rows; row++) {
			int rowOffset = row * 128;
			for (int column = 0; column < 128; column++) {
				// About half of the columns 11..117 become 255 and the rest 0, seeding new heat
				// along the bottom rows.
				if ((int) (Math.random() * 100.0) < 50 && column > 10 && column < 118)
					ClientException.lookupTable[column + rowOffset] = 255;
				else
					ClientException.lookupTable[column + rowOffset] = 0;
			}
		}
		// These are two countdowns, each reduced by the elapsed cycles.
		if (GameLoader.frameCounter * -21561097 > 0)
			GameLoader.frameCounter -= cycles * -208731364;
		if (GameLoader.tickCounter * 1794566415 > 0)
			GameLoader.tickCounter -= cycles * -612657220;
		if (GameLoader.frameCounter * -21561097 == 0 && GameLoader.tickCounter * 1794566415 == 0) {
			// Once both countdowns are zero, a roll below 2000 / cycles starts one of them. Each
			// has about a cycles / 2000 chance per call, so the odds follow the elapsed time.
			int roll = (int) (Math.random() * (2000 / cycles));
			if (roll == 0)
				GameLoader.frameCounter = -1895621632;
			if (roll == 1)
				GameLoader.tickCounter = 2073541632;
		}
		// The per-row offsets scroll up with the buffer.
		for (int row = 0; row < rows - cycles; row++)
			GameLoader.crc[row] = GameLoader.crc[row + cycles];
		// New bottom rows get a sum of three sines of taskIndex, which steps once per new row so
		// the wave stays continuous.
		for (int row = rows - cycles; row < rows; row++) {
			GameLoader.crc[row] = (int) (Math.sin(GameLoader.taskIndex * -732041899 / 14.0) * 16.0
					+ Math.sin(GameLoader.taskIndex * -732041899 / 15.0) * 14.0
					+ Math.sin(GameLoader.taskIndex * -732041899 / 16.0) * 12.0);
			GameLoader.taskIndex -= 2081249283;
		}
		// Counts cycles since the last blur; the number of sparks added below is derived from it.
		GameLoader.progressCounter += cycles * -2069719771;
		// Mixing in the cycle's parity means a single elapsed cycle blurs only on odd cycles.
		int radius = ((cycles + (client.loopTick * -1399128113 & 1)) / 2);
		if (radius > 0) {
			for (int n = 0; n < GameLoader.progressCounter * 774208404; n++) {
				// Sparks of value 192 land in columns 2..125 of the bottom half, rows 128..255.
				int pointX = (int) (Math.random() * 124.0) + 2;
				int pointY = (int) (Math.random() * 128.0) + 128;
				int pointIndex = pointX + (pointY << 7);
				ClientException.lookupTable[pointIndex] = 192;
			}
			// Reset only when a blur runs, so calls without a blur add their sparks to the next
			// one.
			GameLoader.progressCounter = 0;
			// horizontal box blur into the temporary buffer
			for (int row = 0; row < rows; row++) {
				int sum = 0;
				int rowOffset = row * 128;
				// This is a sliding sum over 2 * radius + 1 cells. Edge cells are still divided by
				// the full width, so borders darken.
				for (int column = -radius; column < 128; column++) {
					// The leading edge adds the cell radius places to the right while it is in
					// range, and the trailing edge removes the cell radius + 1 places to the left.
					// Output starts once column reaches 0.
					if (radius + column < 128)
						sum += ClientException.lookupTable[radius + (rowOffset + column)];
					if (column - (1 + radius) >= 0)
						sum -= ClientException.lookupTable[rowOffset + column - (radius + 1)];
					if (column >= 0)
						BlurBuffers.blurredPixels[column + rowOffset] = sum / (1 + radius * 2);
				}
			}
			// vertical box blur back into the main buffer
			for (int column = 0; column < 128; column++) {
				// The same sliding sum runs down each column in 128-element row steps. It writes
				// back into lookupTable, which is why the horizontal pass needed the separate
				// buffer.
				int sum = 0;
				for (int row = -radius; row < rows; row++) {
					int rowOffset = row * 128;
					if (row + radius < rows)
						sum += BlurBuffers.blurredPixels[radius * 128 + (column + rowOffset)];
					if (row - (1 + radius) >= 0)
						sum -= BlurBuffers.blurredPixels[column + rowOffset - (radius + 1) * 128];
					if (row >= 0) {
						ClientException.lookupTable[column + rowOffset] = sum / (1 + radius * 2);
					}
				}
			}
		}
	}

	static final int blendColors(int color1, int color2, int ratio, int dummy) {
		// ratio 0 yields color1 and 256 yields color2. Green is scaled apart from red and blue so
		// their products cannot overlap. Blending black and white at 128 gives 0x7F7F7F.
		int inverse = 256 - ratio;
		// Each masked product is at most 255 * 256, so red and blue, 16 bits apart, each stay in
		// their own 16-bit lane until the shift by 8.
		return (((color2 & 0xff00) * ratio + (color1 & 0xff00) * inverse & 0xff0000)
				+ ((color2 & 0xff00ff) * ratio + (color1 & 0xff00ff) * inverse & ~0xff00ff)) >> 8;
	}

	static void removeSpotAnimation(int groupId, int childId, int dummy) {
		// The key packs groupId into the high 16 bits and childId into the low bits; an absent
		// entry makes the call do nothing.
		DataHolder entry = (DataHolder) ResourceCache.secondaryBuffer.get((groupId << 16) + childId);
		if (entry == null)
			return;
		entry.unlinkQueue();
	}

	/**
	 * Returns false if any counted location definition is not loaded. Only the first in-bounds
	 * position of each location id is checked; its remaining entries are read and skipped.
	 */
	static final boolean checkLocationsValid(byte[] data, int mapX, int mapY, int dummy) {
		boolean allLoaded = true;
		PacketBuffer buffer = new PacketBuffer(data);
		// Ids are delta-coded from -1, so a first delta of 1 gives id 0.
		int currentLocId = -1;
		for (;;) {
			int locIdOffset = buffer.readSmart((byte) 52);
			if (locIdOffset == 0)
				break;
			currentLocId += locIdOffset;
			int currentLocPos = 0;
			// After the first counted position of an id, the loop switches to a skip mode that
			// reads each remaining smart and its byte without checking them.
			boolean hadLocrel = false;
			for (;;) {
				if (hadLocrel) {
					int locrel = buffer.readSmart((byte) 47);
					if (locrel == 0)
						break;
					// The byte is read only to keep the buffer aligned.
					buffer.readUnsignedByte(-1058464412);
				} else {
					int locposOffset = buffer.readSmart((byte) 53);
					if (locposOffset == 0)
						break;
					// Offsets are stored plus one because zero ends the list. The low 6 bits are y
					// and the next 6 are x.
					currentLocPos += locposOffset - 1;
					// A position of 130 gives x 2 and y 2.
					int local_y = currentLocPos & 0x3f;
					int local_x = (currentLocPos >> 6) & 0x3f;
					// The top six bits of the byte give the type tested against 22 below.
					int info = buffer.readUnsignedByte(-1807462003) >> 2;
					int map_x = local_x + mapX;
					int map_y = local_y + mapY;
					// Border tiles at 0 and 103 or beyond are ignored.
					if (map_x > 0 && map_y > 0 && map_x < 103 && map_y < 103) {
						ObjectType definition = ObjectDefinition.getObjectType(currentLocId, (byte) -100);
						// type 22 locations matching these flags are skipped in low memory mode
						if (info != 22 || !client.lowMemory || definition.modelFlags * 687199169 != 0
								|| definition.interactType * -1540963919 == 1 || definition.flatShading) {
							if (!definition.isReady(-352518419)) {
								// The unloaded id is counted in client.objectsRemaining, and the
								// scan goes on so that every missing id is counted.
								client.objectsRemaining += 514664583;
								allLoaded = false;
							}
							// Set whether or not the definition was ready, so each id is checked
							// at most once.
							hadLocrel = true;
						}
					}
				}
			}
		}
		return allLoaded;
	}

	static final void updateCameraPosition(int x, int y, int z, int pitch, int yaw, int distance, int dummy) {
		// Angles use 2048 steps per turn, and the sine tables are 16-bit fixed point. The camera
		// sits distance units back from the focus point, turned by pitch and then yaw. Pitch and
		// yaw 0 give a camera z of z minus distance.
		int pitchAngle = 2048 - pitch & 0x7ff;
		int yawAngle = 2048 - yaw & 0x7ff;
		int offsetX = 0;
		int offsetY = 0;
		int offsetZ = distance;
		// Subtracting from 2048 and masking to 0..2047 negates the angle; an angle of 0 stays 0,
		// and its rotation is skipped because it would change nothing.
		if (pitchAngle != 0) {
			int sin = TrigTables.sine[pitchAngle];
			int cos = TrigTables.cosine[pitchAngle];
			// Pitch rotates the (y, z) offset. Starting from (0, distance) it gives y = -sin *
			// distance and z = cos * distance, each shifted down 16 bits.
			int rotatedY = cos * offsetY - sin * offsetZ >> 16;
			offsetZ = sin * offsetY + cos * offsetZ >> 16;
			offsetY = rotatedY;
		}
		if (yawAngle != 0) {
			int sin = TrigTables.sine[yawAngle];
			int cos = TrigTables.cosine[yawAngle];
			// Yaw then turns the (x, z) offset about the vertical axis.
			int rotatedX = offsetZ * sin + offsetX * cos >> 16;
			offsetZ = offsetZ * cos - offsetX * sin >> 16;
			offsetX = rotatedX;
		}
		// The camera is the focus point minus the rotated offset; the results are written to
		// fields of other classes in their stored form.
		MenuActionHandler.actionCounter = (x - offsetX) * -1411867099;
		NpcRegistry.cameraZ = (y - offsetY) * -1271794297;
		Defaults.cameraY = (z - offsetZ) * 2035381373;
		// The raw pitch and yaw are stored, not the negated angles.
		GraphicsFactory.frameCounter = pitch * -125292317;
		ScriptEvent.lastIndex = yaw * 1787165949;
	}

}
