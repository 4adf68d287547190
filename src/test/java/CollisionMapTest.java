/*
 * Checks CollisionMap's flag arithmetic on a 104 by 104 map. Border tiles start fully blocked and
 * inner tiles open. Walls set one bit on their own tile and the matching bit on the tile across
 * them, blocked areas are clipped and rotated, and world coordinates are taken relative to the
 * base.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CollisionMapTest {

    private static CollisionMap map() {
        return new CollisionMap(104, 104);
    }

    @Test
    void bordersAreBlockedAndInnerTilesOpen() {
        CollisionMap m = map();
        // 16777215 is every bit of the low 24 set, and 16777216 is bit 24 alone. Indices 0 and 99
        // are border tiles, while 1 and 98 are open.
        assertEquals(16777215, m.flags[0][50]);
        assertEquals(16777215, m.flags[99][50]);
        assertEquals(16777216, m.flags[98][50]);
        assertEquals(16777216, m.flags[1][1]);
    }

    @Test
    void wallSetsBitOnItsTileAndTheMatchingBitAcrossIt() {
        CollisionMap m = map();
        // Type 0 at rotation 0 sets 128 on 50,50 and 8 on its west neighbour 49,50. No other
        // neighbour changes.
        m.addWall(50, 50, 0, 0, false, (byte) 0);
        assertEquals(16777216 | 128, m.flags[50][50]);
        assertEquals(16777216 | 8, m.flags[49][50]);
        assertEquals(16777216, m.flags[51][50]);
        assertEquals(16777216, m.flags[50][51]);

        // At rotation 1 the wall faces north: 2 on 60,60 and 32 on 60,61. The true argument adds a
        // second bit on each side, 1024 and 16384.
        m.addWall(60, 60, 0, 1, true, (byte) 0);
        assertEquals(16777216 | 2 | 1024, m.flags[60][60]);
        assertEquals(16777216 | 32 | 16384, m.flags[60][61]);
        assertEquals(16777216, m.flags[61][60]);
    }

    @Test
    void cornerWallsTouchTheDiagonalAndType2JoinsTwoRotations() {
        CollisionMap m = map();
        // A corner wall at rotation 1 sets 4 on its tile and 64 on the diagonal tile 41,41,
        // leaving the side tile 41,40 untouched.
        m.addWall(40, 40, 1, 1, false, (byte) 0);
        assertEquals(16777216 | 4, m.flags[40][40]);
        assertEquals(16777216 | 64, m.flags[41][41]);
        assertEquals(16777216, m.flags[41][40]);

        m.addWall(20, 20, 2, 0, false, (byte) 0);
        // Type 2 at rotation 0 joins rotations 0 and 1: 128 | 2 = 130 on the tile, with 8 to the
        // west and 32 to the north.
        assertEquals(16777216 | 130, m.flags[20][20]);
        assertEquals(16777216 | 8, m.flags[19][20]);
        assertEquals(16777216 | 32, m.flags[20][21]);
    }

    @Test
    void removeWallClearsExactlyWhatAddWallSet() {
        CollisionMap m = map();
        // All 16 type and rotation pairs with the true argument must leave the 3 by 3 block around
        // 30,30 back at the open value.
        for (int type = 0; type < 4; type++) {
            for (int rot = 0; rot < 4; rot++) {
                m.addWall(30, 30, type, rot, true, (byte) 0);
                m.removeWall(30, 30, type, rot, true, 0);
                for (int x = 29; x <= 31; x++) {
                    for (int y = 29; y <= 31; y++) {
                        assertEquals(16777216, m.flags[x][y], "type " + type + " rot " + rot + " at " + x + "," + y);
                    }
                }
            }
        }
    }

    @Test
    void blockedAreaIsClippedToTheMapAndRotationSwapsItsSides() {
        CollisionMap m = map();
        // A 4 by 1 area at x 102 would reach x 105. Only 102 and 103 are on the map, and they were
        // border tiles already, so they gain 256 | 131072 on top of 16777215.
        m.addObject(102, 10, 4, 1, true, 0);
        assertEquals(16777215 | 256 | 131072, m.flags[102][10]);
        assertEquals(16777215 | 256 | 131072, m.flags[103][10]);

        // Three wide from x 10 reaches 12 but not 13. The removal passes rotation 1 with the sizes
        // swapped as 2, 3, and must clear the same tiles.
        m.addObject(10, 10, 3, 2, false, 0);
        assertEquals(16777216 | 256, m.flags[12][11]);
        assertEquals(16777216, m.flags[13][10]);
        m.removeBlockedArea(10, 10, 2, 3, 1, false, 0);
        assertEquals(16777216, m.flags[12][11]);
        assertEquals(16777216, m.flags[10][10]);
    }

    @Test
    void coordinatesAreRelativeToTheBase() {
        CollisionMap m = map();
        // baseX is set through the field's multiplier so that it reads as 3200. Then 3205 lands on
        // local x 5, and y 6 stays 6.
        m.baseX = 3200 * 620496347;
        m.setRoofFlag(3205, 6, 0);
        assertEquals(16777216 | 262144, m.flags[5][6]);
        m.clearRoofFlag(3205, 6, 0);
        // Clearing the roof bit before setting the bridge bit leaves 2097152 alone on the tile.
        m.setBridgeFlag(3205, 6, 0);
        assertEquals(16777216 | 2097152, m.flags[5][6]);
    }
}
