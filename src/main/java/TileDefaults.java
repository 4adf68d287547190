/**
 * A single shared default instance whose only state is one int group id.
 */
public class TileDefaults {

	/** Only its groupId is reset with the game state (type guessed). */
	static TileDefaults defaultTile = new TileDefaults();

	int groupId;
}
