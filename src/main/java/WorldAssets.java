public class WorldAssets {
	// the item containers by id (ItemContainer)
	static HashTable cache = new HashTable(32);

	WorldAssets() throws Throwable {
		throw new Error();
	}
}
