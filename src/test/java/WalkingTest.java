/*
 * Drives walking over a real local socket pair. connect puts a StandInGame session on the accepted
 * end and the client's game stream on the other, runs the session on its own thread and resets the
 * client's static state. sendWalk writes a walk packet straight into client.outBuffer, flushes it
 * through HuffmanCodec.sharedArchive and polls the session's target.
 * LocalPlayerUpdateTest.handleNext reads the next server update into the client. Everything here
 * lives in static fields, so each test calls connect before anything else and close in its
 * finally.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/**
 * Walking: the walk packet (36) as the client's buffer writes it, read by the stand-in's game
 * session, and the walk steps of the stand-in's player update (97) read by the client's packet
 * handler (Mob.processPacket), which moves the local player.
 */
class WalkingTest {

    static final int[] KEYS = {5, 6, 7, 8};

    /**
     * The start tile in scene coordinates: StandInLoginArea's world tile less the scene base that
     * connect gives the client.
     */
    static final int START_X = StandInLoginArea.START_X - StandInLoginArea.baseX();
    static final int START_Y = StandInLoginArea.START_Y - StandInLoginArea.baseY();

    /** The stand-in's session on one end of a connection, the client's game stream on the other. */
    static StandInGame connect(ServerSocket server, Socket[] sockets) throws Exception {
        // The client end connects before accept is called; the server socket's backlog holds the
        // connection, so one thread can open both ends.
        sockets[0] = new Socket("127.0.0.1", server.getLocalPort());
        sockets[1] = server.accept();
        System.setProperty("game.screen", "false");
        System.setProperty("npcs", "");
        // the stand and walk sequences the stand-in's looks name, without frames
        LocDefinition.cache.put(new LocDefinition(), StandInModels.STAND);
        LocDefinition.cache.put(new LocDefinition(), StandInModels.WALK);
        GameUtil.resetGameState((byte) 0);
        client.packetOpcode = -276783903;
        // Both client ciphers are seeded from KEYS, as are the two StandInLoginCipher instances
        // the session gets, so both ends' ciphers start from the same keys.
        client.inStream.seedCipher(KEYS, 0);
        client.outBuffer.seedCipher(KEYS, 0);
        // Drops anything already in the outgoing buffer, so the first packet written starts at
        // offset 0.
        client.outBuffer.position = 0;
        // The scene base is stored with the factor whose partner sendWalk multiplies by when it
        // adds the base back to a scene tile.
        TerrainSmoother.baseX = StandInLoginArea.baseX() * -419442165;
        Actor.baseY = StandInLoginArea.baseY() * 423098389;
        HuffmanCodec.sharedArchive = new BufferedConnection(sockets[0], null);
        StandInGame session = new StandInGame(sockets[1], new DataInputStream(sockets[1].getInputStream()),
                "test", "player", new StandInLoginCipher(KEYS), new StandInLoginCipher(KEYS));
        Thread reader = new Thread(() -> {
            try {
                session.run();
            } catch (Exception e) {
                // the test closed the connection
            }
        });
        // The session reads on its own thread so this thread can act as the client; as a daemon, a
        // read blocked on the socket does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // the first update places the local player on its start tile
        LocalPlayerUpdateTest.handleNext();
        assertEquals(START_X, EntityUpdater.focusEntity.trailX[0]);
        return session;
    }

