/**
 * Loads one sprite by file name and entry tag from a sprite archive.
 */
public class SpriteLoader {
	/**
	 * Entry 0 of the named file as a true-colour sprite, or null while the file is not loaded.
	 */
	static Sprite loadSprite(Archive archive, String name, String tag, int unused) {
		// The file name picks the group and the tag picks a file inside it. Both ids go to
		// decodeIfPresent, and its answer decides whether anything is built.
		int group = archive.getGroupId(name, -1370772169);
		int file = archive.getFileId(group, tag, 1644449767);
		// A false result from decodeIfPresent returns null without calling createSprite, so a file
		// that is not yet loaded gives null.
		return !ArchiveLoader.decodeIfPresent(archive, group, file, -1851814475) ? null : Browser.createSprite(-1);
	}

	/**
	 * Entry 0 of the named file as a palette sprite, or null while the file is not loaded.
	 */
	static CacheEntry loadImage(Archive archive, String name, String tag, int unused) {
		int group = archive.getGroupId(name, -1370772169);
		int file = archive.getFileId(group, tag, 1644449767);
		// Same lookup as loadSprite; only the builder differs, a palette entry from
		// ResourceCache.createSnapshot instead of a true-colour sprite.
		return !ArchiveLoader.decodeIfPresent(archive, group, file, -1851814475) ? null : ResourceCache.createSnapshot(-1);
	}

	/**
	 * Decodes an image file (such as title.jpg) with the JDK's image decoder into a true-colour
	 * sprite, or null when it cannot be read. Black becomes 1, since 0 is transparent.
	 */
	static Sprite decodeImage(byte[] data) {
		try {
			// ImageIO.read returns null when no installed reader accepts the bytes, and an
			// IOException while reading is also turned into null below.
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
			if (image == null) {
				return null;
			}
			Sprite sprite = new Sprite(image.getWidth(), image.getHeight());
			// getRGB writes ARGB ints row by row, with a scan width equal to the image width,
			// straight into the sprite's array, so pixels must already hold width * height
			// entries.
			image.getRGB(0, 0, sprite.width, sprite.height, sprite.pixels, 0, sprite.width);
			for (int i = 0; i < sprite.pixels.length; i++) {
				// Masking with 16777215 drops the alpha byte, so 0xFF000000 and 0x00000000 both
				// become 0 here, then 1 on the next line.
				int rgb = sprite.pixels[i] & 16777215;
				sprite.pixels[i] = rgb == 0 ? 1 : rgb;
			}
			return sprite;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/**
	 * The columns [left, left + width) of sprite as a new sprite.
	 */
	static Sprite copyColumns(Sprite sprite, int left, int width) {
		Sprite part = new Sprite(width, sprite.height);
		for (int row = 0; row < sprite.height; row++) {
			// Source row r starts at left + r * sprite.width and lands at r * width. With sprite
			// width 100, left 20 and width 30, row 2 copies pixels 220..249 to 60..89.
			System.arraycopy(sprite.pixels, left + row * sprite.width, part.pixels, row * width, width);
		}
		return part;
	}
}
