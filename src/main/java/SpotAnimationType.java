/*
 * Describes a spot animation decoded from opcode-tagged config data and builds its model.
 * readElements reads opcodes until 0 and hands each to readElement, which fills the model and
 * animation ids, scale, rotation, light values and the recolour and retexture pairs. buildModel
 * loads, recolours, retextures and lights the base model once per modelCacheKey in modelCache,
 * then on every call applies the animation frame, the scale and the quarter turns. Two static
 * routines work on client state: readPlayerUpdates reads bit-packed player entries from
 * client.inStream until index 2047, and refreshLocalPlayers marks widgets updated for loaded
 * interface groups whose first widget is not if3.
 */
import java.awt.datatransfer.Clipboard;

public class SpotAnimationType extends LinkNode2 {
	public static LruCache sceneCache = new LruCache(64);
	static Archive defaultModelLoader;
	public int animationId = 56231813;
	public static LruCache modelCache;

	static {
		// Up to 30 lit base models, keyed by modelCacheKey.
		modelCache = new LruCache(30);
	}

	/**
	 * Key into modelCache; definitions with equal keys share one lit model, whatever their model
	 * ids.
	 */
	int modelCacheKey;
	int modelId;
	int rotation;
	static Widget2 activeWidget;
	/** The widget held down by the mouse, if any (type guessed: only compared with null). */
	static Widget2 tileSource;
	short[] retextureSrc;
	short[] retextureDst;

	/**
	 * buildModel uses translateX and translateY as scale factors, not as offsets.
	 */
	int translateX = -1795450496;
	int translateY = 518074496;
	short[] recolorSrc;

	/**
	 * resizeX and resizeY are added to 64 and 850 to form light()'s first two arguments.
	 */
	int resizeX;

	int resizeY;

	static int pendingCount;
	static Clipboard clipboard;
	short[] recolorDst;
	static final int cacheIndex = 54;
	public static Connection pendingRequest;
	public static final int requestLimit = 42;

	/**
	 * Reads the payload of one opcode. An opcode not listed here reads no bytes, so any payload it
	 * has would be read as the next opcode.
	 */
	void readElement(PacketBuffer buffer, int opcode, int dummy) {
		if (opcode == 1) {
			// Opcodes 1 to 6 each carry an unsigned short; opcodes 7 and 8 carry a single byte.
			this.modelId = buffer.readUnsignedShort(2132229499) * 1299956575;
		} else if (opcode == 2) {
			this.animationId = buffer.readUnsignedShort(2132229499) * -56231813;
		} else if (opcode == 4) {
			this.translateX = buffer.readUnsignedShort(2132229499) * -852887757;
		} else if (opcode == 5) {
			this.translateY = buffer.readUnsignedShort(2132229499) * -566377887;
		} else if (opcode == 6) {
			this.rotation = buffer.readUnsignedShort(2132229499) * -893155157;
		} else if (opcode == 7) {
			this.resizeX = buffer.readUnsignedByte(-1493039333) * -105985635;
		} else if (opcode == 8) {
			this.resizeY = buffer.readUnsignedByte(-950649827) * -17841797;
		} else if (opcode == 40) {
			// The count is one unsigned byte, so there are at most 255 pairs, and zero gives empty
			// arrays. Source and destination are read alternately, pair by pair.
			int count = buffer.readUnsignedByte(-859213091);
			this.recolorSrc = new short[count];
			this.recolorDst = new short[count];

			for (int index = 0; index < count; ++index) {
				// The cast keeps the low 16 bits, so values above 32767 are stored as negative
				// shorts with the same bit pattern.
				this.recolorSrc[index] = (short) buffer.readUnsignedShort(2132229499);
				this.recolorDst[index] = (short) buffer.readUnsignedShort(2132229499);
			}
		} else if (opcode == 41) {
			// Opcode 41 has the same layout as 40, for texture pairs; a repeated 40 or 41 replaces
			// the earlier arrays.
			int count = buffer.readUnsignedByte(-887301552);
			this.retextureSrc = new short[count];
			this.retextureDst = new short[count];

			for (int index = 0; index < count; ++index) {
				this.retextureSrc[index] = (short) buffer.readUnsignedShort(2132229499);
				this.retextureDst[index] = (short) buffer.readUnsignedShort(2132229499);
			}
		}

	}

