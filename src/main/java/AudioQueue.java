public class AudioQueue {

	AudioQueue() throws Throwable {
		throw new Error();
	}

	static void reset(byte unused) {
		throw new UnsupportedOperationException();
	}
}
