/**
 * The base of everything the scene can draw (models, animated locs, actors, ground items, spot
 * animations). It is a cache node, so built models share the definitions' caches.
 */
public abstract class Renderable extends LinkNode2 {

	/**
	 * The model to draw now. Subclasses build or animate it here.
	 */
	protected abstract Renderable getModel(int dummy);

	/**
	 * Builds a font from the sprite file (group, file) of sprites and the metrics file of the same
	 * ids in metrics.
	 */
	static ClippedDrawer createSprite(Archive sprites, Archive metrics, int group, int file, int dummy) {
		// A missing metrics file or an undecodable sprite file gives null and no font.
		byte[] advances = metrics.getFile(group, file, -2131099230);
		if (advances == null || !ArchiveLoader.decodeIfPresent(sprites, group, file, -1851814475)) {
			return null;
		}
		// Built after a successful decodeIfPresent and before clearCaches, from the arrays that
		// the static decoding state holds.
		ClippedDrawer font = new ClippedDrawer(advances, CacheIndexTable.offsetsX, CacheIndexTable.offsetsY, CacheIndexTable.widths, CacheIndexTable.heights, CacheIndexTable.palette, ComponentHandler.tiles);
		// measureGlyphs needs the header and glyph arrays, so it runs once they are set.
		font.measureGlyphs();
		ClientUtils.clearCaches((byte) 10);
		return font;
	}
}
