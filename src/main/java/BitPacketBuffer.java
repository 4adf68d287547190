/**
 * Extends the byte-oriented packet buffer with a bit cursor for fields that are not byte aligned,
 * and with a key stream that offsets single bytes as they are written or read. Bit reads are
 * bracketed: startBitAccess takes the byte position, readBits advances the bit cursor, and
 * endBitAccess rounds it back up to a whole byte. The class also holds separate static helpers
 * that project a world point to the screen, draw a widget group, switch the game state and check
 * object models.
 */
public final class BitPacketBuffer extends PacketBuffer {
	int bitPosition;
	KeyStream randomSource;
	static final String RANDOM_FILE_NAME = "random.dat";
	/**
	 * Entry n keeps the low n bits, from 0 up to all 32, so readBits can return at most 32 bits
	 * per call.
	 */
	static final int[] BIT_MASKS = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1};
	
	/**
	 * The result is left in client.screenX and client.screenY rather than returned.
	 */
	static final void projectToScreen(int x, int y, int baseHeight, int unused) {
		// Points outside the inclusive square 128 to 13056 get the same fixed values as points too
		// close to the camera.
		if (x >= 128 && y >= 128 && x <= 13056 && y <= 13056) {
			int heightOffset = client.getTileHeight(x, y, SceneLevel.currentPlane * 1140350779, (byte) 0) - baseHeight;
			int relX = x - MenuActionHandler.actionCounter * 1327254957;
			int relZ = heightOffset - NpcRegistry.cameraZ * 766099511;
			int relY = y - Defaults.cameraY * -2010995499;
			int cameraSin = TrigTables.sine[GraphicsFactory.frameCounter * -1280666421];
			int cameraCos = TrigTables.cosine[GraphicsFactory.frameCounter * -1280666421];
			int planeSin = TrigTables.sine[ScriptEvent.lastIndex * -1602289579];
			int planeCos = TrigTables.cosine[ScriptEvent.lastIndex * -1602289579];
			// relX and relY are first rotated by the plane angle, then height is rotated against
			// that depth by the camera angle; the >> 16 removes the fixed-point scale of the trig
			// tables.
			int rotatedX = planeSin * relY + planeCos * relX >> 16;
			int rotatedZ = planeCos * relY - planeSin * relX >> 16;
			int screenX = rotatedX;
			int vertical = cameraCos * relZ - cameraSin * rotatedZ >> 16;
			int depth = rotatedZ * cameraCos + cameraSin * relZ >> 16;
			int screenY = vertical;
			// Points too close to the camera are not projected
			if (depth >= 50) {
				// Example: rotatedX 100 at depth 512 gives 256 + (100 << 9) / 512 = 356, so a
				// point straight ahead lands at 256, 167.
				client.screenX = (256 + (screenX << 9) / depth) * -1497384811;
				client.screenY = (167 + (screenY << 9) / depth) * 433719887;
			} else {
				client.screenX = 1497384811;
				client.screenY = -433719887;
			}
		} else {
			client.screenX = 1497384811;
			client.screenY = -433719887;
		}
	}
	
	public void seedCipher(int[] keys, int unused) {
		// Every ciphered read or write takes one value from this stream, so an extra or missing
		// call shifts the key for every later byte.
		randomSource = new KeyStream(keys);
	}
	
	public void startBitAccess(int unused) {
		// readBits works only from this bit cursor, so it must be set here before the first bit
		// read.
		bitPosition = position * -1657336568;
	}
	
	public int readBits(int count, int unused) {
		// Bits are taken most significant first. Example: cursor 5 and count 6 take the low 3 bits
		// of byte 0 shifted left by 3, then the top 3 bits of byte 1.
		int bytePos = bitPosition * 1975880739 >> 3;
		int bitsAvail = 8 - (bitPosition * 1975880739 & 7);
		int result = 0;
		bitPosition += count * -1244822645;
		for (; count > bitsAvail; bitsAvail = 8) {
			result += (buffer[bytePos++] & BIT_MASKS[bitsAvail]) << count - bitsAvail;
			count -= bitsAvail;
		}
		int value;
		if (count == bitsAvail) {
			value = result + (buffer[bytePos] & BIT_MASKS[bitsAvail]);
		} else {
			value = result + (buffer[bytePos] >> bitsAvail - count & BIT_MASKS[count]);
		}
		return value;
	}
	
	public void endBitAccess(int unused) {
		// Rounds up to the next whole byte, so 13 bits consumed gives byte position 2.
		position = (7 + bitPosition * 1975880739) / 8 * -1225019989;
	}
	
	static final void processWidgetClick(int widgetId, int x, int y, int width, int height, int scrollX, int scrollY, int childIndex, int unused) {
		// When the group cannot be loaded, only dirty flags are set; a childIndex of -1 marks all
		// 100 slots.
		if (!LocDefinition.loadCacheEntry(widgetId, 977406756)) {
			if (childIndex != -1) {
				client.rectDirtyNext[childIndex] = true;
			} else {
				for (int slot = 0; slot < 100; slot++) {
					client.rectDirtyNext[slot] = true;
				}
			}
		} else {
			GameUtil.sceneLocs = null;
			// sceneLocs is cleared first so only a list filled by this draw triggers the second
			// pass below.
			Archive.drawEntities(Widget2.groups[widgetId], -1, x, y, width, height, scrollX, scrollY, childIndex, 1945992416);
			if (GameUtil.sceneLocs != null) {
				Archive.drawEntities(GameUtil.sceneLocs, -1412584499, x, y, width, height, SceneUpdates.pendingUpdates * -1089449935, Flags.counter * -2079229683, childIndex, 1326693787);
				GameUtil.sceneLocs = null;
			}
		}
	}
	
	static void setGameState(int state, short unused) {
		// Setting the current state again returns early, so none of the resets below run.
		if (client.gameState * -2035261693 == state) {
			return;
		}
		if (client.gameState * -2035261693 == 0) {
			CollisionMaps.progressImage = null;
			WidgetDefinition.font = null;
			MenuActionHandler.fontMetrics = null;
		}
		if (state == 20 || state == 40 || state == 45) {
			client.retries = 0;
			client.loginTimer = 0;
			client.loginStep = 0;
		}
		// The archive is kept only when the new state is 20 or 40.
		if (state != 20 && state != 40 && null != NpcRegistry.previousArchive) {
			NpcRegistry.previousArchive.close((byte) -23);
			NpcRegistry.previousArchive = null;
		}
		if (client.gameState * -2035261693 == 25) {
			client.loadingCounter = 0;
			client.loadingTimer = 0;
			client.loadingProgress = -1906044163;
			client.loadingStep = 0;
			client.loadingMarker = -1689852061;
		}
		if (state == 5 || state == 10) {
			// States 5, 10, 20 and 11 load the title screen, with 20 passing 4 only when coming
			// from 11; any other state resets global state instead.
			CollisionMaps.loadTitleScreen(InputSampler.mainCanvas, DynamicObject.reservedCache, GameUtils.textureCache, true, 0, -789565077);
		} else if (state == 20) {
			CollisionMaps.loadTitleScreen(InputSampler.mainCanvas, DynamicObject.reservedCache, GameUtils.textureCache, true, client.gameState * -2035261693 == 11 ? 4 : 0, -789565077);
		} else if (state == 11) {
			CollisionMaps.loadTitleScreen(InputSampler.mainCanvas, DynamicObject.reservedCache, GameUtils.textureCache, false, 4, -789565077);
		} else {
			WorldUtil.resetGlobalState(168427319);
		}
		// Stored last so every check above still compares against the previous state.
		client.gameState = state * 75924395;
	}
	
	public void writeOpcode(int value, int unused) {
		// The position advances first, then the byte just passed is written with the next key
		// value added; readCipheredByte undoes this by subtracting.
		buffer[(position -= 1225019989) * 1226433795 - 1] = (byte) (value + randomSource.next((byte) 1));
	}
	
	public int bitsRemaining(int count, int unused) {
		// count is a length in bytes; the result is the number of bits left after the cursor.
		return count * 8 - bitPosition * 1975880739;
	}
	
	public BitPacketBuffer(int capacity) {
		super(capacity);
	}
	
	public int readCipheredByte(byte unused) {
		return buffer[(position -= 1225019989) * 1226433795 - 1] - randomSource.next((byte) 1) & 0xFF;
	}
	
	static final boolean canUseMenuOption(int id, int action, int unused) {
		ObjectType definition = ObjectDefinition.getObjectType(id, (byte) -77);
		// Action 11 uses the models of 10 and actions 5 to 8 those of 4, so an action of 7 is
		// checked as 4.
		if (action == 11) {
			action = 10;
		}
		if (action >= 5 && action <= 8) {
			action = 4;
		}
		return definition.modelsReady(action, -1144885931);
	}
}
