/**
 * Builds inline image tags, such as "<img=3>" for index 3, and reloads the mod icons. A successful
 * load is stored into both GraphicsFactory.drawers and ChatIcons.modIcons, so the two refer to one
 * array.
 */
public class ImageTags {
	/**
	 * The text tag that draws icon index inline.
	 */
	static String iconTag(int index, int dummy) {
		return "<img=" + index + ">";
	}

	/**
	 * Packet 122: the icons the tags draw (the mod icons of the sprite archive) read again, as
	 * the loading step that first read them does; kept as they were while the file is missing.
	 */
	static void reset(int dummy) {
		CacheEntry[] icons = WidgetDefinition.loadModels(GameUtils.textureCache, "mod_icons", "", dummy);
		if (icons != null) {
			GraphicsFactory.drawers = icons;
			ChatIcons.modIcons = icons;
		}
	}
}
