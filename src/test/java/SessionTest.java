/*
 * Runs server-driven session events against a StandInGame over a loopback socket. These are a
 * world hop that sets the new world's details and resets the login step, two reflection checks
 * answered from this class's own static field, and a random.dat packet that is stored on disk and
 * read back into the login block. Each event is sent with StandInCommands.run or session.send, and
 * the client reads it with Mob.processPacket or LocalPlayerUpdateTest.handleNext.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/**
 * The session's server-driven moves: a world hop (129) and the reflection checks with their reply
 * (103), sent by the stand-in's commands and read by the client's packet handler.
 */
class SessionTest {

    // what the reflection check below asks for
    static int probe = 1234;

    @Test
    void aHopAppliesTheNamedWorldAndStartsItsLogin() throws Exception {
        Socket[] sockets = new Socket[2];
        try (ServerSocket server = new ServerSocket(0)) {
            StandInGame session = WalkingTest.connect(server, sockets);
            // world 2 of the stand-in's default list: members
            StandInCommands.run(session, "hop 2");
            // The test polls for up to five seconds because the hop packet may arrive after run
            // returns, and gameState 45 marks the hop as applied.
            long deadline = System.currentTimeMillis() + 5000L;
            while (client.gameState * -2035261693 != 45) {
                assertTrue(System.currentTimeMillis() < deadline, "the hop did not arrive");
                Mob.processPacket(0);
                Thread.sleep(10L);
            }
            assertEquals(2, client.worldNumber * 18564717);
            assertEquals("127.0.0.1", EntityUpdater.tag);
            assertTrue(client.membersWorld);
            // development mode off: the fixed ports
            assertEquals(43594, EntryList.counter * -1635227941);
            // A login step of 0 means the new world's login starts from its first step.
            assertEquals(0, client.loginStep * 1880137141);
        } finally {
            WalkingTest.close(sockets);
        }
    }

    @Test
    void aReflectionCheckIsAnsweredWithTheFieldOrAnErrorCode() throws Exception {
        Socket[] sockets = new Socket[2];
        try (ServerSocket server = new ServerSocket(0)) {
            StandInGame session = WalkingTest.connect(server, sockets);
            StandInCommands.run(session, "reflect SessionTest probe");
            StandInCommands.run(session, "reflect SessionTest missing");
            // Two checks were sent, so two packets are handled before any reply is written.
            LocalPlayerUpdateTest.handleNext();
            LocalPlayerUpdateTest.handleNext();
            BitPacketBuffer reply = new BitPacketBuffer(100);
            // Each write answers one pending check, in the order they arrived: first the value
            // 1234, then the missing field's NOT_FOUND status.
            ReflectionWriter.write(reply, 0);
            assertEquals("check 1, value 1234", StandInSession.reflectionReply(java.util.Arrays.copyOf(reply.buffer,
                    reply.position * 1226433795)));
            // Resetting the position lets the same buffer carry the second reply.
            reply.position = 0;
            ReflectionWriter.write(reply, 0);
            assertEquals("check 2, status " + ReflectionChecks.NOT_FOUND, StandInSession.reflectionReply(
                    java.util.Arrays.copyOf(reply.buffer, reply.position * 1226433795)));
            // After two replies, no check is left pending.
            assertFalse(ReflectionChecks.hasPending(0));
        } finally {
            WalkingTest.close(sockets);
        }
    }

    @Test
    void randomDatKeepsTheServersBytesForTheNextLoginBlock() throws Exception {
        java.io.File file = java.io.File.createTempFile("random", ".dat");
        file.deleteOnExit();
        Environment.randomDat = new StreamBuffer(new RandomAccessStore(file, "rw", 25L), 24, 0);
        Socket[] sockets = new Socket[2];
        try (ServerSocket server = new ServerSocket(0)) {
            StandInGame session = WalkingTest.connect(server, sockets);
            // The body is 24 bytes followed by their CRC32, written big-endian at offset 24, for
            // 28 bytes in all.
            byte[] body = new byte[28];
            for (int i = 0; i < 24; i++) {
                body[i] = (byte) (i * 7 + 1);
            }
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(body, 0, 24);
            java.nio.ByteBuffer.wrap(body).putInt(24, (int) crc.getValue());
            session.send(StandInSession.RANDOM_DAT, body);
            LocalPlayerUpdateTest.handleNext();
            // written at shutdown, then read as the login block reads it
            Environment.randomDat.flush(0);
            // The store is reopened from the file, so the read-back comes from what was flushed to
            // disk and not from memory.
            Environment.randomDat = new StreamBuffer(new RandomAccessStore(file, "rw", 25L), 24, 0);
            BitPacketBuffer block = new BitPacketBuffer(24);
            ClientInfo.writeTo(block, 0);
            // The login block gets exactly the 24 server bytes, without the CRC.
            assertArrayEquals(java.util.Arrays.copyOf(body, 24), block.buffer);
        } finally {
            WalkingTest.close(sockets);
        }
    }
}
