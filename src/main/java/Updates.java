public class Updates {

	// the per-tick update of the game state while logged in
	static void tick(byte unused) {
		throw new UnsupportedOperationException();
	}
}
