/**
 * Gives a 3x3 weighted average of tile heights and a pass that updates each listed NPC's movement.
 * Instances carry one-element tileIds and samples arrays, with -1 and 0 as their starting values.
 */
public class TerrainSmoother extends BaseLink {
    public static final int PASSES_A = 27;
    public static final int PASSES_B = 5;
    public static final int PASSES_D = 134;
    static NodeHashTable nodeTable = new NodeHashTable(32);
    static BufferCache bufferCache;
    static int pendingCount;
    /** X of the scene's south-west tile in the world. */
    static int baseX;
    static final int PASSES_C = 37;
    static final int PASSES_E = 23;
    int[] tileIds;
    int[] samples;

    TerrainSmoother() {
        this.tileIds = new int[]{-1};
        this.samples = new int[]{0};
    }

    /**
     * The weights are 1/16 for each corner, 1/8 for each edge and 1/4 for the center, and they sum
     * to 1. Each group is divided after summing, so flat heights of 100 give 25+50+25 = 100, and
     * integer truncation can lower uneven results slightly.
     */
    static final int smoothHeight(int x, int y, int guard) {
        int corners = ArchiveLoader.getTileHeight(x - 1, y - 1, -134130159) + ArchiveLoader.getTileHeight(x + 1, y - 1, 783395920) + ArchiveLoader.getTileHeight(x - 1, y + 1, 703938757) + ArchiveLoader.getTileHeight(x + 1, y + 1, 1404698957);
        int edges = ArchiveLoader.getTileHeight(x - 1, y, 1898491267) + ArchiveLoader.getTileHeight(x + 1, y, -355215050) + ArchiveLoader.getTileHeight(x, y - 1, -572651364) + ArchiveLoader.getTileHeight(x, y + 1, -593552524);
        int center = ArchiveLoader.getTileHeight(x, y, 975364148);
        return corners / 16 + edges / 8 + center / 4;
    }

    static final void refreshActors(int guard) {
        // Walks client.npcIndices up to the decoded count and looks up each NPC by its slot index.
        // Empty slots are skipped.
        for (int index = 0; index < client.npcCount * 1587589127; ++index) {
            int npcIndex = client.npcIndices[index];
            Npc npc = client.npcs[npcIndex];
            if (null != npc) {
                EntityUpdater.updateMovement(npc, npc.spawnData.widthOffset * -1801996979, 1423685615);
            }
        }

    }
}
