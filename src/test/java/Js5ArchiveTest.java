/*
 * Checks how the client reads an archive's reference table and splits a group into files, then the
 * disk and network paths that fetch again any data whose checksum fails. The helpers build the
 * inputs by hand: raw wraps a payload in a five-byte header, table writes a reference table in a
 * chosen format, and crc and hash give the values the archive compares against. The disk test
 * stores one good group and one stale group and keeps polling BufferCache and DiskCache.flushQueue
 * until the stale group is requested. The network test feeds a bad response through a loopback
 * socket and checks that the client drops the connection and asks again on a new one. Both change
 * ResourceCache and connection statics, which their finally blocks put back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Js5ArchiveTest {

    /**
     * An empty anonymous subclass is enough to reach load and the getters. discardPacked decides
     * whether a group's packed bytes are dropped once the group has been split.
     */
    private static Archive archive(boolean discardPacked) {
        return new Archive(discardPacked, false) {
        };
    }

    /**
     * Leaves bytes 0 to 2 zero and writes the payload length big-endian into bytes 3 and 4, so a
     * 3-byte payload gives a header of 0, 0, 0, 0, 3. Only 16 bits of the length are written.
     */
    private static byte[] raw(byte[] payload) {
        byte[] container = new byte[5 + payload.length];
        container[3] = (byte) (payload.length >> 8);
        container[4] = (byte) payload.length;
        System.arraycopy(payload, 0, container, 5, payload.length);
        return container;
    }

    /**
     * The archive's checksum is the CRC-32 of the whole container, header included, kept as the
     * int of its low 32 bits.
     */
    private static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }

    /**
     * Names are hashed in lower case, which is why getGroupId("BETA") finds the group named
     * "beta".
     */
    private static int hash(String name) {
        return name.toLowerCase().hashCode();
    }

    /**
     * Groups 0, 3 and 4 ("alpha", "beta", "gamma"); group 3 holds files 0, 1 and 5 ("one", "two",
     * "six"), the others file 0, and group 4 file 2. Format 7 writes ids as smart ints.
     */
    private static byte[] table(int format, boolean named, int[] groups) throws IOException {
        String[] groupNames = {"alpha", "beta", "gamma"};
        int[][] files = {{0}, {0, 1, 5}, {2}};
        String[][] fileNames = {{"a"}, {"one", "two", "six"}, {"c"}};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The format byte comes first. Formats 6 and above then carry a revision int (1234 here),
        // which format 5 does not have.
        out.writeByte(format);
        if (format >= 6) {
            out.writeInt(1234);
        }
        // One flag byte: 1 means name hashes follow the group ids and the file ids.
        out.writeByte(named ? 1 : 0);
        out.writeShort(groups.length);
        for (int i = 0; i < groups.length; i++) {
            // Group ids go out as the difference from the previous id, so {0, 3, 40000} is written
            // as 0, 3, 39997.
            int delta = groups[i] - (i == 0 ? 0 : groups[i - 1]);
            // A delta of 32768 or more is written as an int with its top bit set so the reader can
            // tell it from a short. 39997 takes this path and 3 does not.
            if (delta >= 32768) {
                out.writeInt(delta | Integer.MIN_VALUE);
            } else {
                out.writeShort(delta);
            }
        }
        if (named) {
            // Writes all three group names whatever groups.length is, so the table is only well
            // formed for three groups.
            for (String name : groupNames) {
                out.writeInt(hash(name));
            }
        }
        for (int i = 0; i < groups.length; i++) {
            // Two int lists per group, 100+i and then 200+i. The test reads them back as
            // versions[3] == 101 and checksums[4] == 202, so the first list gives the versions and
            // the second the checksums.
            out.writeInt(100 + i);
        }
        for (int i = 0; i < groups.length; i++) {
            out.writeInt(200 + i);
        }
        // The file count of each group, then each group's file ids as deltas, so group 3's {0, 1,
        // 5} goes out as 0, 1, 4.
        for (int[] ids : files) {
            out.writeShort(ids.length);
        }
        for (int[] ids : files) {
            for (int j = 0; j < ids.length; j++) {
                out.writeShort(ids[j] - (j == 0 ? 0 : ids[j - 1]));
            }
        }
        if (named) {
            for (String[] names : fileNames) {
                for (String name : names) {
                    out.writeInt(hash(name));
                }
            }
        }
        return raw(bytes.toByteArray());
    }

    @Test
    void referenceTableGivesGroupsFilesVersionsAndNames() throws IOException {
        byte[] data = table(6, true, new int[] {0, 3, 4});
        Archive archive = archive(false);
        archive.load(data, (byte) 0);

        // Read through its factor, checksum equals the CRC of the whole container just loaded.
        assertEquals(crc(data), archive.checksum * 1256786263);
        assertArrayEquals(new int[] {0, 3, 4}, archive.groupIds);
        // getGroupCount gives one past the highest group id, 5 for ids up to 4, not the 3 groups
        // present.
        assertEquals(5, archive.getGroupCount(0));
        assertArrayEquals(new int[] {0, 1, 5}, archive.getFileIds(3, (byte) 0));
        // getFileCount works the same way per group: group 3's highest file, 5, gives 6, and group
        // 4's file 2 gives 3.
        assertEquals(6, archive.getFileCount(3, 0));
        assertEquals(3, archive.getFileCount(4, 0));
        assertEquals(101, archive.versions[3]);
        assertEquals(202, archive.checksums[4]);
        assertEquals(3, archive.getGroupId("BETA", 0));
        // A name that matches no group gives -1.
        assertEquals(-1, archive.getGroupId("delta", 0));
        assertEquals(5, archive.getFileId(3, "six", 0));
        assertEquals(2, archive.getFileId(4, "c", 0));
    }

    @Test
    void format5HasNoRevisionAndFormat7WritesSmartIds() throws IOException {
        Archive unnamed = archive(false);
        unnamed.load(table(5, false, new int[] {0, 3, 4}), (byte) 0);
        assertArrayEquals(new int[] {0, 3, 4}, unnamed.groupIds);
        // With the name flag clear, no name lookup is built and groupLookup stays null.
        assertNull(unnamed.groupLookup);
        // Format 5 has no revision int, and the version for group 4 still reads 102, so everything
        // after the missing int lines up.
        assertEquals(102, unnamed.versions[4]);

        Archive smart = archive(false);
        // 40000 needs the int form of a delta, and it reads back correctly only because format 7
        // reads smart ids.
        smart.load(table(7, true, new int[] {0, 3, 40000}), (byte) 0);
        assertArrayEquals(new int[] {0, 3, 40000}, smart.groupIds);
        assertEquals(40000, smart.getGroupId("gamma", 0));

        // Formats below 5 and above 7 are refused with a RuntimeException.
        assertThrows(RuntimeException.class, () -> archive(false).load(table(4, false, new int[] {0, 3, 4}), (byte) 0));
        assertThrows(RuntimeException.class, () -> archive(false).load(table(8, false, new int[] {0, 3, 4}), (byte) 0));
    }

    @Test
    void groupSplitsIntoFilesByItsChunkTable() throws IOException {
        Archive archive = archive(true);
        archive.load(table(6, true, new int[] {0, 3, 4}), (byte) 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // two chunks: sizes 2, 1, 0 then 3, 2, 0, each chunk delta coded file after file
        out.write(new byte[] {'a', 'a', 'b', 'A', 'A', 'A', 'B', 'B'});
        // Each int is the change in size from the previous file within the same chunk. File n is
        // its piece from the first chunk followed by its piece from the second, so file 0 is "aa"
        // + "AAA".
        for (int size : new int[] {2, -1, -1, 3, -1, -2}) {
            out.writeInt(size);
        }
        // The chunk count, 2, is the last byte. The 2 × 3 × 4 = 24 bytes of size table end just
        // before it, and the data takes everything in front of them.
        out.writeByte(2);
        // The group's data is set directly, so no fetch is involved.
        archive.groupData[3] = raw(bytes.toByteArray());
        // Group 0 holds a single file, so its payload is returned whole and never split.
        archive.groupData[0] = raw(new byte[] {9, 8, 7});

        assertArrayEquals(new byte[] {'a', 'a', 'A', 'A', 'A'}, archive.getFile(3, 0, 0));
        // By name: "beta" is group 3 and "two" is its file 1, which is "b" from the first chunk
        // plus "BB" from the second.
        assertArrayEquals(new byte[] {'b', 'B', 'B'}, archive.getFileByName("beta", "two", (byte) 0));
        // File 5 has size 0 in both chunks, so it comes back as an empty array and not as null.
        assertArrayEquals(new byte[0], archive.getFile(3, 5, 0));
        // 2 is not one of group 3's file ids, so the result is null.
        assertNull(archive.getFile(3, 2, 0));
        // a single file is the whole payload
        assertArrayEquals(new byte[] {9, 8, 7}, archive.getFirstFile(0, (byte) 0));
        // discardPacked drops the packed group once it is split
        assertNull(archive.groupData[3]);
        // Group 4 has no data set, so its file is null and the group does not count as loaded.
        assertNull(archive.getFile(4, 2, 0));
        assertFalse(archive.isGroupLoaded(4, (short) 0));

        // a chunk table longer than the group
        archive.clearGroup(3, 0);
        // The last payload byte, 4, is read as the chunk count. Its table would need 4 × 3 × 4 =
        // 48 bytes, more than the 4 the group holds.
        archive.groupData[3] = raw(new byte[] {1, 2, 3, 4});
        assertThrows(RuntimeException.class, () -> archive.getFile(3, 0, 0));
    }

    @Test
    void aDiskCopyFailingItsChecksumIsAskedOfTheServer(@TempDir Path folder) throws Exception {
        // Three stores in the temporary folder: the shared data file, the index for archive 7, and
        // the index for the reference tables (255).
        StreamBuffer dat = new StreamBuffer(new RandomAccessStore(new File(folder.toFile(), "dat"), "rw", 1048576L), 5200, 0);
        StreamBuffer idx = new StreamBuffer(new RandomAccessStore(new File(folder.toFile(), "idx"), "rw", 1048576L), 6000, 0);
        StreamBuffer idx255 = new StreamBuffer(new RandomAccessStore(new File(folder.toFile(), "idx255"), "rw", 1048576L), 6000, 0);
        DiskCache disk = new DiskCache(7, dat, idx, 1000000);
        // good and stale differ in one byte, so their CRCs differ. The table below lists crc(good)
        // for both groups.
        byte[] good = raw(new byte[] {1, 2, 3});
        byte[] stale = raw(new byte[] {1, 2, 4});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A format 6 table with revision 1 and no names. It has two groups with deltas 0 and 1
        // (ids 0 and 1), crc(good) in both per-group int lists, and one file, id 0, in each group.
        out.writeByte(6);
        out.writeInt(1);
        out.writeByte(0);
        out.writeShort(2);
        out.writeShort(0);
        out.writeShort(1);
        out.writeInt(crc(good));
        out.writeInt(crc(good));
        out.writeInt(crc(good));
        out.writeInt(crc(good));
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(0);
        // on the disk a group is followed by the low 16 bits of its version
        for (int group = 0; group < 2; group++) {
            // Each stored copy is the group followed by the two low bytes of crc(good), which is
            // also the listed version. The version check therefore passes for both groups, and
            // only the checksum tells them apart.
            byte[] stored = java.util.Arrays.copyOf(group == 0 ? good : stale, good.length + 2);
            stored[good.length] = (byte) (crc(good) >> 8);
            stored[good.length + 1] = (byte) crc(good);
            disk.writeData(group, stored, stored.length, (byte) 0);
        }

        BufferCache archive = new BufferCache(disk, new DiskCache(255, dat, idx255, 1000000), 7, false, true, true);
        try {
            // Hands in the reference table as if it came from the server; referencePercent 100
            // shows that it was taken.
            archive.receive(7, raw(bytes.toByteArray()), true, true, 0);
            assertEquals(100, archive.referencePercent(0));
            // Disk reads complete asynchronously, so the loop keeps polling and flushing the disk
            // queue until group 1 appears in primaryBuffer or 5 seconds pass.
            long deadline = System.currentTimeMillis() + 5000;
            // Request keys hold the archive above the low 16 bits and the group in them, so (7 <<
            // 16) + 1 is archive 7, group 1.
            while (ResourceCache.primaryBuffer.get((7L << 16) + 1) == null && System.currentTimeMillis() < deadline) {
                archive.isAllLoaded(0);
                DiskCache.flushQueue((byte) 0);
                Thread.sleep(5);
            }
            assertNotNull(ResourceCache.primaryBuffer.get((7L << 16) + 1));
            // Group 0 matched its checksum on disk, so it was never requested from the server.
            assertNull(ResourceCache.primaryBuffer.get(7L << 16));
            assertArrayEquals(new byte[] {1, 2, 3}, archive.getFile(0, 0, 0));
            // One of the two groups is loaded, which gives 50 percent.
            assertEquals(50, archive.loadedPercent(0));
        } finally {
            CacheWorker.finish(0);
            ResourceCache.primaryBuffer.clear();
            ResourceCache.length = 0;
            ResourceCache.handlers[7] = null;
        }
    }

    /**
     * Reads one four-byte message that the client wrote to the update connection.
     */
    private static int[] message(DataInputStream in) throws IOException {
        return new int[] {in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte()};
    }

    @Test
    void aResponseFailingItsChecksumIsAskedForAgainUnderAnXorKey() throws Exception {
        client game = new client();
        long key = (7L << 16) + 1;
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
                Socket first = new Socket(server.getInetAddress(), server.getLocalPort());
                Socket firstServed = server.accept()) {
            // loading, and no reconnect is tried while the test drives the sockets
            client.gameState = 0;
            client.js5RetryDelay = -1445611112;
            // Handing over the socket makes the client send its first message straight away, read
            // here as {3, 0, 0, 0}.
            Js5Setup.setSocket(new BufferedConnection(first, null), false, 0);
            firstServed.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(firstServed.getInputStream());
            assertArrayEquals(new int[] {3, 0, 0, 0}, message(in));

            // Queues a request for archive 7, group 1. readPackets then writes it as {1, 7, 0, 1},
            // with the group in the last two bytes.
            PacketBuffer.requestFile(null, 7, 1, 12345, (byte) 2, true, 0);
            game.readPackets(0);
            assertArrayEquals(new int[] {1, 7, 0, 1}, message(in));
            firstServed.getOutputStream().write(new byte[] {7, 0, 1, 0, 0, 0, 0, 3, 'x', 'y', 'z'});
            long deadline = System.currentTimeMillis() + 5000;
            // Polls until the client has closed and cleared Js5Connection.socket, for up to 5
            // seconds.
            while (Js5Connection.socket != null && System.currentTimeMillis() < deadline) {
                game.readPackets(0);
                Thread.sleep(5);
            }
            assertNull(Js5Connection.socket);
            // After the failure, mark reads 1, mode is nonzero, and the failed request has moved
            // to smallBuffer to be sent again.
            assertEquals(1, ResourceCache.mark * -577884433);
            assertNotEquals(0, ResourceCache.mode);
            assertNotNull(ResourceCache.smallBuffer.get(key));

            try (Socket second = new Socket(server.getInetAddress(), server.getLocalPort());
                    Socket secondServed = server.accept()) {
                // Once the new socket is set, the waiting request moves back from smallBuffer to
                // primaryBuffer.
                Js5Setup.setSocket(new BufferedConnection(second, null), true, 0);
                assertNull(ResourceCache.smallBuffer.get(key));
                assertNotNull(ResourceCache.primaryBuffer.get(key));
                secondServed.setSoTimeout(5000);
                in = new DataInputStream(secondServed.getInputStream());
                // The new connection opens with {2, 0, 0, 0}, then {4, low byte of mode, 0, 0},
                // and only then is the request sent again in its earlier form.
                assertArrayEquals(new int[] {2, 0, 0, 0}, message(in));
                assertArrayEquals(new int[] {4, ResourceCache.mode & 255, 0, 0}, message(in));
                game.readPackets(0);
                assertArrayEquals(new int[] {1, 7, 0, 1}, message(in));
            }
        } finally {
            // Closes and clears every connection and ResourceCache field the test touched, whether
            // it passed or not.
            if (Js5Connection.socket != null) {
                Js5Connection.socket.close((byte) 0);
            }
            Js5Connection.socket = null;
            Network.currentRequest = null;
            Js5Response.buffer = null;
            ResourceCache.smallBuffer.clear();
            ResourceCache.primaryBuffer.clear();
            ResourceCache.position = 0;
            ResourceCache.length = 0;
            ResourceCache.offset = 0;
            ResourceCache.mode = 0;
            ResourceCache.mark = 0;
            client.js5RetryDelay = 0;
        }
    }
}
