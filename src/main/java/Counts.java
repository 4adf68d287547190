public class Counts {

	// an item count as shown after its name
	static String formatCount(int count, byte unused) {
		throw new UnsupportedOperationException();
	}
}
