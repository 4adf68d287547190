public class SceneManager {

	/**
	 * Called on logout before the scene is cleared: drops the models built for what the scene
	 * showed (locs, NPCs, players, items), so the next session builds its own.
	 */
	static void clear(byte guard) {
		LocDefinition2.modelCache.clear();
		LocDefinition2.sceneCache.clear();
		LocDefinition2.frameCache.clear();
		ObjectDefinition2.animCache.clear();
		ModelSet.builtModels.clear();
		ObjectDefinition3.modelCache.clear();
	}
}
