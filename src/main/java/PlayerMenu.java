/**
 * Adds the right-click entries for a player at a scene tile.
 */
public class PlayerMenu {

	static final void addPlayerOptions(EntityDefinition player, int index, int tileX, int tileY, int dummy) {
		throw new UnsupportedOperationException();
	}
}