    /**
     * Writes opcode 36 for a scene tile as client.doCycle does (modifier: the run keys) and waits
     * until the stand-in has read it.
     */
    static void sendWalk(StandInGame session, int tileX, int tileY, int modifier) throws Exception {
        // The length byte 5 equals the bytes that follow: a short for x, a byte for the modifier
        // and a short for y (2 + 1 + 2).
        client.outBuffer.writeOpcode(36, -716941601);
        client.outBuffer.writeByte(5, -1193235178);
        // Scene tile plus scene base gives the world tile the session reads; START_X - 5 arrives
        // as StandInLoginArea.START_X - 5, which the first test asserts.
        client.outBuffer.writeShortAdd(tileX + TerrainSmoother.baseX * -1730369117, -397254102);
        client.outBuffer.writeByte(modifier, -1473513400);
        client.outBuffer.writeShortLEAdd(tileY + Actor.baseY * 1423972157, -1017480440);
        // Sends the bytes written so far, up to the buffer's position read with its factor, then
        // rewinds the buffer so the next packet starts at 0.
        HuffmanCodec.sharedArchive.write(client.outBuffer.buffer, 0, client.outBuffer.position * 1226433795, (byte) 0);
        client.outBuffer.position = 0;
        long deadline = System.currentTimeMillis() + 5000L;
        // The loop ends only once the session's target leaves the start tile, so a walk to the
        // start tile itself would run into the deadline.
        while (session.targetX == StandInLoginArea.START_X && session.targetY == StandInLoginArea.START_Y) {
            assertTrue(System.currentTimeMillis() < deadline, "the stand-in did not read the walk");
            Thread.sleep(10L);
        }
    }

    static void close(Socket[] sockets) throws Exception {
        // Drops the client's shared connection before the sockets close.
        HuffmanCodec.sharedArchive = null;
        for (Socket socket : sockets) {
            if (socket != null) {
                // Closing the accepted socket ends the session's read with an exception, which its
                // thread catches and ignores.
                socket.close();
            }
        }
    }

    @Test
    void theWalkPacketCarriesTheClickedTileAndTheRunKeys() throws Exception {
        Socket[] sockets = new Socket[2];
        try (ServerSocket server = new ServerSocket(0)) {
            StandInGame session = connect(server, sockets);
            // A modifier of 1 is what the test expects to make the session report running.
            sendWalk(session, START_X - 5, START_Y + 20, 1);
            assertEquals(StandInLoginArea.START_X - 5, session.targetX);
            assertEquals(StandInLoginArea.START_Y + 20, session.targetY);
            assertTrue(session.running);
        } finally {
            close(sockets);
        }
    }

    @Test
    void aWalkStepMovesTheLocalPlayerOneTileInItsDirection() throws Exception {
        Socket[] sockets = new Socket[2];
        try (ServerSocket server = new ServerSocket(0)) {
            StandInGame session = connect(server, sockets);
            Player player = EntityUpdater.focusEntity;
            // two tiles north-east (direction 2), walking
            sendWalk(session, START_X + 2, START_Y + 2, 0);
            // This update carries only the first step, so the player is one tile along the
            // diagonal, not at the target; stepFlags[0] false marks the step as walked.
            LocalPlayerUpdateTest.handleNext();
            assertEquals(START_X + 1, player.trailX[0]);
            assertEquals(START_Y + 1, player.trailY[0]);
            assertFalse(player.stepFlags[0]);
            // the client's per-tick movement walks it there, its fine position a tile (128) on
            int fineX = player.targetX * 1604947505;
            // Both fine coordinates are read before the ticks with their factors; one tile is 128
            // fine units, so after the ticks each must be exactly 128 more.
            int fineY = player.dragDistance * 917902939;
            // a tick count past the forced-move timers (0)
            client.loopTick = 100 * -630872273;
            // The tick count only has to cover the move; only where the player ends up is checked.
            for (int tick = 0; tick < 200; tick++) {
                EntityUpdater.updateMovement(player, 1, 1423685615);
            }
            assertEquals(fineX + 128, player.targetX * 1604947505);
            assertEquals(fineY + 128, player.dragDistance * 917902939);
            // The second step reaches the target tile, two tiles on each axis from the start; the
            // update after it carries no further step.
            LocalPlayerUpdateTest.handleNext();
            assertEquals(START_X + 2, player.trailX[0]);
            assertEquals(START_Y + 2, player.trailY[0]);
            // there it stays
            LocalPlayerUpdateTest.handleNext();
            assertEquals(START_X + 2, player.trailX[0]);
            assertEquals(START_Y + 2, player.trailY[0]);
        } finally {
            close(sockets);
        }
    }
}
