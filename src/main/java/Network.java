/**
 * The update request being received, the music archive, and the game connection drop.
 */
public class Network {

	static DataHolder currentRequest;
	// archive 6, the same as RegionLoader.pendingHandler (GameLoader sets both)
	static Archive musicArchive;

	static void dropConnection(int unused) {
		throw new UnsupportedOperationException();
	}
}
