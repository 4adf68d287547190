// A key and value pair of debug information; copied to the clipboard by client.doCycle.
public class DebugEntry {

	String key;
	String value;

	DebugEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	// Refreshes the debug entries (GroundItems.debugEntries) once a tick: the frame rate, the game
	// state and the local player's tile.
	static void sendWindowInfo(byte unused) {
		// Cleared first, so the list holds only this tick's entries: three with a local player,
		// two without.
		GroundItems.debugEntries.clear();
		GroundItems.debugEntries.add(new DebugEntry("fps", String.valueOf(client.fps * 1498873501)));
		GroundItems.debugEntries.add(new DebugEntry("state", String.valueOf(client.gameState * -2035261693)));
		Actor player = EntityUpdater.focusEntity;
		// No tile entry is added until a local player exists.
		if (player != null) {
			// Shifting right by 7 turns 128-unit local coordinates into tiles before the region
			// base is added; a local x of 1408 with base 3200 gives tile 3211.
			int x = (player.targetX * 1604947505 >> 7) + TerrainSmoother.baseX * -1730369117;
			int y = (player.dragDistance * 917902939 >> 7) + Actor.baseY * 1423972157;
			GroundItems.debugEntries.add(new DebugEntry("tile", x + "," + y + "," + SceneLevel.currentPlane * 1140350779));
		}
	}
}
