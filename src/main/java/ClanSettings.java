/**
 * A holder for the channel's kick rank in one static byte.
 */
public class ClanSettings {
	// Lowest rank that may kick from the channel.
	static byte kickRank;
}
