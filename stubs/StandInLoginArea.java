/*
 * Derives the served scene from the fixed start tile. For the default 3200, 3200, the chunk is 400
 * and the scene base is 3152, so the start is scene tile 48, 48. Regions 49 to 50 in both x and y
 * give four entries.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * Where a player logged in to the stand-in server stands, and the map it serves around that
 * place. The start tile is a setting: -Dstart.x and -Dstart.y (world tiles, default 3200, 3200),
 * plane 0. The client loads the regions within 6 chunks of the start chunk (SystemInfo.loadMapRegions)
 * and asks archive 5 for the groups "m<x>_<y>" (terrain) and "l<x>_<y>" (locations) of each;
 * StandInCache adds both for every region listed here.
 */
class StandInLoginArea {

	static final int START_X = Integer.getInteger("start.x", 3200);
	static final int START_Y = Integer.getInteger("start.y", 3200);
	static final int PLANE = 0;

	static int chunkX() {
		return START_X >> 3;
	}

	static int chunkY() {
		return START_Y >> 3;
	}

	/** The scene's first tile (chunk * 8 - 48), so the start tile is at (START_X - baseX, START_Y - baseY) in it. */
	static int baseX() {
		return chunkX() * 8 - 48;
	}

	static int baseY() {
		return chunkY() * 8 - 48;
	}

	/**
	 * The regions the client lists for the start chunk, in its order (x outer, y inner), as
	 * regionX << 8 | regionY, with the ones it leaves out near some places left out here too.
	 */
	static List<Integer> regions() {
		int chunkX = chunkX();
		int chunkY = chunkY();
		boolean restricted = (chunkX / 8 == 48 || chunkX / 8 == 49) && chunkY / 8 == 48
				|| chunkX / 8 == 48 && chunkY / 8 == 148;
		List<Integer> regions = new ArrayList<>();
		for (int regionX = (chunkX - 6) / 8; regionX <= (chunkX + 6) / 8; regionX++) {
			for (int regionY = (chunkY - 6) / 8; regionY <= (chunkY + 6) / 8; regionY++) {
				if (!restricted || regionY != 49 && regionY != 149 && regionY != 147 && regionX != 50
						&& (regionX != 49 || regionY != 47)) {
					regions.add(regionX << 8 | regionY);
				}
			}
		}
		return regions;
	}

	/**
	 * Flat terrain for one region as ClanMember.decodeTile reads it: 4 planes x 64 x 64 tiles,
	 * plane by plane, then x, then y. Each tile of plane 0 has underlay 1 (opcode 82) and the
	 * stored height 0 (opcode 1, byte 0); the tiles of the planes above are empty and take the
	 * height of the plane below minus 240 (opcode 0).
	 */
	static byte[] terrain() {
		byte[] data = new byte[64 * 64 * 3 + 3 * 64 * 64];
		int position = 0;
		for (int plane = 0; plane < 4; plane++) {
			for (int tile = 0; tile < 64 * 64; tile++) {
				if (plane == 0) {
					data[position++] = (byte) 82;
					data[position++] = 1;
					data[position++] = 0;
				} else {
					data[position++] = 0;
				}
			}
		}
		return data;
	}

	/** The region's locations: those of -Dlocs in it (StandInLocs). */
	static byte[] locations(int region) {
		return StandInLocs.locations(region);
	}
}
