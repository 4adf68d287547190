public class Loaders {

	// starts a flame rune from the given sprite on the title screen
	static void load(CacheEntry rune, int unused) {
		throw new UnsupportedOperationException();
	}
}
