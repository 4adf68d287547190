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
		throw new UnsupportedOperationException();
	}
}
