/**
 * Turns an actor towards the entity it interacts with or the tile it was told to face.
 */
public class ActorFacing {

	/**
	 * Sets the wanted orientation (pendingY; 0 south, 512 west, 1024 north, 1536 east) towards the
	 * interacting entity (timeH: below 32768 an npc, else a player + 32768) or, once, towards the
	 * face tile (faceX, faceY: absolute tile), then turns the orientation (dragStartX) towards it by
	 * the turn speed (pressY) units a tick.
	 */
	static final void update(Actor actor, byte dummy) {
		int interacting = actor.timeH * -1596270757;
		if (interacting != -1) {
			Actor target = null;
			if (interacting < 32768) {
				// An npc index is used as it is; a player index is offset by 32768, so 32770 is
				// player 2 unless that is the local player.
				target = client.npcs[interacting];
			} else if (interacting - 32768 == client.localPlayerIndex * 648666677) {
				// The local player is taken from EntityUpdater.focusEntity, not from the players
				// array.
				target = EntityUpdater.focusEntity;
			} else {
				target = client.players[interacting - 32768];
			}
			if (target != null) {
				faceTowards(actor, target.targetX * 1604947505, target.dragDistance * 917902939);
			}
		}
		if (actor.faceX * -839705415 != 0 || actor.faceY * -83709161 != 0) {
			// A region-local tile times 128, plus 64, gives the tile's centre in fine units; tile
			// 3 gives 448.
			int x = (actor.faceX * -839705415 - TerrainSmoother.baseX * -1730369117) * 128 + 64;
			int y = (actor.faceY * -83709161 - Actor.baseY * 1423972157) * 128 + 64;
			faceTowards(actor, x, y);
			actor.faceX = 0;
			actor.faceY = 0;
		}
		int orientation = actor.dragStartX * 2018128401;
		int wanted = actor.pendingY * -719422513;
		// The 0x7ff mask keeps the difference in 0 to 2047; wanted 100 against orientation 2000
		// gives 148, a short forward turn.
		int diff = wanted - orientation & 0x7ff;
		if (diff != 0) {
			int speed = actor.pressY * 902140537;
			// Within one speed step either way the turn snaps to the target; above 1024, the
			// shorter way is backwards.
			if (diff <= speed || diff >= 2048 - speed) {
				orientation = wanted;
			} else if (diff > 1024) {
				orientation -= speed;
			} else {
				orientation += speed;
			}
			actor.dragStartX = (orientation & 0x7ff) * 1658519281;
		}
	}

	// the orientation from the actor's position (fine units) to x, y; unchanged on the same point
	static void faceTowards(Actor actor, int x, int y) {
		int deltaX = actor.targetX * 1604947505 - x;
		int deltaY = actor.dragDistance * 917902939 - y;
		if (deltaX != 0 || deltaY != 0) {
			// atan2 gives radians, and 325.949 is about 2048 / 2π, which maps them onto the 0 to
			// 2047 scale.
			actor.pendingY = ((int) (Math.atan2(deltaX, deltaY) * 325.949) & 0x7ff) * 990685999;
		}
	}
}
