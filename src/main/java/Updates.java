/**
 * Per-tick hook that forwards to EntityUpdater's queued sound playback.
 */
public class Updates {

	// the per-tick update of the game state while logged in: the queued sound effects
	static void tick(byte unused) {
		EntityUpdater.playQueuedSounds(unused);
	}
}
