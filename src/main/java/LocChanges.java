/**
 * Keeps at most one pending change per tile and layer in client.spawnedObjects. queueLocChange
 * walks the list for an entry with the same plane, x, y and layer (held in sizeY). If none exists,
 * it creates one, lets BufferPool.resolveTarget record the loc there now, and appends it. The new
 * id, type, rotation and both cycles are then written over whatever the entry held, all stored
 * multiplied, so a repeat call for the same spot replaces only the new side.
 */
public class LocChanges {

	/**
	 * Queues a change of the loc in layer of a tile: id (-1 removes it), type and rotation, from
	 * startCycle to endCycle (-1 for good). The original loc is kept so it can be put back.
	 * Surface.processQueue counts the cycles down (client ticks) and places each side in turn; a
	 * tile's layer has one entry, which a later change takes over, keeping its original.
	 */
	static void queueLocChange(int plane, int x, int y, int layer, int id, int type, int rotation, int startCycle, int endCycle, int guard) {
		Mob change = null;
		for (Mob spawn = (Mob) client.spawnedObjects.getFirstCursor(); spawn != null; spawn = (Mob) client.spawnedObjects.nextCursor()) {
			if (spawn.plane * -540636327 == plane && spawn.tileX * 1380723043 == x && spawn.tileY * 1887643397 == y && spawn.sizeY * 558917369 == layer) {
				change = spawn;
				break;
			}
		}
		if (change == null) {
			change = new Mob();
			change.plane = plane * 1652231401;
			change.sizeY = layer * -56526007;
			change.tileX = x * -528048053;
			change.tileY = y * -783512115;
			// the loc there now: the original, put back when the change ends
			BufferPool.resolveTarget(change, guard);
			client.spawnedObjects.addLast(change);
		}
		change.animationFrame = id * 2082366065;
		change.npcCount = type * -695614495;
		change.targetIndex = rotation * -1760802095;
		change.idleTicks = startCycle * -2058347731;
		change.serverSeed = endCycle * -1329660595;
	}
}
