/**
 * Adds the right-click entries for a player at a scene tile.
 */
public class PlayerMenu {

	/**
	 * With an item selected one "use" entry (14), with a spell one entry (15) if bit 8 of the
	 * last flags allows players; else the options packet 94 set, slot 0 to 7 as 44 to 51, the
	 * last slot added first so slot 0 ends on top. An option sent with a priority other than 0
	 * is moved down by 2000, so a left click never acts on it. The local player gets none.
	 */
	static final void addPlayerOptions(Player player, int index, int tileX, int tileY, int dummy) {
		// An identity check against EntityUpdater.focusEntity, so no entries at all are added for
		// that player.
		if (player == EntityUpdater.focusEntity) {
			return;
		}
		String target = ObjDefinition.colorTag(16777215, (short) 0) + player.name;
		// State 1 means an item is selected; it is tested before the spell, so an item wins when
		// both are set.
		if (client.itemSelectionState * -1017917757 == 1) {
			MenuBuilder.addEntry(MenuStrings.useOption, client.selectedItemName + " " + SceneUpdates.arrow + " " + target, 14, index, tileX, tileY, 0);
		} else if (client.spellSelected) {
			// With this bit clear a selected spell adds nothing, and the normal options are not
			// offered either.
			if ((SceneUpdates.lastFlags * -821313419 & 0x8) == 8) {
				MenuBuilder.addEntry(client.selectedSpellAction, client.selectedSpellName + " " + SceneUpdates.arrow + " " + target, 15, index, tileX, tileY, 0);
			}
		} else {
			for (int slot = 7; slot >= 0; slot--) {
				if (client.playerOptions[slot] != null) {
					int opcode = 44 + slot;
					if (!client.playerOptionPriorities[slot]) {
						// For example slot 2 gives opcode 46, or 2046 when its priority flag is
						// false.
						opcode += 2000;
					}
					MenuBuilder.addEntry(client.playerOptions[slot], target, opcode, index, tileX, tileY, 0);
				}
			}
		}
	}
}
