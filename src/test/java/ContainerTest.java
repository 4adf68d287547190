/*
 * Builds containers by hand and checks how TitleScreen.decompress unpacks them. Type 0 is copied,
 * type 1 is bzip2 without its header, and type 2 is gzip. Sizes that are negative or above
 * Archive.sizeLimit are rejected.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HexFormat;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

class ContainerTest {

    // "container test " 40 times, as bzip2 -1 writes it, less its 4-byte "BZh1" header
    private static final byte[] BZIP2 = HexFormat.of().parseHex(
            "314159265359560283ca00004f918040002a219c002000508018052a9a0da4e0982742684d89a13c136260"
            + "9b1302704d89827e2ee48a70a120ac050794");

    private static byte[] plain() {
        // 15 characters times 40 gives 600 bytes, the unpacked length passed for types 1 and 2.
        return "container test ".repeat(40).getBytes();
    }

    // [type][length][unpacked length][data]; type 0 has no unpacked length
    private static byte[] container(int type, byte[] data, int unpacked) throws IOException {
        // DataOutputStream writes big-endian, so the length sits at bytes 1 to 4. For types 1 and
        // 2 the data starts at byte 9 (1 + 4 + 4).
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(type);
        out.writeInt(data.length);
        if (type != 0) {
            out.writeInt(unpacked);
        }
        out.write(data);
        return bytes.toByteArray();
    }

    @Test
    void rawContainerIsCopiedAsItIs() throws IOException {
        assertArrayEquals(plain(), TitleScreen.decompress(container(0, plain(), 0), 0));
        // An empty raw container gives an empty array rather than an error.
        assertEquals(0, TitleScreen.decompress(container(0, new byte[0], 0), 0).length);
    }

    @Test
    void type1IsHeaderlessBzip2() throws IOException {
        assertArrayEquals(plain(), TitleScreen.decompress(container(1, BZIP2, 600), 0));
    }

    @Test
    void type2IsGzip() throws IOException {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write(plain());
        }
        assertArrayEquals(plain(), TitleScreen.decompress(container(2, packed.toByteArray(), 600), 0));

        byte[] notGzip = container(2, packed.toByteArray(), 600);
        // Byte 9 is the first byte of the gzip stream, so zeroing it breaks the stream's header.
        notGzip[9] = 0;
        assertThrows(RuntimeException.class, () -> TitleScreen.decompress(notGzip, 0));
    }

    @Test
    void negativeOrTooLargeSizesAreRejected() throws IOException {
        byte[] negative = container(0, plain(), 0);
        // Byte 1 is the length's high byte, and 0x80 there makes the length negative.
        negative[1] = (byte) 0x80;
        assertThrows(RuntimeException.class, () -> TitleScreen.decompress(negative, 0));

        // The limit is set through its multiplier to read as 100. The raw 600 bytes and the bzip2
        // container's unpacked 600 are both over it.
        Archive.sizeLimit = 100 * 253586379;
        try {
            assertThrows(RuntimeException.class, () -> TitleScreen.decompress(container(0, plain(), 0), 0));
            assertThrows(RuntimeException.class, () -> TitleScreen.decompress(container(1, BZIP2, 600), 0));
        } finally {
            // Restored in finally so later tests see the field at 0 again.
            Archive.sizeLimit = 0;
        }
    }
}
