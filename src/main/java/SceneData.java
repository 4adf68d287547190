/**
 * Tile heights of the scene, [plane][x][y], one more than the scene on each axis so the corners
 * of the last tiles have a height.
 */
public class SceneData {

	static int[][][] tileValues = new int[4][105][105];

	/**
	 * Waits for about millis milliseconds; an interrupt cuts the wait short and is ignored.
	 */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
