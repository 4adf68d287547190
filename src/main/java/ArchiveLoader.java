/**
 * The game server's first port, the terrain height noise, and the sprite decode step, reached
 * through this name.
 */
public class ArchiveLoader {

	// stored multiplied: read it as primaryPort * 647091879
	static int primaryPort;

	/**
	 * The terrain's noise at a point, 0 to 255: the same for the same point on every run, and
	 * unrelated from one point to the next (TerrainSmoother smooths it, TextureProvider.computeLevel
	 * sums three octaves of it into the height of a tile the map gives none).
	 */
	static int getTileHeight(int x, int y, int unused) {
		// The seed weighs y by 57, so (1,0) and (0,1) give seeds 1 and 57.
		int seed = x + y * 57;
		seed = seed << 13 ^ seed;
		// Masking off the sign bit keeps the shift below from bringing in ones; & 255 then keeps
		// eight of the remaining bits.
		int mixed = seed * (seed * seed * 15731 + 789221) + 1376312589 & Integer.MAX_VALUE;
		return mixed >> 19 & 255;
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
