/**
 * Maps tile coordinates within an 8 x 8 zone through quarter-turn rotations.
 */
public class TileRotation {

	/**
	 * The x of tile (x, y) in an 8 x 8 zone turned rotation quarter turns; the y is
	 * ClanMember.rotateTileIndex.
	 */
	static int rotateX(int x, int y, int rotation, int guard) {
		// Only the low two bits count, so rotation 5 acts as 1.
		int turns = rotation & 3;
		// Example: turns 2 with x 3 gives 7 - 3 = 4, the mirrored column.
		return turns == 0 ? x : (turns == 1 ? y : (turns == 2 ? 7 - x : 7 - y));
	}
}
