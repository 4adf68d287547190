/**
 * Static setters that copy the given archives, the members flag and a font into other classes'
 * static fields, where those classes read them later; the trailing unused parameters are ignored.
 */
public class UiSetup {

	static CacheEntry[] scrollbarSprites;

	/**
	 * Gives the component definitions their config archive (WorldComparator.refreshUi clears it).
	 */
	static void setArchive(BufferCache archive, int unused) {
		// Each call replaces the previous archive outright.
		ComponentDefinition.archive = archive;
	}

	/**
	 * Gives the identity kits (the player's body parts) the config archive their definitions come
	 * from and the model archive their parts load from.
	 */
	static void setArchives(BufferCache first, BufferCache second, byte unused) {
		IdentityKit.indexStoreAlt = first;
		IdentityKit.indexStore = second;
	}

	/**
	 * Gives the item definitions (ItemDefinition, group 10) their config archive, whether
	 * members items are shown as such, and the font item sprites write stack counts with. Their
	 * models come from ActorState.sharedCache, which is second.
	 */
	static void setArchivesWithFont(BufferCache first, BufferCache second, boolean members, ClippedDrawer font, int unused) {
		ItemDefinition.archive = first;
		ItemDefinition.membersOnly = members;
		// ClientUtils.sprite is a static shared across the client, so this changes the font for
		// every reader of it.
		ClientUtils.sprite = font;
	}
}
