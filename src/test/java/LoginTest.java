/*
 * Drives the client's login against a ServerSocket that the test serves on a background thread,
 * after loading the client to its title screen through StandInServer. A fresh RSA key pair is made
 * for the class and put into SecurityConfig. With it the test can decrypt the RSA part of each
 * login block, take the four session keys from it and XTEA-decrypt the rest. serve answers one
 * connection per Reply, in order, and keeps the last block it read. The tests then wait on the
 * game state and login step, which the client's own loop advances. The tests run in a fixed order
 * because they share one client, and the last one closes that client so it can run the login ticks
 * itself.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The login exchange of TextureProvider.handleConnection against a loopback server in the test: the
 * cipher pair, the login block read back with a test key pair, and the reply codes. The client is
 * loaded to its title screen from the stand-in's update server first, as the login needs its
 * archives.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginTest {

    /**
     * Two 512-bit primes give a 1024-bit modulus. The private exponent is the inverse of 65537
     * modulo (p-1)(q-1), the usual RSA relation.
     */
    static final BigInteger PRIME_P = BigInteger.probablePrime(512, new SecureRandom());
    static final BigInteger PRIME_Q = BigInteger.probablePrime(512, new SecureRandom());
    static final BigInteger MODULUS = PRIME_P.multiply(PRIME_Q);
    static final BigInteger EXPONENT = BigInteger.valueOf(65537);
    static final BigInteger PRIVATE_EXPONENT = EXPONENT.modInverse(
            PRIME_P.subtract(BigInteger.ONE).multiply(PRIME_Q.subtract(BigInteger.ONE)));

    /** What the server side of a test does once the login block has arrived. */
    interface Reply {
        void send(DataOutputStream out, int[] keys) throws Exception;
    }

    /**
     * Shared by all tests. The last test closes it and sets it to null, so closeClient closes it
     * only if it is still open.
     */
    static AppletHost host;
    ServerSocket server;
    Thread serverThread;
    /**
     * A failure on the server thread cannot fail the test directly, so it is kept here and checked
     * in tearDown.
     */
    volatile Throwable serverFailure;
    /**
     * volatile because the server thread writes these and the test thread reads them.
     */
    volatile byte[] loginBlock;
    volatile int loginBlockType;

    static int gameState() {
        // The plain state number, as the tests compare it: 10 at the title screen and 20 during
        // the login started by login(20).
        return client.gameState * -2035261693;
    }

    static int loginStep() {
        return client.loginStep * 1880137141;
    }

    static void waitFor(BooleanSupplier condition, String what) throws Exception {
        // Polls every millisecond for up to 20 seconds and fails with the name of what it was
        // waiting for.
        long deadline = System.currentTimeMillis() + 20000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
            Thread.sleep(1L);
        }
    }

    static void setPorts(int primary, int secondary) {
        // EntryList.counter starts at the primary port. The unreachable-server test reads it back
        // as the other port after a failed connect.
        ArchiveLoader.primaryPort = primary * 2020241687;
        client.secondaryPort = secondary * 939973551;
        EntryList.counter = primary * 1049306451;
    }

    /** The client loads from the stand-in's update server to the title screen (world 7312). */
    @BeforeAll
    static void loadClient() throws Exception {
        System.setProperty("param.5", "1");
        System.setProperty("param.9", "7312");
        new StandInServer(new StandInCache()).listen(47312, true);
        host = AppletHost.open();
        // Game state 10 is the title screen.
        waitFor(() -> gameState() == 10, "the title screen");
    }

    @AfterAll
    static void closeClient() {
        if (host != null) {
            host.close();
        }
    }

    @BeforeEach
    void setUp() throws Exception {
        // The client encrypts with the test's public key, so rsaPart can decrypt with the private
        // one.
        SecurityConfig.modulus = MODULUS;
        SecurityConfig.exponent = EXPONENT;
        server = new ServerSocket(0);
        EntityUpdater.tag = "127.0.0.1";
        setPorts(server.getLocalPort(), server.getLocalPort());
        LoginScreen.username = "tester";
        LoginScreen.password = "secret";
        // UNTRUSTED sends no code; the block test skips its 8 bytes.
        LoginScreen.loginMode = LoginMode.UNTRUSTED;
        // Cleared so that each test reads only the lines its own reply produced.
        LoginScreen.response1 = LoginScreen.response2 = LoginScreen.response3 = "";
    }

    /** Presses login: the client's own loop runs GameUi.processLogin from here on. */
    static void login(int state) {
        // Setting state 20 starts the login; the client's loop does the rest.
        BitPacketBuffer.setGameState(state, (short) 0);
    }

    @AfterEach
    void tearDown() throws Exception {
        // Closing the server ends any accept still blocking in serve. The exception that raises is
        // then ignored because the server is closed.
        server.close();
        if (serverThread != null) {
            serverThread.join(5000L);
        }
        // A test that left the client in the middle of a login is put back to the title screen.
        if (gameState() == 20) {
            BitPacketBuffer.setGameState(10, (short) 0);
        }
        if (HuffmanCodec.sharedArchive != null) {
            HuffmanCodec.sharedArchive.close((byte) 0);
            HuffmanCodec.sharedArchive = null;
        }
        assertNull(serverFailure);
    }

    /** Serves logins: the handshake, then the block, then each reply in turn (one a connection). */
    void serve(Reply... replies) {
        serverThread = new Thread(() -> {
            try {
                for (Reply reply : replies) {
                    try (Socket socket = server.accept()) {
                        DataInputStream in = new DataInputStream(socket.getInputStream());
                        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                        // Per connection: read handshake byte 14 and answer 0, then read the block
                        // type and the length-prefixed block, then let the Reply answer with the
                        // keys taken from that block.
                        assertEquals(14, in.readUnsignedByte());
                        out.write(0);
                        out.flush();
                        loginBlockType = in.readUnsignedByte();
                        byte[] block = new byte[in.readUnsignedShort()];
                        in.readFully(block);
                        loginBlock = block;
                        reply.send(out, readKeys(block));
                        out.flush();
                        // keeps the connection open until the client closes it
                        while (in.read() != -1) {
                        }
                    }
                }
            } catch (Throwable e) {
                // Exceptions after the server was closed come from tearDown and not from the
                // exchange.
                if (!server.isClosed()) {
                    serverFailure = e;
                }
            }
        });
        serverThread.setDaemon(true);
        serverThread.start();
    }

    /** The RSA part of a block, decrypted with the test's private key. */
    static PacketBuffer rsaPart(byte[] block) {
        PacketBuffer buffer = new PacketBuffer(block);
        // The block opens with the int 68 and a short length, then the RSA bytes. new BigInteger
        // reads them as signed two's complement, and toByteArray gives the plain number's minimal
        // bytes.
        assertEquals(68, buffer.readInt(0));
        byte[] encrypted = new byte[buffer.readUnsignedShort(0)];
        buffer.readByteArray(encrypted, 0, encrypted.length, 0);
        return new PacketBuffer(new BigInteger(encrypted).modPow(PRIVATE_EXPONENT, MODULUS).toByteArray());
    }

    static int[] readKeys(byte[] block) {
        PacketBuffer plain = rsaPart(block);
        // Skips the first two plaintext bytes, which the block test shows to be 1 and 2, then
        // reads the four session keys.
        plain.position += -1225019989 * 2;
        return new int[] {plain.readInt(0), plain.readInt(0), plain.readInt(0), plain.readInt(0)};
    }

    @Test
    void theServersInboundCipherMatchesTheClientsOutbound() {
        int[] keys = {11, 22, 33, 44};
        KeyStream first = new KeyStream(keys);
        KeyStream second = new KeyStream(keys.clone());
        // past the first refill of 256 words
        for (int i = 0; i < 600; i++) {
            assertEquals(first.next((byte) 0), second.next((byte) 0));
        }
        // Different keys give a different first word.
        assertNotEquals(new KeyStream(new int[] {61, 72, 83, 94}).next((byte) 0), new KeyStream(keys).next((byte) 0));

        BitPacketBuffer clientOut = new BitPacketBuffer(16);
        BitPacketBuffer serverIn = new BitPacketBuffer(16);
        clientOut.seedCipher(keys, 0);
        serverIn.seedCipher(keys.clone(), 0);
        // Each opcode is written through the client's outbound cipher and read through the
        // server's inbound one. Both start from the same keys, so they stay in step through all
        // six opcodes, 0 and 255 included.
        for (int opcode : new int[] {93, 177, 160, 36, 0, 255}) {
            clientOut.position = 0;
            clientOut.writeOpcode(opcode, 0);
            // Only the single opcode byte is copied across.
            System.arraycopy(clientOut.buffer, 0, serverIn.buffer, 0, 1);
            serverIn.position = 0;
            assertEquals(opcode, serverIn.readCipheredByte((byte) 0));
        }
    }

    @Test
    @Order(1)
    void theLoginBlockReadsBackWithTheServersKey() throws Exception {
        // Reply 3 refuses the login, so the client returns to state 10 and the block can be
        // checked.
        serve((out, keys) -> out.write(3));
        login(20);
        waitFor(() -> gameState() == 10, "the refusal");
        byte[] block = loginBlock;
        // Type 16 is the fresh login; the resume test expects 18.
        assertEquals(16, loginBlockType);

        PacketBuffer plain = rsaPart(block);
        assertEquals(1, plain.readUnsignedByte(0));
        assertEquals(2, plain.readUnsignedByte(0));
        int[] keys = {plain.readInt(0), plain.readInt(0), plain.readInt(0), plain.readInt(0)};
        // UNTRUSTED carries no code: 8 bytes skipped, then the password
        plain.position += -1225019989 * 8;
        assertEquals("secret", plain.readString(0));

        // the XTEA part follows the RSA part: whole 8-byte blocks are encrypted
        PacketBuffer buffer = new PacketBuffer(block);
        // The RSA part ends 4 + 2 + its length bytes in: the int, the length short read from bytes
        // 4 and 5, then the RSA bytes.
        int start = 4 + 2 + ((block[4] & 0xff) << 8 | block[5] & 0xff);
        buffer.decryptXtea(keys, start, block.length, 0);
        buffer.position = start * -1225019989;
        assertEquals("tester", buffer.readString(0));
        assertEquals(client.lowMemory ? 1 : 0, buffer.readUnsignedByte(0));
        // the 24 bytes of random.dat, then the system information block
        buffer.position += -1225019989 * 24;
        // The expected system block is written the same way the client writes it, so the sent
        // bytes must match exactly.
        PacketBuffer info = new PacketBuffer(Environment.hardwareInfo.getSize(0));
        Environment.hardwareInfo.write(info, (byte) 0);
        byte[] sentInfo = new byte[info.buffer.length];
        buffer.readByteArray(sentInfo, 0, sentInfo.length, 0);
        assertArrayEquals(info.buffer, sentInfo);
        // the archive checksums in their fixed order
        BufferCache[] archives = {AudioArchives.animationArchive, GameCanvas.sprite, SynthVoice.instanceCache,
            LocationKind.sceneCache, AudioArchives.effectArchive, RegionState.mapArchive,
            ClanMember.pendingHandler, ActorState.sharedCache, GameUtils.textureCache, Mob.gameCache,
            DynamicObject.reservedCache, GameUtils2.jingleArchive, ScriptArchiveRef.scriptArchive, SubInterface.store,
            AudioArchives.sampleArchive, AudioArchives.patchArchive};
        for (BufferCache archive : archives) {
            assertEquals(archive.checksum * 1256786263, buffer.readInt(0));
        }
        // The read position, in plain bytes, reaches the end of the block, so nothing follows the
        // checksums.
        assertEquals(block.length, buffer.position * 1226433795);
    }

    @Test
    @Order(2)
    void aRefusalShowsItsLinesOnTheTitleScreen() throws Exception {
        serve((out, keys) -> out.write(3));
        login(20);
        waitFor(() -> gameState() == 10, "the refusal");
        // This line is shown for reply 3. The connection has been closed, so sharedArchive is
        // null.
        assertEquals("Invalid username or password.", LoginScreen.response2);
        assertNull(HuffmanCodec.sharedArchive);
    }

    @Test
    @Order(3)
    void reply23RetriesOnceThenIsShown() throws Exception {
        // Both connections are answered with 23, so the client retries once and then shows the
        // message.
        serve((out, keys) -> out.write(23), (out, keys) -> out.write(23));
        login(20);
        waitFor(() -> gameState() == 10, "the second reply");
        assertEquals(1, client.retries * 1873264415);
        assertEquals("The login server did not answer.", LoginScreen.response2);
    }

    @Test
    @Order(4)
    void reply21WaitsTheServersTimeBeforeTryingAgain() throws Exception {
        serve((out, keys) -> {
            out.write(21);
            out.write(0);
        }, (out, keys) -> out.write(3));
        login(20);
        // the wait is the server's byte plus 3 seconds, counted down in the login box
        waitFor(() -> loginStep() == 8, "the wait");
        waitFor(() -> LoginScreen.response3.endsWith(LoginText.waitPrefix), "the wait's lines");
        assertEquals(LoginText.waitLine1, LoginScreen.response1);
        // The first word of response3 is the number of seconds left. It is at most 3 because the
        // server's byte was 0.
        int seconds = Integer.parseInt(LoginScreen.response3.substring(0, LoginScreen.response3.indexOf(' ')));
        assertTrue(seconds <= 3, LoginScreen.response3);
        // then the login starts again
        waitFor(() -> gameState() == 10, "the second login");
        assertEquals("Invalid username or password.", LoginScreen.response2);
    }

    @Test
    @Order(5)
    void reply2ReadsTheAccountAndTheCipheredFirstOpcode() throws Exception {
        serve((out, keys) -> {
            out.write(2);
            // no remembered token, rights 2, not flagged, player index 300, no zap
            out.write(new byte[] {0, 0, 0, 0, 0, 2, 0, 1, 44, 0});
            // The server's outbound keys are each session key plus 50, and the client's inbound
            // stream must use the same keys to read 212.
            int[] inbound = keys.clone();
            for (int i = 0; i < 4; i++) {
                inbound[i] += 50;
            }
            // The opcode is enciphered by adding the stream's first word, truncated to a byte, and
            // the client takes it back off.
            out.write(212 + new KeyStream(inbound).next((byte) 0));
            // The size, 40, follows as a plain short.
            out.writeShort(40);
        });
        login(20);
        waitFor(() -> loginStep() == 10, "the first packet's header");
        assertEquals(2, client.rights * -923297739);
        assertFalse(client.flagged);
        assertEquals(300, client.localPlayerIndex * 648666677);
        assertEquals(212, client.packetOpcode * -800433953);
        assertEquals(40, client.packetSize * 2107833391);
        // the region packet's body has not come: the login waits for it
        Thread.sleep(100L);
        assertEquals(20, gameState());
    }

    @Test
    @Order(6)
    void anUnreachableServerIsReportedAfterTryingTheOtherPort() throws Exception {
        // Both ports are released before use, so neither has a listener and every connect fails.
        int closed = server.getLocalPort();
        server.close();
        ServerSocket other = new ServerSocket(0);
        int otherClosed = other.getLocalPort();
        other.close();
        setPorts(closed, otherClosed);
        login(20);
        waitFor(() -> gameState() == 10, "the failure");
        // The client retries once, on the other port, and counter now holds that port.
        assertEquals(1, client.retries * 1873264415);
        assertEquals(closed, ArchiveLoader.primaryPort * 647091879);
        assertEquals(otherClosed, EntryList.counter * -1635227941);
        assertEquals("Error connecting to server.", LoginScreen.response2);
    }

    @Test
    @Order(7)
    void reply15OnAReconnectResumesTheSession() throws Exception {
        // a reconnect starts in a game whose scene cannot be drawn yet: the test runs the login
        // ticks itself, with the client stopped
        host.close();
        host = null;
        // A Connection is put there if there is none.
        if (SpotAnimationType.pendingRequest == null) {
            SpotAnimationType.pendingRequest = new Connection();
        }
        serve((out, keys) -> out.write(15));
        // State 40 with login step 0 is the reconnect path, and its block goes out as type 18, as
        // asserted below.
        client.gameState = 40 * 75924395;
        client.loginStep = 0;
        long deadline = System.currentTimeMillis() + 20000L;
        while (gameState() != 30) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for the resumed session");
            // The client's loop is stopped, so the test calls GameUi.processLogin itself until
            // state 30.
            GameUi.processLogin(0);
            Thread.sleep(5L);
        }
        assertEquals(18, loginBlockType);
        // After reply 15 the connection is kept open for the resumed session.
        assertNotNull(HuffmanCodec.sharedArchive);
    }
}
