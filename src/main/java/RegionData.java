/**
 * Terrain files ("m" groups of the map archive) of the regions in view, in the order of the
 * region ids.
 */
public class RegionData {

	/**
	 * Static, so all code shares one set of terrain files.
	 */
	static byte[][] terrain;
}
