/**
 * Runs the logout cleanup, emptying the model, frame and animation caches built for locs, NPCs,
 * players and items.
 */
public class SceneManager {

	/**
	 * Called on logout before the scene is cleared: drops the models built for what the scene
	 * showed (locs, NPCs, players, items), so the next session builds its own.
	 */
	static void clear(byte guard) {
		ObjectType.modelCache.clear();
		ObjectType.sceneCache.clear();
		ObjectType.frameCache.clear();
		NpcType.animCache.clear();
		ModelSet.builtModels.clear();
		ItemDefinition.modelCache.clear();
	}
}
