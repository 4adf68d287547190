public class AudioEngine {
	// The music output (mixer 0)
	static AudioMixer engine;

	AudioEngine() throws Throwable {
		throw new Error();
	}

	static void clearCaches(byte unused) {
		throw new UnsupportedOperationException();
	}
}
