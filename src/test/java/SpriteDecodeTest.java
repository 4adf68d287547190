/*
 * Writes a two-frame sprite file, decodes it with ObjectDefinition.loadData, turns the decoder's
 * statics into CacheEntry images with PacketBuffer.buildEntries, and draws one into a 4 x 4
 * raster. Each frame's pixel block is led by an order flag, and the palette, the maximum size, the
 * per-frame offsets and sizes and finally the frame count follow the pixel blocks.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

/** Sprite files as ObjectDefinition.loadData reads them, and the palette images they make. */
class SpriteDecodeTest {

    /** Two 2 x 3 frames, the first stored row by row, the second column by column. */
    static byte[] spriteFile() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.write(new byte[] {0, 1, 2, 0, 1, 2});
        out.writeByte(1);
        // The flag 1 marks column order: column 0 is 1, 1, 1 and column 1 is 2, 2, 2, which read
        // as rows gives 1, 2, 1, 2, 1, 2.
        out.write(new byte[] {1, 1, 1, 2, 2, 2});
        // palette from index 1: a stored 0 must come back as 1, as 0 is transparent
        out.write(new byte[] {0, 0, 0, 0x12, 0x34, 0x56});
        out.writeShort(4);
        out.writeShort(5);
        out.writeByte(2);
        // In order: x offsets 1 and 0, y offsets 2 and 0, widths 2 and 2, heights 3 and 3.
        for (int value : new int[] {1, 0, 2, 0, 2, 2, 3, 3}) {
            out.writeShort(value);
        }
        out.writeShort(2);
        return bytes.toByteArray();
    }

    @Test
    void decodesFramesPaletteAndColumnOrder() throws IOException {
        ObjectDefinition.loadData(spriteFile(), (byte) 0);
        CacheEntry[] frames = PacketBuffer.buildEntries(0);
        assertEquals(2, frames.length);
        assertEquals(4, frames[0].maxWidth);
        assertEquals(5, frames[0].maxHeight);
        assertEquals(1, frames[0].offsetX);
        assertEquals(2, frames[0].offsetY);
        assertEquals(0, frames[1].offsetX);
        assertArrayEquals(new int[] {0, 1, 0x123456}, frames[0].palette);
        assertArrayEquals(new byte[] {0, 1, 2, 0, 1, 2}, frames[0].pixels);
        assertArrayEquals(new byte[] {1, 2, 1, 2, 1, 2}, frames[1].pixels);
        // the decoder's statics are dropped once the images hold their arrays
        assertNull(CacheIndexTable.widths);

        // drawn at (0, 0): shifted by its offsets, index 0 leaves the target as it was
        int[] target = new int[16];
        java.util.Arrays.fill(target, 7);
        Raster.setTarget(target, 4, 4);
        frames[0].drawAt(0, 0);
        // Traced: frame 0 is offset by (1, 2). Row 2 holds indices 0 and 1, so index 10 becomes
        // palette 1 and index 9 is skipped. Row 3 holds 2 and 0, so index 13 becomes 0x123456. Row
        // 4 falls outside the 4 x 4 target.
        assertArrayEquals(new int[] {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 1, 7, 7, 0x123456, 7, 7}, target);
    }
}
