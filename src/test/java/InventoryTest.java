/*
 * Drives the client's item-container handling against a StandInGame session over a loopback socket
 * pair, then checks the drag rules and count formatting on their own. The inventory test seeds the
 * client's inbound cipher with InterfaceScriptTest.KEYS and makes the client end of the pair
 * HuffmanCodec.sharedArchive. After each packet the session sends, InterfaceScriptTest.handle(1)
 * reads it, and the test compares the grid component with the ItemContainer held in
 * WorldAssets.cache. The drag test sets mouse and client statics through press and tick, and runs
 * DragHandler.process once per tick. All of this state is static and shared with other tests, so
 * the finally block clears the inventories and the shared connection.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Item containers: the stand-in's inventory packets (241 whole, 146 some slots, 197 removed) read
 * by Mob.processPacket into the grid component and ItemContainer; the component drag's rules
 * (DragHandler); counts as Counts.formatCount writes them.
 */
class InventoryTest {

    /**
     * Runs once for the class, before any test; the grid lookup through
     * InterfaceScriptTest.component and the packet handling depend on what this loads.
     */
    @BeforeAll
    static void loadTheStandInsInterfaces() throws Exception {
        InterfaceScriptTest.loadTheStandInsInterfacesAndScripts();
    }

    /**
     * Looks the container up again on every call, so after the removal packet the same call
     * returns null; casting null succeeds.
     */
    static ItemContainer container() {
        return (ItemContainer) WorldAssets.cache.get(StandInItems.CONTAINER);
    }

    @Test
    void theWholeInventoryThenChangedSlotsThenItsRemoval() throws Exception {
        // Port 0 lets the system pick a free port, and the client connects before accept, which
        // the listen backlog allows, so no second thread is needed.
        try (ServerSocket server = new ServerSocket(0);
                Socket clientSide = new Socket("127.0.0.1", server.getLocalPort());
                Socket serverSide = server.accept()) {
            // The same starting packetOpcode as LocalPlayerUpdateTest, set before any packet is
            // read.
            client.packetOpcode = -276783903;
            // The client's inbound cipher has to start from the keys the session's outbound
            // StandInLoginCipher uses (InterfaceScriptTest.KEYS, the last constructor argument),
            // or every opcode it reads would be wrong.
            client.inStream.seedCipher(InterfaceScriptTest.KEYS, 0);
            // The client reads packets from HuffmanCodec.sharedArchive, so its end of the pair
            // goes there; finally sets it back to null for later tests.
            HuffmanCodec.sharedArchive = new BufferedConnection(clientSide, null);
            StandInGame session = new StandInGame(serverSide, new DataInputStream(serverSide.getInputStream()),
                    "test", "inventory test", new StandInLoginCipher(new int[4]), new StandInLoginCipher(InterfaceScriptTest.KEYS));
            try {
                // The session's own model of the inventory, which the assertions compare with what
                // reached the client.
                StandInItems.Inventory inventory = StandInItems.inventory(session);
                // sendAll writes the whole container, and handle(1) then processes that one packet
                // on the client side.
                StandInItems.sendAll(session);
                InterfaceScriptTest.handle(1);
                Widget2 grid = InterfaceScriptTest.component(StandInInterface.INVENTORY, StandInItems.GRID);
                // the grid holds ids plus one; the container the ids, -1 for none
                assertEquals(inventory.ids[0] + 1, grid.itemIds[0]);
                // Slot 0 holds a stack of 100000. Slot 27, the grid's last, is empty, which the
                // grid shows as id 0 and the container as -1.
                assertEquals(100000, grid.itemQuantities[0]);
                assertEquals(0, grid.itemIds[27]);
                assertEquals(inventory.ids[0], container().ids[0]);
                assertEquals(100000, container().quantities[0]);
                assertEquals(-1, container().ids[27]);
                // the containers' change ring names the container for the change event
                assertEquals(StandInItems.CONTAINER, client.statHistory[client.statCount * 1378403971 - 1 & 31]);

                // Swapping slots 0 and 1 and emptying slot 2 changes exactly the three slots that
                // sendSlots then sends. Afterwards slot 0 holds the quantity-1 item and slot 1 the
                // 100000 stack.
                inventory.swap(0, 1);
                inventory.ids[2] = -1;
                StandInItems.sendSlots(session, List.of(0, 1, 2));
                InterfaceScriptTest.handle(1);
                assertEquals(inventory.ids[0] + 1, grid.itemIds[0]);
                assertEquals(1, grid.itemQuantities[0]);
                assertEquals(100000, grid.itemQuantities[1]);
                assertEquals(0, grid.itemIds[2]);
                assertEquals(-1, container().ids[2]);
                // Slot 3 was not in the update, so it keeps its earlier id.
                assertEquals(inventory.ids[3], container().ids[3]);

                // a slot past the grid's 28 reaches the container only, which grows to hold it
                session.send(146, new byte[] {0, 6, 0, 2, 0, StandInItems.CONTAINER, 40, 0, 5, 3});
                InterfaceScriptTest.handle(1);
                // The container now reaches slot 40. The slots added below it read -1, as slot 39
                // shows.
                assertEquals(4, container().ids[40]);
                assertEquals(3, container().quantities[40]);
                assertEquals(-1, container().ids[39]);

                // After the removal packet the cache no longer holds the container, so container()
                // gives null.
                session.send(197, new byte[] {0, (byte) (StandInItems.CONTAINER + 128)});
                InterfaceScriptTest.handle(1);
                assertNull(container());
            } finally {
                // Static state outlives the test. Clearing the inventories and the shared
                // connection keeps later tests from reading this one's data.
                StandInItems.INVENTORIES.clear();
                HuffmanCodec.sharedArchive = null;
            }
        }
    }

