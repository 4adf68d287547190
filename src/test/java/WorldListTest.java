/*
 * Feeds a fixed tab-separated world list to WorldSelect.decode and checks the ConfigLookup records
 * it returns. It then runs the client's column sort over those records. The sort works on static
 * fields, ScriptVarEvaluator.hooks and GameLoader's state arrays, which sortedIds sets before
 * every call.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** The world list: its layout read into world records, and its order for each column clicked. */
class WorldListTest {

    // id, flags (1 members, 2 locked, 4 ranked), host, population, location, flag, activity
    static final String LIST = "1\t0\t127.0.0.1\t12\t2\t2\tFree\n"
            + "2\t1\t127.0.0.1\t640\t0\t0\tMembers\n"
            + "3\t5\t127.0.0.1\t-1\t4\t4\tOffline\n"
            + "\n"
            + "4\t2\t10.0.0.4\t1995\t1\t1\tFull\n"
            + "5\t1\t127.0.0.1\t85\t3\t3\t\n";

    static ConfigLookup[] decode(String text) {
        return WorldSelect.decode(text.getBytes(StandardCharsets.UTF_8), 0);
    }

    @Test
    void theLayoutGivesTheFieldsTheListAndTheLoginRead() {
        ConfigLookup[] worlds = decode(LIST);
        // The blank line in LIST gives no record, so six lines yield five worlds.
        assertEquals(5, worlds.length);
        ConfigLookup ranked = worlds[2];
        // read with the factors of their readers (TitleScreen, WorldUtil)
        assertEquals(3, ranked.id * 960480721);
        assertEquals(-1, ranked.population * -921984191);
        assertEquals(4, ranked.location * 1146032037);
        assertEquals(4, ranked.flag * 172735279);
        assertEquals("Offline", ranked.tooltip);
        // Flags 5 = 1 + 4: members and ranked, with the locked bit 2 clear.
        assertTrue(ranked.isMembers(0));
        assertTrue(ranked.isRanked((byte) 0));
        assertFalse(ranked.isLocked(0));
        // SceneTileRenderer.applyLoginReply hands flags on as client.worldFlags, read as * -1985985041
        assertEquals(5, ranked.flags * 738910725 * -1985985041);
        ConfigLookup locked = worlds[3];
        assertEquals("10.0.0.4", locked.host);
        assertTrue(locked.isLocked(0));
        assertFalse(locked.isMembers(0));
        // An empty activity field gives an empty tooltip, not null.
        assertEquals("", worlds[4].tooltip);
    }

    @Test
    void aLineWithoutItsSevenFieldsOrWithAFlagPastSevenIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> decode("1\t0\t127.0.0.1\t12\t2\t2\n"));
        assertThrows(IllegalArgumentException.class, () -> decode("1\t0\t127.0.0.1\t12\t2\t8\tFree\n"));
        assertThrows(IllegalArgumentException.class, () -> decode("x\t0\t127.0.0.1\t12\t2\t2\tFree\n"));
    }

    /** Clicks a column's arrow (InputSampler.handleMenuClick's call) from the starting order. */
    static int[] sortedIds(int column, int ascending) {
        ConfigLookup[] worlds = decode(LIST);
        // insertSorted reorders this static array in place, so the ids are read back from hooks,
        // not from worlds.
        ScriptVarEvaluator.hooks = worlds;
        // Four state entries, so the final assertions can show how the last sort left them.
        GameLoader.stateList = new int[] {0, 1, 2, 3};
        GameLoader.stateWeights = new int[] {1, 1, 1, 1};
        ScriptVarEvaluator.insertSorted(column, ascending, (short) 0);
        int[] ids = new int[worlds.length];
        for (int index = 0; index < ids.length; index++) {
            ids[index] = ScriptVarEvaluator.hooks[index].id * 960480721;
        }
        return ids;
    }

    @Test
    void eachColumnSortsBothWays() {
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, sortedIds(0, 1));
        assertArrayEquals(new int[] {5, 4, 3, 2, 1}, sortedIds(0, 0));
        // an offline world (-1) goes last both ways: as 2001 ascending, as -1 descending
        assertArrayEquals(new int[] {1, 5, 2, 4, 3}, sortedIds(1, 1));
        // Column 1 is population. Ascending, 12, 85, 640 and 1995 give ids 1, 5, 2, 4, with the
        // offline 3 after. This descending call gives 1995, 640, 85, 12, then 3.
        assertArrayEquals(new int[] {4, 2, 5, 1, 3}, sortedIds(1, 0));
        // Column 2 orders by location, which in LIST equals the flag: 0, 1, 2, 3, 4 gives ids 2,
        // 4, 1, 5, 3.
        assertArrayEquals(new int[] {2, 4, 1, 5, 3}, sortedIds(2, 1));
        assertArrayEquals(new int[] {3, 5, 1, 4, 2}, sortedIds(2, 0));
        // members last ascending, first descending; equal ones keep the id order
        assertArrayEquals(new int[] {1, 4, 2, 3, 5}, sortedIds(3, 1));
        assertArrayEquals(new int[] {2, 3, 5, 1, 4}, sortedIds(3, 0));
        assertArrayEquals(new int[] {3, 0, 1, 2}, GameLoader.stateList);
        assertArrayEquals(new int[] {0, 1, 1, 1}, GameLoader.stateWeights);
    }
}
