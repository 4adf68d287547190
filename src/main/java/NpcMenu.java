/**
 * Adds the right-click entries for an npc at a scene tile.
 */
public class NpcMenu {

	static final void addNpcOptions(ObjectDefinition2 type, int index, int tileX, int tileY, byte dummy) {
		throw new UnsupportedOperationException();
	}
}
