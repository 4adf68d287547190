/**
 * Y of the zone (8 x 8 tiles, in scene tiles) the next zone updates apply to.
 */
public class ChunkOriginY {

	/**
	 * The y partner of ChunkOriginX.pendingCount, also in scene tiles.
	 */
	static int nextUid;
}
