/**
 * The map archive (5): terrain and object files of the regions around the player.
 */
public class RegionState {

	/**
	 * Static, so every reader shares the same map archive.
	 */
	static BufferCache mapArchive;
}
