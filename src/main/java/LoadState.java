public class LoadState {

	// stored multiplied
	static int pendingCount;
	static LoadState current;

	boolean isComplete(int unused) {
		throw new UnsupportedOperationException();
	}
}