    /**
     * Starts a press on widget at (x, y): it becomes the dragged component, no drag has started,
     * BufferPool.pendingCount is zeroed, and the press position and held button are set in the
     * form the drag code reads.
     */
    static void press(Widget2 widget, int x, int y) {
        client.draggedComponent = widget;
        client.dragStarted = false;
        BufferPool.pendingCount = 0;
        MouseState.mouseX = x * -53614529;
        MouseState.mouseY = y * 1224879879;
        MouseState.heldButton = 692104505;
    }

    /**
     * One frame of a held press: hover is active, the mouse is now at (x, y), and
     * DragHandler.process(0) decides whether the press has turned into a drag.
     */
    static void tick(int x, int y) {
        client.hoverActive = true;
        MouseState.currentX = x * -644444023;
        MouseState.currentY = y * 1411684739;
        DragHandler.process(0);
    }

    @Test
    void aComponentIsDraggedOnlyAfterFiveTicksAndFivePixels() {
        Widget2 widget = new Widget2();
        client.menuCount = 0;
        press(widget, 100, 100);
        // far enough but too soon, then long enough but too near
        for (int i = 0; i < 4; i++) {
            // (120, 100) is 20 pixels away, but four ticks are too few.
            tick(120, 100);
        }
        assertFalse(client.dragStarted);
        // A fresh press starts the count again. (105, 95) is 5 pixels off on each axis, and even
        // after six ticks that does not start the drag, although isDraggingWidget is already set.
        press(widget, 100, 100);
        for (int i = 0; i < 6; i++) {
            tick(105, 95);
        }
        assertFalse(client.dragStarted);
        assertTrue(client.isDraggingWidget);
        // (106, 100) is 6 pixels off on x, one past what failed above, and enough ticks have
        // passed, so the drag starts on this tick.
        tick(106, 100);
        assertTrue(client.dragStarted);
        // Letting go of the button ends the drag on the next tick and clears both the dragged
        // component and isDraggingWidget.
        MouseState.heldButton = 0;
        tick(106, 100);
        assertNull(client.draggedComponent);
        assertFalse(client.isDraggingWidget);
        // a drag parent the pass no longer reaches ends it at once
        press(widget, 100, 100);
        DragHandler.process(0);
        assertNull(client.draggedComponent);
    }

    @Test
    void countsUpTo99999AsTheyAreThenThousandsThenMillions() {
        // Up to 99999 the count is printed as it is. From 100000 it is in whole thousands and
        // truncated, so 9999999 gives 9999K and not 10000K. From 10000000 it is in millions.
        assertEquals("99999", Counts.formatCount(99999, (byte) 0));
        assertEquals("100K", Counts.formatCount(100000, (byte) 0));
        assertEquals("9999K", Counts.formatCount(9999999, (byte) 0));
        assertEquals("10M", Counts.formatCount(10000000, (byte) 0));
    }
}
