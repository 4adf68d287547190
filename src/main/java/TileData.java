/**
 * Static scene data: one flag byte per tile for four planes of 104 x 104, plus one shared sprite.
 */
public class TileData {

	/** Set to 127 on plane 0 for tiles of regions with no terrain file. */
	static byte[][][] flags = new byte[4][104][104];
	/** The "mapback" image: the minimap frame, whose zero pixels mark where the map shows. */
	static CacheEntry mapBackSprite;
}
