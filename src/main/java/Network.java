/**
 * The update request being received, the music archive, and the game connection drop.
 */
public class Network {

	/**
	 * Static, so the whole program holds only one such request at a time.
	 */
	static DataHolder currentRequest;
	// archive 6, the same as ClanMember.pendingHandler (GameLoader sets both)
	static Archive musicArchive;

	// the same as ClanMember.resetSession: reconnect (state 40) unless a logout is under way
	static void dropConnection(int unused) {
		// The argument goes to ClanMember.resetSession unchanged; nothing here reads it.
		ClanMember.resetSession(unused);
	}
}
