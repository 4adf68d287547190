/**
 * A ground decoration (loc type 22) in a scene tile: its model and tag.
 */
public final class GroundTile {

	/**
	 * Instance fields describe one decoration; landscapeIds below is static and shared by all
	 * tiles.
	 */
	Renderable renderable;
	int tag;
	/** The map archive groups ("l" files) holding the objects of the regions in view. */
	static int[] landscapeIds;
}
