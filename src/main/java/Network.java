/**
 * The update request being received, the music archive, and the game connection drop.
 */
public class Network {

	static DataHolder currentRequest;
	static Archive musicArchive;

	static void dropConnection(int unused) {
		throw new UnsupportedOperationException();
	}
}
