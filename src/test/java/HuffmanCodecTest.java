/*
 * Checks HuffmanCodec built from 256 code lengths. Mixed text must survive a round trip through
 * encodeBits and decodeBlock, no code may be a prefix of another in codeValues, and a symbol with
 * length 0 must fail to encode.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import org.junit.jupiter.api.Test;

/** The chat text code that loading step 120 builds from archive 10's 256 code lengths. */
class HuffmanCodecTest {

    /** A complete prefix code: 8 codes of 4 bits, 8 of 8 bits and 240 of 9 bits. */
    private static byte[] lengths() {
        // The code is complete because its sum is 8/16 + 8/256 + 240/512 = 0.5 + 0.03125 + 0.46875
        // = 1.
        byte[] lengths = new byte[256];
        for (int symbol = 0; symbol < 256; symbol++) {
            lengths[symbol] = (byte) (symbol >= 'a' && symbol < 'a' + 8 ? 4 : symbol >= '0' && symbol < '0' + 8 ? 8 : 9);
        }
        return lengths;
    }

    @Test
    void encodedTextDecodesToTheSameBytes() {
        HuffmanCodec codec = new HuffmanCodec(lengths());
        byte[] text = new byte[500];
        new Random(5).nextBytes(text);
        for (int i = 0; i < 200; i++) {
            text[i] = (byte) ('a' + i % 8);
        }
        byte[] packed = new byte[text.length * 2];
        // encodeBits returns the bytes written. packed is twice the text's size, so even 500
        // nine-bit codes (563 bytes) fit.
        int used = codec.encodeBits(text, 0, text.length, packed, 0, 0);
        // 200 codes of 4 bits and 300 of 8 or 9 bits: far below a byte per symbol for the 4-bit ones
        assertTrue(used < 200 / 2 + 300 * 9 / 8 + 1, "bytes used: " + used);

        byte[] decoded = new byte[text.length];
        int read = codec.decodeBlock(packed, 0, decoded, 0, text.length, 0);
        assertArrayEquals(text, decoded);
        // decodeBlock is given the symbol count and returns the bytes it consumed, which must
        // equal what encoding wrote.
        assertEquals(used, read);
    }

    @Test
    void eachCodeHasItsOwnLengthAndNoCodeStartsAnother() {
        byte[] lengths = lengths();
        HuffmanCodec codec = new HuffmanCodec(lengths);
        for (int a = 0; a < 256; a++) {
            for (int b = 0; b < 256; b++) {
                if (a != b && lengths[a] <= lengths[b]) {
                    // The mask keeps the top lengths[a] bits of a code held left-aligned in 32
                    // bits. For a length of 4 it is -1 << 28, which is 0xF0000000.
                    int mask = -1 << 32 - lengths[a];
                    assertNotEquals(codec.codeValues[a] & mask, codec.codeValues[b] & mask, a + " starts " + b);
                }
            }
        }
    }

    @Test
    void aSymbolWithoutCodeCannotBeEncoded() {
        byte[] lengths = lengths();
        // With length 0, symbol 255 has no code. 'a' and 'b' still take 4 bits each, so the two
        // fill exactly 1 byte.
        lengths[255] = 0;
        HuffmanCodec codec = new HuffmanCodec(lengths);
        byte[] out = new byte[8];
        assertEquals(1, codec.encodeBits(new byte[] {'a', 'b'}, 0, 2, out, 0, 0));
        assertThrows(RuntimeException.class, () -> codec.encodeBits(new byte[] {(byte) 255}, 0, 1, out, 0, 0));
    }
}
