public class MemoryManager {

	static void release(int level, int unused) {
		throw new UnsupportedOperationException();
	}
}
