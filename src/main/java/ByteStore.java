/**
 * Storage for one decoded file's bytes, kept outside the Java heap when direct buffers work
 * (DirectByteStore). The statics are region-building state that callers reach through this name.
 */
public abstract class ByteStore {

	// set once a direct buffer could not be made, so later files stay plain arrays
	static boolean directUnavailable = false;
	/**
	 * Overlay rotation 0..3 for each of 4 planes of 104 x 104 scene tiles, filled by
	 * ClanMember.decodeTile.
	 */
	static byte[][][] overlayRotations = new byte[4][104][104];

	abstract byte[] read(int marker);

	abstract void write(byte[] data, short marker);

	/**
	 * Centres the scene on a chunk: the scene is the 13 x 13 chunks (104 x 104 tiles) around it,
	 * based 6 chunks lower on each axis. x and y are the local player's tile in the scene (as
	 * loadArea passes the player's first step). gameState 25 then loads the region's map files.
	 */
	static void buildRegion(int chunkX, int chunkY, int plane, int x, int y, int unused) {
		// Each position is stored multiplied by its own constant, as these fields are throughout;
		// readers multiply by another constant to get the number back.
		GameParams.centerX = chunkX * 987461725;
		AudioMixer.activeChannel = chunkY * 1072292243;
		// Example: chunkX 400 puts the scene's first tile at (400 - 6) * 8 = 3152, which is then
		// stored multiplied.
		TerrainSmoother.baseX = (chunkX - 6) * 8 * -419442165;
		Actor.baseY = (chunkY - 6) * 8 * 423098389;
		SceneLevel.currentPlane = plane * -1015733773;
		// the plane the area is built for: a region built from chunks is built again when the
		// player leaves it (MenuEntry.refreshLocation)
		client.loadedPlane = plane * -2121216921;
		// Skipped while there is no focused entity, so a region can be built before one exists.
		if (EntityUpdater.focusEntity != null) {
			EntityUpdater.focusEntity.teleport(x, y, true, 0);
		}

		BitPacketBuffer.setGameState(25, (short) 0);
	}

	/**
	 * Builds the area around the chunk again for plane, the player standing on the scene tile
	 * pathX, pathY: the region from chunks that the last packet 37 named, now for the plane the
	 * player has moved to.
	 */
	static void loadArea(int centerX, int centerY, int plane, int pathX, int pathY, int unused) {
		buildRegion(centerX, centerY, plane, pathX, pathY, unused);
	}
}
