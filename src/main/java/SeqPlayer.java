public class SeqPlayer {

	SeqPlayer() throws Throwable {
		throw new Error();
	}

	// Plays the sound of the sequence frame an entity at (x, y) has reached
	static void onFrameChange(LocDefinition sequence, int frame, int x, int y, byte unused) {
		throw new UnsupportedOperationException();
	}
}
