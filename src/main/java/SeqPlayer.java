/**
 * Queues a positioned sound when an entity reaches a sequence frame that carries one, unpacking
 * the frame entry into the client's parallel sound arrays at the next free slot; the class is
 * never instantiated.
 */
public class SeqPlayer {

	SeqPlayer() throws Throwable {
		throw new Error();
	}

	// Plays the sound of the sequence frame an entity at (x, y) has reached. The sequence's frame
	// sounds (LocDefinition.textureIds, opcode 13 of its type) pack the effect id << 8, the loops
	// << 4 and the radius in tiles; the sound is queued at the entity's tile as zone packet 25
	// queues an area sound.
	static void onFrameChange(LocDefinition sequence, int frame, int x, int y, byte unused) {
		if (sequence.textureIds == null || frame >= sequence.textureIds.length || sequence.textureIds[frame] == 0) {
			return;
		}
		int sound = sequence.textureIds[frame];
		int loops = sound >> 4 & 7;
		// Nothing is queued while the effect volume is 0, when the entry has no loops, or once 50
		// sounds are pending.
		if (client.soundEffectVolume * -1633076795 != 0 && loops > 0 && client.soundCount * -1532936239 < 50) {
			int index = client.soundCount * -1532936239;
			client.soundIds[index] = sound >> 8;
			client.soundLoops[index] = loops;
			client.soundDelays[index] = 0;
			client.soundEffects[index] = null;
			// Tile coordinates are x and y shifted down 7, so an entry 0x1234 at (640, 384) queues
			// effect 18 with 3 loops and location (5 << 16) + (3 << 8) + 4.
			client.soundLocations[index] = (x >> 7 << 16) + (y >> 7 << 8) + (sound & 15);
			client.soundCount += 363428145;
		}
	}
}