	/**
	 * Returns null when the model data cannot be loaded, and nothing is cached in that case. The
	 * cache holds the lit base model; animation, scale and rotation are applied on every call.
	 */
	public final Frame buildModel(int frame, int dummy) {
		// The lookup is by modelCacheKey, so a hit skips loading, recolouring and lighting
		// entirely.
		Frame model = (Frame) modelCache.get(this.modelCacheKey * 359776519);
		if (model == null) {
			ModelData modelData = ModelData.load(ActorState.sharedCache, this.modelId * 1588025503, 0);
			if (modelData == null) {
				return null;
			}

			// Recolor and retexture must run before light(), because only the lit result is cached
			// and later calls never see the raw data.
			if (null != this.recolorSrc) {
				for (int index = 0; index < this.recolorSrc.length; ++index) {
					modelData.recolor(this.recolorSrc[index], this.recolorDst[index]);
				}
			}

			if (this.retextureSrc != null) {
				for (int index = 0; index < this.retextureSrc.length; ++index) {
					modelData.retexture(this.retextureSrc[index], this.retextureDst[index]);
				}
			}

			// With no opcodes 7 and 8 the light arguments are 64 and 850; the other three are
			// fixed.
			model = modelData.light(this.resizeX * 818480309 + 64, this.resizeY * -985401933 + 850, -30, -50, -30);
			modelCache.put(model, this.modelCacheKey * 359776519);
		}

		Frame transformed;
		// An animation is applied only when this definition has one and the caller passes a frame;
		// -1 in either place gives the static copy.
		if (this.animationId * 551757491 != -1 && frame != -1) {
			// The animation id picks the sequence, and buildPlain applies the given frame to the
			// cached model.
			transformed = ObjectDefinition.getSequence(this.animationId * 551757491, (byte) -7).buildPlain(model, frame, -1869661935);
		} else {
			transformed = model.copyForSpotAnim(true);
		}

		// 128 is treated as unit scale. The X value is also used for the third axis.
		if (this.translateX * -2129208325 != 128 || this.translateY * -406691423 != 128) {
			// For translateX 256 and translateY 128 the test passes and scale(256, 128, 256) is
			// called.
			transformed.scale(this.translateX * -2129208325, this.translateY * -406691423, this.translateX * -2129208325);
		}

		// rotation is applied in quarter turns
		if (this.rotation * 353120771 != 0) {
			// Values other than 0, 90, 180 and 270 leave the model unrotated.
			if (this.rotation * 353120771 == 90) {
				transformed.rotateQuarter();
			}

			if (this.rotation * 353120771 == 180) {
				transformed.rotateQuarter();
				transformed.rotateQuarter();
			}

			// 270 is done as three quarter turns rather than one turn the other way.
			if (this.rotation * 353120771 == 270) {
				transformed.rotateQuarter();
				transformed.rotateQuarter();
				transformed.rotateQuarter();
			}
		}

		return transformed;
	}

	SpotAnimationType() {
		this.rotation = 0;
		// When opcodes 6 to 8 are absent these stay 0, so the model is unrotated and lit with 64
		// and 850.
		this.resizeX = 0;
		this.resizeY = 0;
	}

