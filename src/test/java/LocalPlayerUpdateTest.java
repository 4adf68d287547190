/*
 * Runs a StandInGame session on a loopback socket pair, with its tick loop on a daemon thread, and
 * checks that the client's packet handler turns the player updates into the local player. The
 * client end of the pair becomes HuffmanCodec.sharedArchive, and the client's inbound cipher is
 * seeded with KEYS, the same keys the session's outbound StandInLoginCipher is given. handleNext
 * polls Mob.processPacket until one packet has been handled.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/**
 * The player update (97) as the stand-in's game session sends it, read by the client's packet
 * handler (Mob.processPacket) from its game connection.
 */
class LocalPlayerUpdateTest {

    /**
     * Used at both ends: the client seeds inStream with them and the session enciphers its opcodes
     * with them.
     */
    static final int[] KEYS = {11, 22, 33, 44};

    /** Handles the packets that have arrived, waiting up to 5 seconds for the first. */
    static void handleNext() throws Exception {
        // Polls every 10 ms and fails after 5 seconds. Once a packet is handled, packetOpcode must
        // read -1, meaning the whole body was consumed.
        long deadline = System.currentTimeMillis() + 5000L;
        while (!Mob.processPacket(0)) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for a packet");
            Thread.sleep(10L);
        }
        assertEquals(-1, client.packetOpcode * -800433953, "the packet was handled to its end");
    }

    @Test
    void theFirstUpdatePlacesTheLocalPlayerOnItsStartTileWithItsNameAndLooks() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
                Socket clientSide = new Socket("127.0.0.1", server.getLocalPort());
                Socket serverSide = server.accept()) {
            // only the player updates: the game screen's interface needs the archives this test has not
            System.setProperty("game.screen", "false");
            // no NPCs: their update needs the NPC types of the config archive
            System.setProperty("npcs", "");
            GameUtil.resetGameState((byte) 0);
            client.packetOpcode = -276783903;
            client.inStream.seedCipher(KEYS, 0);
            HuffmanCodec.sharedArchive = new BufferedConnection(clientSide, null);
            StandInGame session = new StandInGame(serverSide, new DataInputStream(serverSide.getInputStream()),
                    "test", "player", new StandInLoginCipher(new int[4]), new StandInLoginCipher(KEYS));
            // session.tick runs on its own daemon thread so updates keep coming while the test
            // thread handles them; finally interrupts it.
            Thread ticks = new Thread(session::tick);
            ticks.setDaemon(true);
            ticks.start();
            try {
                handleNext();
                Player player = EntityUpdater.focusEntity;
                // The local player sits in slot 2047 of client.players and is the focus entity.
                assertSame(client.players[2047], player);
                assertEquals("player", player.name);
                // Positions are relative to the loaded region, so the start tile minus baseX and
                // baseY.
                assertEquals(StandInLoginArea.START_X - StandInLoginArea.baseX(), player.trailX[0]);
                assertEquals(StandInLoginArea.START_Y - StandInLoginArea.baseY(), player.trailY[0]);
                assertEquals(StandInLoginArea.PLANE, SceneLevel.currentPlane * 1140350779);
                // it has looks now, so it is drawn
                assertTrue(player.isHidden((byte) 0));
                assertEquals(3, player.rotation * -552456983);

                // the next update leaves it where it is
                handleNext();
                // The second update must not move the player or change its name.
                assertEquals(StandInLoginArea.START_X - StandInLoginArea.baseX(), player.trailX[0]);
                assertEquals(StandInLoginArea.START_Y - StandInLoginArea.baseY(), player.trailY[0]);
                assertEquals("player", player.name);
            } finally {
                ticks.interrupt();
                HuffmanCodec.sharedArchive = null;
            }
        }
    }
}
