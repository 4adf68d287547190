/*
 * Builds a ClippedDrawer from 256 one-pixel glyphs and draws a string containing a red colour tag
 * into an 8-pixel raster.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Colour tags in font text: drawn through ClippedDrawer, taking no room. */
class FontTagTest {

    @Test
    void colourTagsChangeTheColourAndTakeNoRoom() {
        // glyphs 'a' and 'b': one opaque pixel each, advance 2; baseline at the glyph bottom
        byte[] advances = new byte[256];
        advances['a'] = 2;
        advances['b'] = 2;
        int[] zeros = new int[256];
        int[] ones = new int[256];
        java.util.Arrays.fill(ones, 1);
        byte[][] glyphs = new byte[256][];
        for (int code = 0; code < 256; code++) {
            glyphs[code] = new byte[] {1};
        }
        ClippedDrawer font = new ClippedDrawer(advances, zeros, zeros, ones, ones, new int[] {0, 1}, glyphs);
        font.measureGlyphs();
        assertEquals(1, font.ascent);

        String text = "a<col=ff0000>b</col>a";
        // Three glyphs with an advance of 2 each give 6. The tag characters add nothing.
        assertEquals(6, font.measureWidth(text));
        int[] target = new int[8];
        Raster.setTarget(target, 8, 1);
        font.drawLeft(text, 1, 1, 0x00ff00, -1);
        // Drawing starts at x 1, so the glyphs land at 1, 3 and 5. The middle one takes the tag's
        // red, and after </col> the last one goes back to the given green.
        assertArrayEquals(new int[] {0, 0x00ff00, 0, 0xff0000, 0, 0x00ff00, 0, 0}, target);
    }
}
