/*
 * Runs a whole client session. A StandInServer on port 47315 serves the cache, and AppletHost
 * starts the client until it reaches the title screen. The test then takes over the ticks while
 * serveLogin, on its own thread, plays the login server on a free local port. After login reaches
 * state 30, networkIdleCycles is set just under the limit, so two single cycles show the boundary.
 * At 750 the client is still in game; one cycle later it is in state 40, and its connection has
 * moved from HuffmanCodec.sharedArchive to NpcRegistry.previousArchive.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

/**
 * The in-game tick (client.doCycle at gameState 30) after a real login: the client loads from the
 * stand-in's update server, logs in to a server played by the test that sends the region packet
 * and then nothing, builds the region and runs its ticks, driven here one by one.
 */
class InGameTickTest {

    static int gameState() {
        return client.gameState * -2035261693;
    }

    /**
     * Runs game.cycle on the test thread with 5 ms pauses until the condition holds, failing after
     * 30 seconds. The condition is checked before each cycle, so no cycle runs once it is already
     * true.
     */
    static void tickUntil(client game, BooleanSupplier condition, String what) throws Exception {
        long deadline = System.currentTimeMillis() + 30000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
            game.cycle();
            Thread.sleep(5L);
        }
    }

    /** Accepts one login: the reply 2, the account bytes and the static region packet. */
    static void serveLogin(ServerSocket server, Socket[] accepted) throws Exception {
        // The socket is handed back through the array so the test can close it after the drop.
        Socket socket = server.accept();
        accepted[0] = socket;
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The client must open with the byte 14, and a single 0 byte answers it.
        assertEquals(14, in.readUnsignedByte());
        out.write(0);
        // The next byte is skipped. Then comes a length-prefixed block whose encrypted part
        // LoginTest.rsaPart turns back into plain bytes.
        in.readUnsignedByte();
        byte[] block = new byte[in.readUnsignedShort()];
        in.readFully(block);
        PacketBuffer plain = LoginTest.rsaPart(block);
        plain.position += -1225019989 * 2;
        int[] keys = new int[4];
        for (int i = 0; i < 4; i++) {
            // The four session keys, each plus 50, seed the KeyStream that encrypts the region
            // packet's opcode below.
            keys[i] = plain.readInt(0) + 50;
        }
        byte[] region = StandInLogin.staticRegion();
        out.write(2);
        // no remembered token, rights 0, not flagged, player index 1, no zap
        out.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 1, 0});
        // The opcode 212 is sent with the first KeyStream value added, and write keeps only the
        // low 8 bits of the sum.
        out.write(212 + new KeyStream(keys).next((byte) 0));
        out.writeShort(region.length);
        out.write(region);
        out.flush();
    }

    @Test
    void aSessionWithoutPacketsIsDroppedOnceTheIdleCountPasses750() throws Exception {
        System.setProperty("param.5", "1");
        System.setProperty("param.9", "7315");
        new StandInServer(new StandInCache()).listen(47315, true);
        AppletHost host = AppletHost.open();
        client game = (client) host.applet;
        try (ServerSocket server = new ServerSocket(0)) {
            long deadline = System.currentTimeMillis() + 30000L;
            while (gameState() != 10) {
                assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for the title screen");
                Thread.sleep(5L);
            }
            // the test runs the ticks from here: the shell's loop leaves without shutting down
            game.stopped = true;
            game.stopRequested = true;
            Thread.sleep(100L);
            // The client encrypts its login block with the pair LoginTest decrypts with, so
            // serveLogin can read the keys.
            SecurityConfig.modulus = LoginTest.MODULUS;
            SecurityConfig.exponent = LoginTest.EXPONENT;
            // The host and all three port fields point at the test's ServerSocket, so whichever
            // port the client tries reaches serveLogin.
            EntityUpdater.tag = "127.0.0.1";
            ArchiveLoader.primaryPort = server.getLocalPort() * 2020241687;
            client.secondaryPort = server.getLocalPort() * 939973551;
            EntryList.counter = server.getLocalPort() * 1049306451;
            LoginScreen.username = "player";
            LoginScreen.password = "password";
            LoginScreen.loginMode = LoginMode.UNTRUSTED;
            Socket[] accepted = new Socket[1];
            Throwable[] failure = new Throwable[1];
            // accept blocks, so serveLogin runs beside the tick loop. A failure is stored rather
            // than thrown, which lets tickUntil stop on it and the assert report it.
            Thread serverThread = new Thread(() -> {
                try {
                    serveLogin(server, accepted);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            });
            serverThread.start();
            // Login starts in state 20 and advances only as tickUntil cycles the client.
            BitPacketBuffer.setGameState(20, (short) 0);
            tickUntil(game, () -> gameState() == 30 || failure[0] != null, "the game");
            assertNull(failure[0]);

            // The live connection is kept so the test can check that the drop hands over this same
            // object.
            BufferedConnection connection = HuffmanCodec.sharedArchive;
            assertNotNull(connection);
            // One cycle counts this up to 750, which is still allowed. The next reaches 751 and
            // drops the session.
            client.networkIdleCycles = 749 * -773562217;
            game.cycle();
            // 750 is not past the limit: still in game
            assertEquals(30, gameState());
            assertEquals(750, client.networkIdleCycles * 1123360551);
            game.cycle();
            // the drop keeps the connection for the reconnect (state 40)
            assertEquals(40, gameState());
            assertNull(HuffmanCodec.sharedArchive);
            assertSame(connection, NpcRegistry.previousArchive);
            // accepted stays null only if accept never returned.
            if (accepted[0] != null) {
                accepted[0].close();
            }
        } finally {
            // The state is put back to 10 whether or not the asserts passed.
            BitPacketBuffer.setGameState(10, (short) 0);
            // the shutdown the loop skipped
            game.stopped = false;
            game.stop(false);
            host.close();
        }
    }
}