	/**
	 * Opcode 0 ends the list, so the buffer must contain a terminating 0.
	 */
	void readElements(PacketBuffer buffer, int dummy) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1718498818);
			if (opcode == 0) {
				return;
			}

			// Opcodes may come in any order; one seen twice overwrites the earlier value.
			this.readElement(buffer, opcode, -908286546);
		}
	}

	static final void readPlayerUpdates(int dummy) {
		// Each entry begins with an 11-bit index. The loop ends on index 2047 or when fewer than
		// 11 bits remain, and bit access is closed afterwards in both cases.
		while (client.inStream.bitsRemaining(client.packetSize * 2107833391, -1008724484) >= 11) {
			// Indices 0 to 2046 name a player slot.
			int index = client.inStream.readBits(11, (byte) 59);
			// index 2047 ends the list
			if (index == 2047) {
				break;
			}

			boolean added = false;
			// A new slot is filled from cachedAppearances if one exists. Only a newly added player
			// takes the direction as its orientation.
			if (null == client.players[index]) {
				// A new Player is decoded from playerBuffers[index] when that slot has data, and
				// is otherwise left as constructed.
				client.players[index] = new Player();
				if (null != client.playerBuffers[index]) {
					client.players[index].decode(client.playerBuffers[index], 414559040);
				}

				added = true;
			}

			// playerCount is advanced first and the index is written at the new count minus one,
			// which appends it.
			client.playerIndices[(client.playerCount -= 136798801)
					* -287123121 - 1] = index;
			Player player = client.players[index];
			// The player is stamped with client.loopTick for this update.
			player.lastUpdateCycle = client.loopTick * 1689876289;
			// Three bits pick one of eight entries in directionTable.
			int direction = client.directionTable[client.inStream.readBits(3, (byte) 108)];
			if (added) {
				// For a newly added player only, dragStartX and pendingY both take the direction.
				player.pendingY = (player.dragStartX = direction * 1658519281) * -388199393;
			}

			// A 1 bit appends the index to updatedPlayers, advancing updateCount in the same way
			// as playerCount.
			if (client.inStream.readBits(1, (byte) 121) == 1) {
				client.updatedPlayers[(client.updateCount -= 17838179)
						* 242495157 - 1] = index;
			}

			boolean teleport = client.inStream.readBits(1, (byte) 84) == 1;
			// The 5-bit deltas are signed, so 16..31 map to -16..-1 (31 becomes -1). They are
			// offsets from the focus entity's first path point.
			int deltaX = client.inStream.readBits(5, (byte) 70);
			if (deltaX > 15) {
				deltaX -= 32;
			}

			int deltaY = client.inStream.readBits(5, (byte) 33);
			if (deltaY > 15) {
				deltaY -= 32;
			}

			// Bits 30 give deltaX -2, so with focusEntity.trailX[0] at 50 the player is placed at
			// x 48.
			player.teleport(deltaX + EntityUpdater.focusEntity.trailX[0], deltaY + EntityUpdater.focusEntity.trailY[0], teleport, 1546837043);
		}

		client.inStream.endBitAccess(-570515129);
	}

	/**
	 * A group that is not loaded yet is skipped on this pass. "active" comes from the first
	 * non-null widget in the group, and stays true if there is none.
	 */
	static void refreshLocalPlayers(int dummy) {
		// Every subinterface is visited on each call.
		for (SubInterface node = (SubInterface) client.subInterfaces.first(); null != node; node = (SubInterface) client.subInterfaces
				.next()) {
			int groupId = node.pending * -698817353;
			// Only groups that loadCacheEntry reports loaded are checked.
			if (LocDefinition.loadCacheEntry(groupId, 281515977)) {
				boolean active = true;
				Widget2[] widgets = Widget2.groups[groupId];

				for (int index = 0; index < widgets.length; ++index) {
					if (widgets[index] != null) {
						// Only the first non-null widget decides; the later ones are not looked
						// at.
						active = widgets[index].isIf3;
						break;
					}
				}

				// For widgets [null, w] with w.isIf3 false, the widget under node.key is looked up
				// and, if found, marked updated.
				if (!active) {
					Widget2 widget = WorldUtil.lookupCacheEntry((int) node.key, (byte) -1);
					if (null != widget) {
						LocDefinition.markUpdated(widget, 1692337548);
					}
				}
			}
		}
	}


}
