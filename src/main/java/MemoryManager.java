/**
 * Clears shared caches in two tiers. The three Widget2 caches are cleared on every call, whatever
 * the level, even 0. The type and model caches are cleared only when level is 2 or more.
 */
public class MemoryManager {

	/**
	 * Frees the decoded data a session kept, after the collection that follows a logout: level 1
	 * the interface sprites, fonts and models, level 2 also the decoded loc, NPC, item and sequence types.
	 */
	static void release(int level, int unused) {
		Widget2.sprites.clear();
		Widget2.fonts.clear();
		Widget2.models.clear();
		if (level >= 2) {
			ObjectType.cache.clear();
			NpcType.modelCache.clear();
			ItemDefinition.fastCache.clear();
			ItemDefinition.largeCache.clear();
			LocDefinition.cache.clear();
			LocDefinition.modelCache.clear();
		}
	}
}
