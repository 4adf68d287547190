/**
 * Holds one static byte, the local player's rank in a channel.
 */
public class ClanState {
	// The local player's rank in the channel.
	static byte localRank;
}
