public class SeqPlayer {

	SeqPlayer() throws Throwable {
		throw new Error();
	}

	/**
	 * Queues the sound of the sequence frame an entity at (x, y) (scene units) has reached, as the
	 * area sound of zone packet 25 is queued: a frame's sound (LocDefinition.textureIds, opcode
	 * 13) is its id << 8 with the radius in bits 4-7 and the loop count in bits 0-2; 0 is none.
	 * It plays when the local player is within radius + 1 tiles of the entity's tile.
	 */
	static void onFrameChange(LocDefinition sequence, int frame, int x, int y, byte unused) {
		if (sequence.textureIds == null || frame >= sequence.textureIds.length || sequence.textureIds[frame] == 0) {
			return;
		}
		int sound = sequence.textureIds[frame];
		int radius = sound >> 4 & 15;
		int loops = sound & 7;
		int tileX = x >> 7;
		int tileY = y >> 7;
		int range = radius + 1;
		EntityDefinition listener = EntityUpdater.focusEntity;
		if (listener.trailX[0] >= tileX - range && listener.trailX[0] <= tileX + range && listener.trailY[0] >= tileY - range
				&& listener.trailY[0] <= tileY + range && client.soundEffectVolume * -1633076795 != 0 && loops > 0
				&& client.soundCount * -1532936239 < 50) {
			client.soundIds[client.soundCount * -1532936239] = sound >> 8;
			client.soundLoops[client.soundCount * -1532936239] = loops;
			client.soundDelays[client.soundCount * -1532936239] = 0;
			client.soundEffects[client.soundCount * -1532936239] = null;
			client.soundLocations[client.soundCount * -1532936239] = (tileX << 16) + (tileY << 8) + radius;
			client.soundCount += 363428145;
		}
	}
}
