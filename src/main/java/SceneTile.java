/**
 * One tile slot of the Scene: its ground (underlay and overlay ids, overlay shape and rotation,
 * corner heights and colours) and what stands on it, each with its tag and config byte.
 */
public final class SceneTile {

	final int plane;
	final int x;
	final int y;

	/** Whether the tile has ground (a nonzero underlay or overlay). */
	boolean hasGround;
	int underlay;
	int overlay;
	int shape;
	int rotation;
	/** Corner heights: south-west, south-east, north-east, north-west. */
	int heightSW;
	int heightSE;
	int heightNE;
	int heightNW;
	/** The underlay and overlay colours (rgb, -1 for none), as the minimap shows them. */
	int underlayRgb = -1;
	int overlayRgb = -1;

	BitFlags wall;
	int wallConfig;
	WallDecorTile wallDecoration;
	int wallDecorationConfig;
	/**
	 * Set only while a wall decoration is present, and removeWallDecoration does not reset it.
	 */
	int wallDecorationOffset;
	GroundTile groundDecoration;
	int groundDecorationConfig;
	/** Objects covering the tile (a large object is listed on every tile it covers). */
	FloorDecorTile[] objects = new FloorDecorTile[5];
	int[] objectConfigs = new int[5];
	/**
	 * Entries 0 to objectCount - 1 are in use; addObject refuses any tile once the count reaches
	 * 5.
	 */
	int objectCount;

	/** The item pile: up to three models, and its tag. */
	Renderable pileTop;
	Renderable pileMiddle;
	Renderable pileBottom;
	/**
	 * Goes back to 0 when removeItemPile runs, and hover skips 0.
	 */
	int pileTag;
	int pileHeight;

	SceneTile(int plane, int x, int y) {
		this.plane = plane;
		this.x = x;
		this.y = y;
	}
}
