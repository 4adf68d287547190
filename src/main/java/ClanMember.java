/**
 * Gathers several static routines under one holder. decodeTile reads one map tile's opcode stream
 * into the region arrays of CollisionMaps, SceneData and ByteStore, and always consumes the tile's
 * bytes, even for a tile outside the 104 x 104 scene, so the next tile starts at the right
 * position. rotateTileIndex maps a coordinate inside an 8 x 8 chunk under one of four rotations.
 * queueSounds runs the onLoad script of every widget in a loaded group through Clock.runScript
 * with a limit of 2000000 instructions. clearPendingMenu and resetSession handle a lost
 * connection, either clearing caches or moving to game state 40.
 */
public class ClanMember extends BaseLink {
	static final int MENU_LIMIT = 59;
	String pendingName;
	String pendingText;
	byte pendingFlag;
	static int pendingCount;
	static final int SESSION_SLOTS = 28;
	int pendingIndex;
	static public DataHolder pendingRequest;
	static BufferCache pendingHandler;

	// a read error on the game connection (Mob.processPacket): dropped as any other loss
	static void clearPendingMenu(int dummy) {
		resetSession(dummy);
	}
	static final int MAX_TIMEOUT = 1004;

	/**
	 * Does nothing for id -1 or when loadCacheEntry fails; otherwise one event is run for each
	 * widget in the group that has onLoadArgs.
	 */
	static void queueSounds(int widgetId, int guard) {
		if (widgetId == -1) {
			return;
		}

		if (!LocDefinition.loadCacheEntry(widgetId, 1770669438)) {
			return;
		}

		Widget2[] widgets = Widget2.groups[widgetId];

		for (int index = 0; index < widgets.length; ++index) {
			Widget2 widget = widgets[index];
			if (widget.onLoadArgs != null) {
				ScriptEvent event = new ScriptEvent();
				event.target = widget;
				event.argsList = widget.onLoadArgs;
				// Each event runs to the end before the next widget; runScript reports a failing
				// script itself, so the loop goes on.
				Clock.runScript(event, 2000000, 903154956);
			}
		}

	}


	public static int rotateTileIndex(int x, int y, int rotation, int guard) {
		int turns = rotation & 3;
		// Only the low two bits of rotation count, so 5 acts like 1. With one turn and x = 2 the
		// result is 7 - 2 = 5.
		return turns == 0 ? y : (turns == 1 ? 7 - x : (turns == 2 ? 7 - y : x));
	}


	/**
	 * offsetX and offsetY shift the tile to its world position and are used only for the computed
	 * plane 0 height.
	 */
	static final void decodeTile(PacketBuffer buffer, int plane, int x, int y,
			int offsetX, int offsetY, int rotation, int guard) {
		// Tiles outside 0..103 still have their opcodes read, which keeps the buffer aligned for
		// the next tile.
		if (x >= 0 && x < 104 && y >= 0 && y < 104) {
			// Settings start at 0 because the opcodes below set only what the tile data names.
			CollisionMaps.tileSettings[plane][x][y] = 0;

			int opcode;
			while (true) {
				// The loop ends only at opcode 0 or 1; overlay, settings and underlay opcodes may
				// come in any number before them.
				opcode = buffer.readUnsignedByte(-409171395);
				if (opcode == 0) {
					// no stored height: derive it from the world position
					if (plane == 0) {
						// The computed level is scaled by -8, the same scale as a stored height
						// byte.
						SceneData.tileValues[0][x][y] = -TextureProvider.computeLevel(
								932731 + x + offsetX, 556238 + y + offsetY, (byte) 47)
								* 8;
					} else {
						// With no stored height, each upper plane sits 240 below the plane under
						// it.
						SceneData.tileValues[plane][x][y] = SceneData
								.tileValues[plane - 1][x][y] - 240;
					}

					return;
				}

				if (opcode == 1) {
					opcode = buffer.readUnsignedByte(-611654344);
					// A stored height byte of 1 is treated as 0.
					if (opcode == 1) {
						opcode = 0;
					}

					if (plane == 0) {
						// A height byte of 30 on plane 0 gives -240. Upper planes subtract from
						// the plane below.
						SceneData.tileValues[0][x][y] = -opcode * 8;
					} else {
						SceneData.tileValues[plane][x][y] = SceneData.tileValues[plane - 1][x][y]
								- opcode * 8;
					}

					return;
				}

				if (opcode <= 49) {
					// The overlay id is read as a signed byte, unlike the tile's unsigned opcodes.
					CollisionMaps.overlayIds[plane][x][y] = buffer.readByte(1801585092);
					// Opcodes 2..49 pack a shape and a rotation. Opcode 11 gives shape 2 and
					// rotation (9 + rotation) & 3, so 1 when rotation is 0.
					CollisionMaps.overlayShapes[plane][x][y] = (byte) ((opcode - 2) / 4);
					ByteStore.overlayRotations[plane][x][y] = (byte) (opcode - 2 + rotation & 3);
				} else if (opcode <= 81) {
					// Opcodes 50..81 become settings 1..32.
					CollisionMaps.tileSettings[plane][x][y] = (byte) (opcode - 49);
				} else {
					// Opcodes 82..255 become ids 1..174. Ids above 127 wrap negative in the byte.
					CollisionMaps.underlayIds[plane][x][y] = (byte) (opcode - 81);
				}
			}
		} else {
			// tile outside the region: read past its data
			while (true) {
				int opcode = buffer.readUnsignedByte(-469938598);
				// Opcode 0 ends the tile with no height byte to skip.
				if (opcode == 0) {
					return;
				}
				// Opcode 1 is followed by its height byte, which also ends the tile.
				if (opcode == 1) {
					buffer.readUnsignedByte(-562479595);
					return;
				}
				// Opcodes 2..49 carry one extra byte, which must be consumed. Higher opcodes carry
				// none.
				if (opcode <= 49) {
					buffer.readUnsignedByte(-699769626);
				}
			}
		}
	}


	static final void resetSession(int guard) {
		// A positive session state only clears caches. Otherwise sharedArchive is copied to
		// previousArchive before being cleared, so the reference is kept.
		if (client.logoutCooldown * 2103511183 > 0) {
			CacheFiles.clearCaches(-166374750);
		} else {
			BitPacketBuffer.setGameState(40, (short) 3162);
			NpcRegistry.previousArchive = HuffmanCodec.sharedArchive;
			HuffmanCodec.sharedArchive = null;
		}
	}

	ClanMember() {
	}
}
