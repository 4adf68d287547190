/**
 * Holds the shared container table; its constructor always throws an Error.
 */
public class WorldAssets {
	// the item containers by id (ItemContainer)
	static NodeHashTable cache = new NodeHashTable(32);

	WorldAssets() throws Throwable {
		throw new Error();
	}
}
