/**
 * The game server's first port, the terrain height noise, and the sprite decode step, reached
 * through this name.
 */
public class ArchiveLoader {

	// stored multiplied: read it as primaryPort * 647091879
	static int primaryPort;

	static int getTileHeight(int x, int y, int unused) {
		throw new UnsupportedOperationException();
	}

	// decodes the sprite file into the decoder statics; false when the archive lacks it
	static boolean decodeIfPresent(Archive archive, int group, int file, int unused) {
		byte[] data = archive.getFile(group, file, -2131099230);
		if (data == null) {
			return false;
		}
		ObjectDefinition.loadData(data, (byte) 0);
		return true;
	}
}
