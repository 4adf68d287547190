/*
 * Builds the game screen's interface group with StandInInterface.gameScreen, then loads its
 * reference table and packed bytes into an Archive. Every file is then decoded into a Widget2. The
 * test checks the root's bounds and then the tree shape: each component's parent is in the root's
 * group with a lower file number. It also checks the viewport and minimap found by content type,
 * plus a background box, a text and a sprite. Finally it decodes the viewport's bytes again behind
 * a -1 marker to show the extended path keeps the same layout.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The game screen's root interface as the stand-in's archive 3 holds it: its group split into
 * component files by Archive and each file decoded by Widget2 the way LocDefinition.loadCacheEntry
 * does (id = group << 16 | file, a leading -1 byte for the extended encoding).
 */
class GameScreenInterfaceTest {

    /**
     * The decoder is chosen from the first byte, and the PacketBuffer starts at byte 0, marker
     * included, so data must hold at least one byte.
     */
    static Widget2 decode(int group, int file, byte[] data) {
        Widget2 widget = new Widget2();
        widget.id = ((group << 16) + file) * -1814230147;
        if (data[0] == -1) {
            widget.decodeExtended(new PacketBuffer(data), (byte) 0);
        } else {
            widget.decodeClassic(new PacketBuffer(data), 0);
        }
        return widget;
    }

    static void assertBounds(Widget2 widget, int x, int y, int width, int height) {
        assertEquals(x, widget.relativeX * -2146529991);
        assertEquals(y, widget.relativeY * 275292991);
        assertEquals(width, widget.width * 432045399);
        assertEquals(height, widget.height * 1230511175);
    }

    @Test
    void rootGroupGivesTheViewportMinimapAndTextComponents() throws IOException {
        // gameScreen is given the sprite groups it refers to. One group named mapedge with a
        // single null file entry is enough to build the layout.
        List<StandInCache.Group> sprites = List.of(new StandInCache.Group("mapedge", new String[] {""}, new byte[1][]));
        byte[][] files = StandInInterface.gameScreen(sprites);
        String[] names = new String[files.length];
        Arrays.fill(names, "");
        StandInCache.Group group = new StandInCache.Group("", names, files);
        Archive archive = new Archive(false, false) {
        };
        // load reads a table listing one group whose file names are all empty, so getFileCount can
        // report files.length before any file is read.
        archive.load(StandInCache.raw(StandInCache.referenceTable(List.of(group), new int[1], 0)), (byte) 0);
        // The group's packed bytes are put straight into groupData, so getFile has them to split
        // into the component files.
        archive.groupData[0] = StandInCache.raw(StandInCache.pack(files));
        assertEquals(files.length, archive.getFileCount(0, 0));

        Widget2[] widgets = new Widget2[files.length];
        for (int file = 0; file < widgets.length; file++) {
            widgets[file] = decode(0, file, archive.getFile(0, file, 0));
        }
        Widget2 root = widgets[0];
        assertEquals(0, root.type * -1112595769);
        assertEquals(-1, root.parentId * -405752785);
        assertBounds(root, 0, 0, 765, 503);
        assertFalse(root.isIf3);
        int viewport = -1;
        int minimap = -1;
        // The loop starts at 1 because the root, file 0, has no parent. It keeps the last file
        // found with content type 1337 or 1338 as the viewport or minimap.
        for (int file = 1; file < widgets.length; file++) {
            // every other component is in the root's tree: its parent is a component before it
            int parent = widgets[file].parentId * -405752785;
            // The high half of the parent id must equal the root's, meaning the same group. The
            // low half, the parent's file, must be smaller than this file, so every parent is
            // decoded before its children.
            assertEquals(root.id * -166984235, parent & ~0xffff);
            assertTrue((parent & 0xffff) < file);
            int content = widgets[file].contentType * 110799487;
            viewport = content == 1337 ? file : viewport;
            minimap = content == 1338 ? file : minimap;
        }
        assertBounds(widgets[viewport], 4, 4, 512, 334);
        // the decoded position is kept as the one packet 19 offsets
        assertEquals(4, widgets[viewport].originalX * 594121701);
        assertBounds(widgets[minimap], 550, 4, 172, 156);
        // Files 1, 6 and 7 are picked by position, so a change in the order gameScreen emits
        // components changes which widget each check reads.
        Widget2 background = widgets[1];
        assertEquals(3, background.type * -1112595769);
        assertTrue(background.filled);
        assertEquals(StandInArt.DARK, background.color * -1450598921);
        Widget2 text = widgets[6];
        assertEquals(4, text.type * -1112595769);
        // The expected font is the index of p12_full in StandInArt.FONTS, so reordering that array
        // changes the id to expect.
        assertEquals(Arrays.asList(StandInArt.FONTS).indexOf("p12_full"), text.fontId);
        assertTrue(text.text.startsWith("Welcome."));
        assertEquals("", text.activeText);
        assertTrue(text.textShadowed);
        Widget2 sprite = widgets[7];
        assertEquals(5, sprite.type * -1112595769);
        assertEquals(0, sprite.spriteId);
        assertEquals(-1, sprite.activeSpriteId);
        assertNull(sprite.getSprite(true, (byte) 0));

        // a leading -1 selects the extended encoding: the same layout after the marker, then
        // its scripts (none here)
        byte[] extended = new byte[files[viewport].length + 2];
        extended[0] = -1;
        System.arraycopy(files[viewport], 0, extended, 1, files[viewport].length);
        Widget2 marked = decode(0, viewport, extended);
        // Only the extended path sets isIf3. The classic decode of the root above left it false.
        assertTrue(marked.isIf3);
        assertEquals(1337, marked.contentType * 110799487);
        assertBounds(marked, 4, 4, 512, 334);
    }
}
