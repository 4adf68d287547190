public class WorldAssets {
	static HashTable cache;

	WorldAssets() throws Throwable {
		throw new Error();
	}
}
