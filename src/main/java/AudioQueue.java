/**
 * Empties the queue of pending sound effects; the constructor throws, so only the static method is
 * used.
 */
public class AudioQueue {

	AudioQueue() throws Throwable {
		throw new Error();
	}

	// Drops the sound effects queued by packet 165 and not yet played.
	static void reset(byte unused) {
		for (int i = 0; i < client.soundCount * -1532936239; ++i) {
			client.soundEffects[i] = null;
		}

		client.soundCount = 0;
	}
}
