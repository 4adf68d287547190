/**
 * Wall occlusion flags per tile, [plane][x][y], set by the walls a loc places.
 */
public class Occlusion {

	/**
	 * Four planes of 105 by 105 tiles, all starting at zero.
	 */
	static int[][][] flags = new int[4][105][105];
}
