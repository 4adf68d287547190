/*
 * Tests DiskCache, which keeps each group as a chain of 520-byte sectors in one StreamBuffer and
 * looks up where it starts through another. Both buffers sit over RandomAccessStore files in the
 * JUnit temporary folder. The first test writes, rereads and rewrites groups and reads sector
 * headers back byte by byte. The second shows reads giving null when a header names another store
 * or part, or when a length passes the cache's limit.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiskCacheTest {

    @TempDir
    Path folder;

    /**
     * Each call opens a fresh StreamBuffer on the named file in the temporary folder, so within
     * one test the same name reaches the same bytes, which lets a second DiskCache read what the
     * first wrote.
     */
    private StreamBuffer open(String name) throws IOException {
        return new StreamBuffer(new RandomAccessStore(new File(folder.toFile(), name), "rw", 1048576L), 5200, 0);
    }

    /**
     * Byte i is i*31+seed cut to 8 bits, so data(1200, 1) starts 1, 32, 63; equal arguments give
     * equal arrays and different seeds differ.
     */
    private static byte[] data(int length, int seed) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (i * 31 + seed);
        }
        return bytes;
    }

    @Test
    void aGroupSpansAChainOf520ByteSectors() throws IOException {
        StreamBuffer dat = open("dat");
        StreamBuffer idx = open("idx");
        DiskCache cache = new DiskCache(3, dat, idx, 1000000);
        assertTrue(cache.writeData(7, data(1200, 1), 1200, (byte) 0));
        assertArrayEquals(data(1200, 1), cache.readSector(7, (byte) 0));

        // sector 0 is never used: 512, 512 and 176 bytes go to sectors 1, 2 and 3
        assertEquals(3 * 520 + 8 + 176, dat.getLimit((byte) 0));
        // Despite its name, write here copies 8 bytes from the current position into header: group
        // 7 in two bytes, part 0 in two, next sector 2 in three, store 3 in one.
        byte[] header = new byte[8];
        dat.seek(520);
        dat.write(header, 0, 8, 0);
        assertArrayEquals(new byte[] {0, 7, 0, 0, 0, 0, 2, 3}, header);
        // The last sector, 3, holds part 2 and a next sector of 0, which ends the chain.
        dat.seek(3 * 520);
        dat.write(header, 0, 8, 0);
        assertArrayEquals(new byte[] {0, 7, 0, 2, 0, 0, 0, 3}, header);

        // a rewrite follows the old chain and appends once it runs out
        assertTrue(cache.writeData(7, data(2000, 2), 2000, (byte) 0));
        assertArrayEquals(data(2000, 2), cache.readSector(7, (byte) 0));
        // readSectorAlt must return the same bytes as readSector for the rewritten group.
        assertArrayEquals(data(2000, 2), cache.readSectorAlt(7));
        // 2000 bytes need four sectors (3*512 + 464), so sector 4 is added after 1, 2 and 3 and
        // the file ends at 4*520 + 8 + 464.
        assertEquals(4 * 520 + 8 + 464, dat.getLimit((byte) 0));

        // Writing a second group must leave group 7's chain readable, as the assert after the next
        // one checks.
        assertTrue(cache.writeData(8, data(10, 3), 10, (byte) 0));
        assertArrayEquals(data(10, 3), cache.readSector(8, (byte) 0));
        assertArrayEquals(data(2000, 2), cache.readSector(7, (byte) 0));
        // Neither 9 nor 1000 was written, so both reads return null rather than throwing.
        assertNull(cache.readSector(9, (byte) 0));
        assertNull(cache.readSector(1000, (byte) 0));
    }

    @Test
    void aSectorOfAnotherChainOrStoreIsRejected() throws IOException {
        StreamBuffer dat = open("dat");
        StreamBuffer idx = open("idx");
        DiskCache cache = new DiskCache(3, dat, idx, 1000000);
        cache.writeData(5, data(1100, 4), 1100, (byte) 0);

        // the same files read as another store's index
        assertNull(new DiskCache(4, dat, idx, 1000000).readSector(5, (byte) 0));

        // the second sector claims part 3 instead of 1
        dat.seek(2 * 520 + 3);
        // This changes the low byte of the part number in sector 2's header, so the chain check
        // fails even though the group and store still match.
        dat.writeBuffered(new byte[] {3}, 0, 1, 0);
        assertNull(cache.readSector(5, (byte) 0));

        // a length past the limit
        assertNull(new DiskCache(3, dat, idx, 1000).readSector(5, (byte) 0));
        // With the same limit of 1000, writeData throws on 2000 bytes rather than returning false.
        assertThrows(IllegalArgumentException.class, () -> new DiskCache(3, dat, idx, 1000).writeData(6, new byte[2000], 2000, (byte) 0));
    }
}
