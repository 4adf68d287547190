/**
 * Loads one sprite by file name and entry tag from a sprite archive.
 */
public class SpriteLoader {
	/**
	 * Entry 0 of the named file as a true-colour sprite, or null while the file is not loaded.
	 */
	static Sprite loadSprite(Archive archive, String name, String tag, int unused) {
		int group = archive.getGroupId(name, -1370772169);
		int file = archive.getFileId(group, tag, 1644449767);
		return !ArchiveLoader.decodeIfPresent(archive, group, file, -1851814475) ? null : Browser.createSprite(-1);
	}

	/**
	 * Entry 0 of the named file as a palette sprite, or null while the file is not loaded.
	 */
	static CacheEntry loadImage(Archive archive, String name, String tag, int unused) {
		int group = archive.getGroupId(name, -1370772169);
		int file = archive.getFileId(group, tag, 1644449767);
		return !ArchiveLoader.decodeIfPresent(archive, group, file, -1851814475) ? null : ResourceCache.createSnapshot(-1);
	}
}
