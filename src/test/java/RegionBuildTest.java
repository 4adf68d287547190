/*
 * Decodes a terrain group built by hand for a 64 x 64 square with ObjDefinition.loadRegionFlags,
 * which yields tile heights, settings and collision flags. SceneBuilder.buildScene then turns them
 * into scene tiles. The underlay definition is put in SceneTileRenderer.sceneCache beforehand so
 * the build finds it without an archive. The decoded data passes between the two calls through the
 * statics SceneData.tileValues and CollisionMaps.tileSettings, which the checks read directly.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** A flat terrain group decoded as gameState 25 does it, then built into the scene. */
class RegionBuildTest {

    @Test
    void flatTerrainGivesHeightsGroundAndTheBlockedTileFlag() {
        // Underlay file 0 (id 1 in the terrain), green; cached so no archive is read.
        byte[] underlay = {1, 0, 0x4a, 0x7a, 0x32, 0};
        SceneTileRenderer grass = new SceneTileRenderer();
        grass.readAttributes(new PacketBuffer(underlay), 0, 0);
        // The colour is applied before the definition is cached, so the cached copy already holds
        // it.
        grass.applyColor(0);
        SceneTileRenderer.sceneCache.put(grass, 0);

        // Plane 0: every tile underlay 1 with stored height 0, except tile 10, 12: settings 1
        // (blocked, opcode 50) and the height byte 30. Planes 1 to 3: empty tiles.
        byte[] terrain = new byte[64 * 64 * 3 + 1 + 3 * 64 * 64];
        int position = 0;
        for (int plane = 0; plane < 4; plane++) {
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    if (plane > 0) {
                        terrain[position++] = 0;
                        continue;
                    }
                    if (x == 10 && y == 12) {
                        // On the blocked tile the settings opcode comes first, before the
                        // remaining bytes every tile gets.
                        terrain[position++] = 50;
                    }
                    terrain[position++] = 82;
                    terrain[position++] = 1;
                    terrain[position++] = (byte) (x == 10 && y == 12 ? 30 : 0);
                }
            }
        }
        CollisionMap[] maps = new CollisionMap[4];
        for (int plane = 0; plane < 4; plane++) {
            // The maps are 104 x 104 and are cleared before decoding; going by the check below,
            // clearAll sets the inner-tile bit.
            maps[plane] = new CollisionMap(104, 104);
            maps[plane].clearAll(0);
        }
        ObjDefinition.loadRegionFlags(terrain, 0, 0, 0, 0, maps, 0);
        Scene scene = new Scene(4, 104, 104, SceneData.tileValues);
        SceneBuilder.buildScene(scene, maps, 0);

        // A stored height of 30 gives -240, that is 30 * 8, with negative meaning higher, and the
        // neighbour stays at 0.
        assertEquals(-240, SceneData.tileValues[0][10][12]);
        assertEquals(0, SceneData.tileValues[0][11][12]);
        // upper planes with no stored height sit 240 below the plane under them
        assertEquals(-480, SceneData.tileValues[1][10][12]);
        assertEquals(1, CollisionMaps.tileSettings[0][10][12]);
        // the blocked tile gets the floor flag, its neighbour only the inner-tile bit of clearAll
        assertEquals(0x200000, maps[0].flags[10][12] & 0x200000);
        assertEquals(0, maps[0].flags[11][12] & 0x200000);

        SceneTile tile = scene.tiles[0][10][12];
        assertEquals(1, tile.underlay);
        // The south-west corner takes the tile's own height of -240, and the south-east corner
        // takes the neighbour at 11, 12, which is 0.
        assertEquals(-240, tile.heightSW);
        assertEquals(0, tile.heightSE);
        // The three colour bytes of the underlay are packed into one value, 0x4a7a32.
        assertEquals(0x4a7a32, tile.underlayRgb);
        // Empty tiles on plane 1 produce no scene tile.
        assertNull(scene.tiles[1][10][12]);
    }
}
