/*
 * Checks client.handleConnectionError and client.connectToServer on a fresh client, with every
 * counter and delay reset before each test. gameState and setGameState convert between the stored
 * field and the plain state number through paired multipliers. The ports are set as for a world
 * outside development mode: 43594 first and 443 second. Before state 30, failures end the game
 * with an error text and state 1000. From state 30 on, they mostly become a retry delay.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The update-server connection's failure rules: client.connectToServer and handleConnectionError. */
class ConnectionErrorTest {

    client game;

    static int gameState() {
        return client.gameState * -2035261693;
    }

    static int port() {
        return EntryList.counter * -1635227941;
    }

    static void setGameState(int state) {
        client.gameState = state * 75924395;
    }

    @BeforeEach
    void reset() {
        game = new client();
        setGameState(0);
        client.loadPhase = 0;
        client.js5ConnectAttempts = 0;
        client.js5RetryDelay = 0;
        ResourceCache.mark = 0;
        ResourceCache.errorCount = 0;
        // the two ports as setUp picks them outside development mode
        ArchiveLoader.primaryPort = 2020241687 * 43594;
        client.secondaryPort = 939973551 * 443;
        EntryList.counter = ArchiveLoader.primaryPort * -1812219099;
    }

    @Test
    void failuresAlternateThePortAndTheFourthIsFatalWhileLoading() {
        // Each of the first three failures swaps the port, 443, 43594, 443, without an error. The
        // fourth failure, whatever its code, sets the error and ends the game.
        int[] expected = {443, 43594, 443};
        for (int attempt = 0; attempt < 3; attempt++) {
            game.handleConnectionError(-1, (byte) 0);
            assertEquals(expected[attempt], port());
            assertNull(game.errorText);
        }
        game.handleConnectionError(-3, (byte) 0);
        assertEquals("js5connect", game.errorText);
        assertEquals(1000, gameState());
    }

    @Test
    void pastTheLoginScreenFailuresOnlyDelayTheNextAttempt() {
        setGameState(30);
        for (int attempt = 0; attempt < 4; attempt++) {
            game.handleConnectionError(7, (byte) 0);
        }
        assertNull(game.errorText);
        assertEquals(30, gameState());
        // Four failures from state 30 leave the state alone and set a delay of 3000.
        assertEquals(3000, client.js5RetryDelay * -384500563);
        // the delay runs down one call at a time before another connection is tried
        game.connectToServer(0);
        assertEquals(2999, client.js5RetryDelay * -384500563);
        assertEquals(0, client.loadPhase);
    }

    @Test
    void fullAndOutOfDateRepliesAreFatalFromTheSecondAttempt() {
        // A first reply of 7 is only retried, and the next reply, 9, is fatal as full. At state
        // 30, 6 twice gives out of date and still ends the game.
        game.handleConnectionError(7, (byte) 0);
        assertNull(game.errorText);
        game.handleConnectionError(9, (byte) 0);
        assertEquals("js5connect_full", game.errorText);

        reset();
        setGameState(30);
        game.handleConnectionError(6, (byte) 0);
        assertNull(game.errorText);
        game.handleConnectionError(6, (byte) 0);
        assertEquals("js5connect_outofdate", game.errorText);
        assertEquals(1000, gameState());
    }

    @Test
    void crcMismatchesAndIoErrorsEndTheConnection() {
        // A mark of 4 ends the connection with the CRC error, and an error count of 4 with the IO
        // error, while the game is still loading.
        ResourceCache.mark = 4 * -1240940529;
        game.connectToServer(0);
        assertEquals("js5crc", game.errorText);

        reset();
        ResourceCache.errorCount = 4 * -344956521;
        game.connectToServer(0);
        assertEquals("js5io", game.errorText);

        // after the login screen the same count only sets a retry delay and starts over
        reset();
        setGameState(30);
        ResourceCache.errorCount = 4 * -344956521;
        game.connectToServer(0);
        assertNull(game.errorText);
        assertTrue(client.js5RetryDelay * -384500563 > 0);
        assertTrue(ResourceCache.errorCount * 1835544103 < 4);
    }
}
