/**
 * The npc update (OPCODE; the stand-in writes the same layout), in the player update's shape. In bits: the count of known npcs (8 bits, no more than the
 * client knows; the ones past it are removed), for each 1 bit (0: unchanged) then 2 bits: 0 masks
 * follow, 1 a walk step (3-bit direction, 1 bit: masks follow), 2 a run (two directions, 1 bit),
 * 3 removed. Then the added npcs while 15 bits remain: the index (15 bits, 32767 ends the list),
 * the type id (14 bits), the facing (3 bits, client.directionTable), 1 bit masks follow, 1 bit the
 * walk queue is discarded, and the tile relative to the local player's (5 bits each, signed).
 * After the bits, the masks of each npc listed, as WorldComparator.readPlayerUpdates reads them.
 */
public class NpcUpdate {

	static final int OPCODE = 65;
	static final int END_OF_ADDED = 32767;

	/**
	 * Reads the whole packet from client.inStream and compacts client.npcIndices in place. Kept
	 * and added npcs are written from slot 0 upward through count, which for known npcs never
	 * passes i, so no entry is overwritten before it is read.
	 */
	static void read(int size) {
		// The mask queue starts empty for each packet.
		client.updateCount = 0;
		client.inStream.startBitAccess(0);
		int known = client.inStream.readBits(8, (byte) 0);
		if (known > client.npcCount * 1587589127) {
			throw new RuntimeException("");
		}
		// Slots past the server's count are dropped. If the client knew 10 and the server sends 7,
		// the npcs at npcIndices 7 to 9 are nulled.
		for (int i = known; i < client.npcCount * 1587589127; ++i) {
			client.npcs[client.npcIndices[i]] = null;
		}
		int count = 0;
		for (int i = 0; i < known; ++i) {
			int index = client.npcIndices[i];
			Npc npc = client.npcs[index];
			if (client.inStream.readBits(1, (byte) 0) == 0) {
				// An unchanged npc keeps its place but queues no masks.
				client.npcIndices[count++] = index;
				continue;
			}
			int moveType = client.inStream.readBits(2, (byte) 0);
			if (moveType == 3) {
				// A removed npc is not copied into npcIndices, so the compaction drops it.
				client.npcs[index] = null;
				continue;
			}
			client.npcIndices[count++] = index;
			// Starts true so that move type 0 always queues masks. The walk and run cases read
			// their own flag.
			boolean masks = true;
			if (moveType == 1) {
				npc.step(client.inStream.readBits(3, (byte) 0), false, -1255406306);
				masks = client.inStream.readBits(1, (byte) 0) == 1;
			} else if (moveType == 2) {
				npc.step(client.inStream.readBits(3, (byte) 0), true, -1255406306);
				npc.step(client.inStream.readBits(3, (byte) 0), true, -1255406306);
				masks = client.inStream.readBits(1, (byte) 0) == 1;
			}
			if (masks) {
				client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = index;
			}
		}
		// Fewer than 15 bits left can only be padding, so the list may also end without the
		// marker.
		while (client.inStream.bitsRemaining(size, 0) >= 15) {
			int index = client.inStream.readBits(15, (byte) 0);
			if (index == END_OF_ADDED) {
				break;
			}
			Npc npc = client.npcs[index];
			if (npc == null) {
				// An existing slot is reused, and otherwise a new Npc fills it.
				npc = client.npcs[index] = new Npc();
			}
			client.npcIndices[count++] = index;
			setType(npc, GameUtils.getNpcType(client.inStream.readBits(14, (byte) 0), (byte) 4));
			int direction = client.directionTable[client.inStream.readBits(3, (byte) 0)];
			npc.pendingY = (npc.dragStartX = direction * 1658519281) * -388199393;
			if (client.inStream.readBits(1, (byte) 0) == 1) {
				client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = index;
			}
			boolean discard = client.inStream.readBits(1, (byte) 0) == 1;
			int deltaX = client.inStream.readBits(5, (byte) 0);
			// The 5-bit deltas are signed: 16 to 31 map to -16 to -1, so 30 becomes -2.
			if (deltaX > 15) {
				deltaX -= 32;
			}
			int deltaY = client.inStream.readBits(5, (byte) 0);
			if (deltaY > 15) {
				deltaY -= 32;
			}
			// Positions are relative to the first trail entry of EntityUpdater.focusEntity.
			npc.teleport(deltaX + EntityUpdater.focusEntity.trailX[0], deltaY + EntityUpdater.focusEntity.trailY[0], discard, 1546837043);
		}
		// Bit access must end before the byte-aligned mask blocks are read.
		client.inStream.endBitAccess(0);
		client.npcCount = count * -1741963849;
		WorldComparator.readPlayerUpdates(0);
		// The packet must be consumed exactly, and a mismatch throws with the position and the
		// size.
		if (size != client.inStream.position * 1226433795) {
			throw new RuntimeException(client.inStream.position * 1226433795 + SceneUpdates.comma + size);
		}
		for (int i = 0; i < count; ++i) {
			// A listed index without an npc, such as an unchanged entry whose slot was empty,
			// rejects the packet.
			if (client.npcs[client.npcIndices[i]] == null) {
				throw new RuntimeException(i + SceneUpdates.comma + count);
			}
		}
	}

	/** The npc takes its type, its size and its animations (a new npc, and the type change mask 16). */
	static void setType(Npc npc, NpcType type) {
		npc.spawnData = type;
		// Each value is copied from spawnData through its own multiplier pair, so the npc fields
		// hold their own encoded form.
		npc.baseTime = npc.spawnData.widthOffset * 225231611;
		npc.timeE = npc.spawnData.baseColor * -1644829533;
		npc.dragStartY = npc.spawnData.sizeX * 1026529733;
		npc.speedA = npc.spawnData.sizeY * -2126195105;
		npc.timeJ = npc.spawnData.sizeZ * -897067503;
		npc.timeD = npc.spawnData.height * -1903770891;
		npc.timeA = npc.spawnData.ambientLight * 297529039;
		npc.timeB = npc.spawnData.contrast * 1881618819;
		npc.timeC = npc.spawnData.shadow * -1020901071;
	}
}
