public class Resources {

	static Sprite arrowSprite;

	// stops and releases the audio devices
	static void shutdownAudio(byte unused) {
		throw new UnsupportedOperationException();
	}

	// closes the disk cache files
	static void shutdownCache(int unused) {
		throw new UnsupportedOperationException();
	}
}
