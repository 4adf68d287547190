/**
 * The shared audio thread: while it runs it keeps the (at most two) registered mixers filled.
 * AudioMixer.close sets stopRequested and waits for running to go false.
 */
public class MixerThread implements Runnable {
	AudioMixer[] mixers = new AudioMixer[2];
	Connection connection;
	volatile boolean running = false;
	volatile boolean stopRequested = false;

	MixerThread() {
	}

	@Override
	public void run() {
		// Set inside run, so it only turns true once the thread has started.
		running = true;
		try {
			while (!stopRequested) {
				// Both slots are polled on every pass, and an empty slot is skipped.
				for (int index = 0; index < 2; index++) {
					AudioMixer mixer = mixers[index];
					if (mixer != null) {
						mixer.refreshBuffer(0);
					}
				}
				// The pause between passes keeps the loop from spinning.
				SceneData.sleep(10L);
			}
		} finally {
			// Done in finally, so running drops even when a refresh throws, and close stops
			// waiting.
			running = false;
		}
	}
}
