/*
 * Checks how the client reads other players and NPCs from a StandInGame session over a loopback
 * socket pair. withSession resets game state, seeds the client's inbound cipher with KEYS, makes
 * HuffmanCodec.sharedArchive the client's connection, and has the client read the placing update
 * before the test body runs. Every later step goes through update, which advances client.loopTick,
 * sends one packet and lets LocalPlayerUpdateTest.handleNext read it. Each test adds an actor,
 * moves it, gives it masks and removes it, checking the client's arrays after each step.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/**
 * The other actors of the stand-in's shared world (StandInWorld) as the client's packet handler
 * reads them: another player in the player update (97) and the NPCs in the NPC update
 * (NpcUpdate), each added, moved, shown doing something (its masks) and removed.
 */
class ActorUpdateTest {

    /**
     * The session's second cipher is built on these same keys, the ones client.inStream is seeded
     * with.
     */
    static final int[] KEYS = {3, 1, 4, 1};
    /**
     * Expected coordinates are relative to the region base: for instance, with START_X 3222 and
     * baseX 3168, X would be 54.
     */
    static final int X = StandInLoginArea.START_X - StandInLoginArea.baseX();
    static final int Y = StandInLoginArea.START_Y - StandInLoginArea.baseY();

    /** Runs the test with a session whose local player was placed, on the client's game stream. */
    static void withSession(SessionTest test) throws Exception {
        try (ServerSocket server = new ServerSocket(0);
                Socket clientSide = new Socket("127.0.0.1", server.getLocalPort());
                Socket serverSide = server.accept()) {
            System.setProperty("npcs", "");
            GameUtil.resetGameState((byte) 0);
            client.packetOpcode = -276783903;
            client.inStream.seedCipher(KEYS, 0);
            // The client reads what the session writes on serverSide, the other end of this socket
            // pair.
            HuffmanCodec.sharedArchive = new BufferedConnection(clientSide, null);
            StandInGame session = new StandInGame(serverSide, new DataInputStream(serverSide.getInputStream()), "test",
                    "player", new StandInLoginCipher(new int[4]), new StandInLoginCipher(KEYS));
            session.send(StandInGame.PLAYER_UPDATE, StandInGame.placingUpdate("player"));
            session.placed = true;
            LocalPlayerUpdateTest.handleNext();
            try {
                test.run(session);
            } finally {
                // Reset in finally, so a failing test does not leave a closed socket as the
                // client's connection.
                HuffmanCodec.sharedArchive = null;
            }
        }
    }

    interface SessionTest {
        void run(StandInGame session) throws Exception;
    }

    /** The next game tick: the client's cycle moves on, then it reads the update. */
    static void update(StandInGame session, int opcode, byte[] body) throws Exception {
        // The cycle moves first, so that the health bar check compares against the tick in which
        // the update arrived.
        client.loopTick += -630872273;
        session.send(opcode, body);
        LocalPlayerUpdateTest.handleNext();
    }

    @Test
    void anotherPlayerIsAddedWithItsLooksWalksShowsItsMasksAndGoes() throws Exception {
        withSession(session -> {
            // An unconnected socket and no streams: here it only carries an index, a position and
            // placed, and sits in SESSIONS.
            StandInGame other = new StandInGame(new Socket(), null, "test", "other", null, null);
            other.index = 7;
            // Two tiles east of the local player and on its row, so its first trail entry is X +
            // 2, Y.
            other.x = session.x + 2;
            other.placed = true;
            StandInGame.SESSIONS.add(other);
            StandInWorld.Actor actor = StandInWorld.player(other);
            update(session, StandInGame.PLAYER_UPDATE, session.step());
            Player player = client.players[7];
            assertEquals(1, client.playerCount * -287123121);
            assertEquals("other", player.name);
            assertTrue(player.isHidden((byte) 0), "its looks are known, so it is drawn");
            assertEquals(X + 2, player.trailX[0]);
            assertEquals(Y, player.trailY[0]);

            // it walks a tile north-east; then it says something, takes a hit, plays a sequence
            // and shows a spot animation
            other.x++;
            other.y++;
            update(session, StandInGame.PLAYER_UPDATE, session.step());
            assertEquals(X + 3, player.trailX[0]);
            assertEquals(Y + 1, player.trailY[0]);
            actor.event(StandInWorld.TEXT, "hello");
            actor.hit(3);
            actor.event(StandInWorld.ANIMATION, null, StandInModels.WAVE, 0);
            actor.event(StandInWorld.SPOT, null, StandInModels.HALO_SPOT, 40, 0);
            update(session, StandInGame.PLAYER_UPDATE, session.step());
            assertEquals("hello", player.linkUrl);
            assertEquals(3, player.markTimes[0]);
            assertEquals(1, player.markValues[0]);
            assertEquals(7, player.timeG * -1515030189);
            assertEquals(10, player.timeI * 1629208675);
            assertTrue(player.healthBarCycle * -593991415 > client.loopTick * -1399128113, "the health bar shows");
            assertEquals(StandInModels.WAVE, player.activeSlot * 495733559);
            assertEquals(StandInModels.HALO_SPOT, player.stepY * -735731783);
            assertEquals(40, player.selectedIndex * 587561271);

            // Once out of SESSIONS it is reported gone in the next step, which empties slot 7 and
            // brings the count back to 0.
            StandInGame.SESSIONS.remove(other);
            update(session, StandInGame.PLAYER_UPDATE, session.step());
            assertEquals(0, client.playerCount * -287123121);
            assertNull(client.players[7]);
        });
    }

    @Test
    void npcsAreAddedWithTheirTypeMovedShowTheirMasksAndGo() throws Exception {
        withSession(session -> {
            NpcType guard = new NpcType();
            // Cached under 0, the second argument of the Npc below, so the client can resolve it
            // to this very object, which assertSame checks.
            NpcType.modelCache.put(guard, 0);
            StandInWorld.Npc npc = new StandInWorld.Npc(5, 0, session.x - 3, session.y + 2);
            StandInWorld.NPCS.add(npc);
            // the world's clock stands still: the NPC does not wander
            StandInWorld.worldTick = Long.MAX_VALUE;
            update(session, NpcUpdate.OPCODE, StandInWorld.npcUpdate(session));
            assertEquals(1, client.npcCount * 1587589127);
            Npc seen = client.npcs[5];
            assertSame(guard, seen.spawnData);
            assertEquals(X - 3, seen.trailX[0]);
            assertEquals(Y + 2, seen.trailY[0]);

            // two tiles south in one tick (two steps), then its masks without a move
            npc.y -= 2;
            update(session, NpcUpdate.OPCODE, StandInWorld.npcUpdate(session));
            // Trail index 0 holds the newest tile and index 1 the one passed through: Y + 2 to Y +
            // 1 to Y.
            assertEquals(Y, seen.trailY[0]);
            assertEquals(Y + 1, seen.trailY[1]);
            npc.event(StandInWorld.TEXT, "grr");
            npc.hit(10);
            update(session, NpcUpdate.OPCODE, StandInWorld.npcUpdate(session));
            assertEquals("grr", seen.linkUrl);
            assertEquals(10, seen.markTimes[0]);
            assertEquals(0, seen.timeG * -1515030189, "its hitpoints are gone");
            assertEquals(8, seen.timeI * 1629208675);

            // With NPCS empty, the next update drops the NPC, freeing slot 5 and returning the
            // count to 0.
            StandInWorld.NPCS.clear();
            update(session, NpcUpdate.OPCODE, StandInWorld.npcUpdate(session));
            assertEquals(0, client.npcCount * 1587589127);
            assertNull(client.npcs[5]);
        });
    }
}
