import java.awt.Canvas;
import java.awt.Image;

/**
 * Tile data of the scene decoded from the terrain files, [plane][x][y], and the orientation tables
 * used to place locs.
 */
public class CollisionMaps {

	/** Bit 1 bridge, 2 raised, 4 roof, 8 drawn from the plane above, 16 hidden. */
	static byte[][][] tileSettings = new byte[4][104][104];
	static byte[][][] overlayIds = new byte[4][104][104];
	static byte[][][] overlayShapes = new byte[4][104][104];
	static byte[][][] underlayIds = new byte[4][104][104];
	/** The lowest plane any loc was placed on. */
	static int minPlane;

	/** Wall flag per orientation: west, north, east, south. */
	static int[] wallOrientation = { 1, 2, 4, 8 };
	/** Corner flag per orientation: north-west, north-east, south-east, south-west. */
	static int[] cornerOrientation = { 16, 32, 64, 128 };
	/** Direction a wall decoration is pushed off its wall, per orientation. */
	static int[] decorationOffsetX = { 1, 0, -1, 0 };
	static int[] decorationOffsetY = { 0, -1, 0, 1 };
	/** Direction a diagonal wall decoration is pushed, per orientation. */
	static int[] diagonalOffsetX = { 1, -1, -1, 1 };
	static int[] diagonalOffsetY = { -1, -1, 1, 1 };

	/** The loading bar drawn before the fonts are loaded. */
	static Image progressImage;
	/** Dropped with the loading bar's font when loading ends (the same image as progressImage). */
	static Image cachedImage;

	/**
	 * Loads the title screen's background and sprites from the binary and sprite archives and
	 * draws it on canvas.
	 */
	static void loadTitleScreen(Canvas canvas, BufferCache binaryArchive, BufferCache spriteArchive, boolean full, int mode, int guard) {
		throw new UnsupportedOperationException();
	}
}
