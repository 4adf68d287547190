/**
 * Passes the per-tick npc update straight to TerrainSmoother.refreshActors.
 */
public class MapState {

	/** Moves and animates the npcs in view, once a game tick. */
	static void updateNpcs(int guard) {
		TerrainSmoother.refreshActors(guard);
	}
}
