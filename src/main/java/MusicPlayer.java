public class MusicPlayer {

	MusicPlayer() throws Throwable {
		throw new Error();
	}

	static void stopMusic(int unused) {
		throw new UnsupportedOperationException();
	}
}
