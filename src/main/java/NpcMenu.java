/**
 * Adds the right-click entries for an npc at a scene tile.
 */
public class NpcMenu {

	/**
	 * A type with transforms is replaced by its current one (none: no entries), and one that is
	 * not pickable gets none. With an item selected one "use" entry (7), with a spell one entry
	 * (8) if bit 2 of the last flags allows npcs; else the type's options, slot 0 to 4 as 9 to
	 * 13, the last added first, and the examine entry (1003).
	 */
	static final void addNpcOptions(NpcType type, int index, int tileX, int tileY, byte dummy) {
		if (type.transformIds != null) {
			// getTransform(0) picks the form from the current varbit or varp value; a null form
			// means the npc shows nothing now, so it gets no entries.
			type = type.getTransform(0);
			if (type == null) {
				return;
			}
		}
		if (!type.pickable) {
			return;
		}
		// This colour-tagged name is the target text of every entry added below.
		String target = ObjDefinition.colorTag(16776960, (short) 0) + type.name;
		if (client.itemSelectionState * -1017917757 == 1) {
			MenuBuilder.addEntry(MenuStrings.useOption, client.selectedItemName + " " + SceneUpdates.arrow + " " + target, 7, index, tileX, tileY, 0);
		} else if (client.spellSelected) {
			if ((SceneUpdates.lastFlags * -821313419 & 0x2) == 2) {
				MenuBuilder.addEntry(client.selectedSpellAction, client.selectedSpellName + " " + SceneUpdates.arrow + " " + target, 8, index, tileX, tileY, 0);
			}
		} else {
			String[] actions = type.actions;
			if (client.filterActions) {
				// With filtering on, the array is swapped for labelOptions' result; a null result
				// skips the options, but examine is still added.
				actions = ClientActions.labelOptions(actions, 374766573);
			}
			if (actions != null) {
				// Slots 0 to 4 are read, so the array needs five entries, as NpcType's constructor
				// makes.
				for (int slot = 4; slot >= 0; slot--) {
					if (actions[slot] != null) {
						MenuBuilder.addEntry(actions[slot], target, 9 + slot, index, tileX, tileY, 0);
					}
				}
			}
			MenuBuilder.addEntry(MenuStrings.examineOption, target, 1003, index, tileX, tileY, 0);
		}
	}
}
