/**
 * What the sprite decoder (ObjectDefinition.loadData) leaves for the sprite builders: one entry
 * per frame of the sprite file, plus the shared palette. ClientUtils.clearCaches drops the arrays
 * once they are used. The pixel bytes are in ComponentHandler.tiles.
 */
public class CacheIndexTable {
	/**
	 * Number of frames; each per-frame array holds this many entries.
	 */
	static int entryCount;
	static int maxWidth;
	static int maxHeight;
	static int[] offsetsX;
	static int[] offsetsY;
	static int[] widths;
	static int[] heights;
	/**
	 * One colour table that every frame's pixel indexes share.
	 */
	static int[] palette;
	// The mixer that plays sound effects and area sounds.
	static StreamMixer pool;
}
