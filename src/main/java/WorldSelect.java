public class WorldSelect {
	static String requested;

	WorldSelect() throws Throwable {
		throw new Error();
	}

	// Opens the world list on the title screen
	static void open(byte unused) {
		throw new UnsupportedOperationException();
	}
}
