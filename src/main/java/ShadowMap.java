/**
 * Shadow strength cast on each tile by locs, [plane][x][y].
 */
public class ShadowMap {

	/**
	 * Four planes of 105 by 105 tiles, all zero until written.
	 */
	static byte[][][] intensity = new byte[4][105][105];
}
