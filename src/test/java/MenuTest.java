/*
 * Exercises the right-click menu in three steps: the scene's menu entries for a hovered tile that
 * holds the local player and another player, the menu box's placement and the redraw marks left
 * when it closes, and the packet written when a player option is chosen. The first test connects a
 * StandInGame session over a loopback server socket and lets the client handle the player-option
 * packets before it places the other player and runs SceneClickHandler.addSceneMenuOptions. All
 * three tests share the client's static menu arrays and counts, so each one sets menuCount itself
 * before building.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/**
 * The right-click menu: the entries the scene adds for what is under the mouse, the menu box
 * kept inside the canvas, and a chosen entry written as its packet.
 */
class MenuTest {

    /**
     * Packs a mouse target tag: the type from bit 29 up, the id from bit 14, tile y in bits 7 to
     * 13 and tile x in the low 7 bits. For example, tag(0, 3, 5, 2) is 3 << 14 | 2 << 7 | 5 =
     * 49413. Tile coordinates of 128 or more would spill into the next field.
     */
    static int tag(int type, int id, int tileX, int tileY) {
        return type << 29 | id << 14 | tileY << 7 | tileX;
    }

    @Test
    void aTileWithTheLocalPlayerAndAnotherListsOnlyTheOthersOptions() throws Exception {
        Socket[] sockets = new Socket[2];
        try (ServerSocket server = new ServerSocket(0)) {
            // The sockets array receives both ends of the connection so that the finally block can
            // close them.
            StandInGame session = WalkingTest.connect(server, sockets);
            // the stand-in's player options (94): Follow, Trade with, and Report moved down
            StandInMenus.sendPlayerOptions(session);
            // One handled packet for each option sent: Follow, Trade with and Report.
            for (int option = 0; option < 3; option++) {
                LocalPlayerUpdateTest.handleNext();
            }
            Player local = EntityUpdater.focusEntity;
            Player other = new Player();
            other.name = "other";
            // The other player copies the local player's targetX and dragDistance, so the two
            // share a position.
            other.targetX = local.targetX;
            other.dragDistance = local.dragDistance;
            // Slot 5 of the player table is listed as the only visible index, and the count says
            // one entry.
            client.players[5] = other;
            client.playerIndices[0] = 5;
            client.playerCount = 1 * -136798801;
            client.menuCount = 0;
            int x = WalkingTest.START_X;
            int y = WalkingTest.START_Y;
            // A single hovered tag of type 0 on the start tile, and hoveredCount tells the builder
            // how many entries of MouseTargets.tags to read.
            MouseTargets.tags[0] = tag(0, 2047, x, y);
            Frame.hoveredCount = 1;
            SceneClickHandler.addSceneMenuOptions(100, 100, 0, 0, (byte) 0);

            int count = client.menuCount * -2141825229;
            // Four entries are expected: Walk here plus the other player's three options, because
            // the local player adds none of its own.
            assertEquals(4, count);
            assertEquals("Walk here", client.menuOptions[0]);
            assertEquals(23, client.menuOpcodes[0]);
            // the last slot is added first, so slot 1 (Follow) ends on top as the default
            assertEquals("Report", client.menuOptions[1]);
            assertEquals(2046, client.menuOpcodes[1]);
            assertEquals("Trade with", client.menuOptions[2]);
            assertEquals(45, client.menuOpcodes[2]);
            assertEquals("Follow", client.menuOptions[3]);
            assertEquals(44, client.menuOpcodes[3]);
            assertTrue(client.menuTargets[3].endsWith("other"));
            // The identifier carries player slot 5, so a chosen entry can find the player again.
            assertEquals(5, client.menuIdentifiers[3]);
            assertFalse(Defaults.shouldOpenMenu(3, 0));
            assertTrue(Defaults.shouldOpenMenu(1, 0));
        } finally {
            WalkingTest.close(sockets);
        }
    }

    @Test
    void theMenuStaysInsideTheCanvasAtTheRightAndBottomEdges() throws Exception {
        // a font whose every glyph is 6 pixels wide
        byte[] advances = new byte[256];
        java.util.Arrays.fill(advances, (byte) 6);
        int[] sizes = new int[256];
        // Every glyph advance is 6 and every other metric is zero, so a string's width depends
        // only on its length.
        Fonts.bold = new ClippedDrawer(advances, sizes, sizes, sizes, sizes, new int[] {0, 1}, new byte[256][0]);
        client.menuCount = 2 * 1187085307;
        client.menuOptions[0] = "Cancel";
        client.menuTargets[0] = "";
        client.menuOptions[1] = "Walk here";
        client.menuTargets[1] = "";
        // A click near the bottom-right corner pushes the box back, so its right edge lands on 765
        // and its bottom on 503, and two entries give a height of 2 * 15 + 22 = 52.
        Widget2.openMenu(760, 500, 0);
        int x = ComponentHandler.menuX * 1828771929;
        int y = MenuLayout.menuY * -1589416691;
        int width = Js5Request.menuWidth * -659962767;
        int height = LoadingScreen.menuHeight * -39793823;
        assertEquals(765, x + width);
        assertEquals(503, y + height);
        assertEquals(2 * 15 + 22, height);
        // away from the edges it is centred on the click, its top at the click
        Widget2.openMenu(300, 100, 0);
        // At x 300 there is room, so the box is centred: menuX is 300 - width / 2.
        assertEquals(300 - width / 2, ComponentHandler.menuX * 1828771929);
        assertEquals(100, MenuLayout.menuY * -1589416691);
        assertTrue(client.menuOpen);
        // closed, it has what lay under it drawn again: a panel from the top past it, not one below
        client.rectCount = 2 * -833037459;
        client.rectWidth[0] = client.rectWidth[1] = 765;
        client.rectHeight[0] = 503;
        client.rectY[1] = 400;
        client.rectHeight[1] = 50;
        GameUi.closeMenu(ComponentHandler.menuX * 1828771929, 100, width, height, (byte) 0);
        // Only the panel the closed box overlapped is marked for redraw on the next frame.
        assertTrue(client.rectDirtyNext[0]);
        assertFalse(client.rectDirtyNext[1]);
    }

    @Test
    void aChosenPlayerOptionWritesItsOpcodeAndTheRunKeyAndIndex() {
        int[] keys = {1, 2, 3, 4};
        // The cipher is seeded with keys 1 to 4, and the opcode byte is written plus the cipher's
        // next value, so the check subtracts the first value of a StandInLoginCipher built from
        // the same keys.
        client.outBuffer.seedCipher(keys, 0);
        client.outBuffer.position = 0;
        client.players[9] = new Player();
        // Key 82 is held only for the action call, which is what makes the written key byte 1.
        Input.keyPressed[82] = true;
        // Menu action 2044 on player slot 9 is expected to write opcode 95.
        MenuActionHandler.handleMenuAction(10, 20, 2044, 9, "Follow", "other", 100, 100, (short) 5017);
        Input.keyPressed[82] = false;
        byte[] sent = client.outBuffer.buffer;
        // Four bytes are expected: the opcode, the key byte written as value + 128, and two bytes
        // of the index.
        assertEquals(4, client.outBuffer.position * 1226433795);
        assertEquals(95, sent[0] - new StandInLoginCipher(keys).next() & 0xff);
        assertEquals(1, sent[1] - 128 & 0xff);
        // The index is read back in the byte order that StandInMenus.index names LE_ADD.
        assertEquals(9, StandInMenus.index(sent, 2, "LE_ADD"));
    }
}
