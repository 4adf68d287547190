/*
 * Opens the applet through AppletHost as a host page would and watches its own game loop from the
 * test thread with no update server running. The test checks the port picked for the world, the
 * connection error after repeated failures, that the loading steps had begun, and that closing the
 * host stops the applet cleanly.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

/** Starts the client as its host page does and follows it to its loading stage. */
class ClientStartTest {

    /**
     * Only polls, every 10 ms for up to 20 seconds, and never ticks the client itself.
     */
    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
            Thread.sleep(10L);
        }
    }

    @Test
    void startsLoadingAndWithoutAServerReportsTheConnectionFailure() throws Exception {
        // development mode on world 9000: the update server is looked for on port 49000, where
        // nothing listens
        System.setProperty("param.5", "1");
        System.setProperty("param.9", "9000");
        AppletHost host = AppletHost.open();
        client game = (client) host.applet;
        assertNotNull(InputSampler.mainCanvas);
        assertSame(game, InputSampler.mainCanvas.getParent());

        // the game loop runs setUp, then ticks through the first loading step
        waitFor(() -> client.loopTick != 0, "the first tick");
        // In development mode the port is 40000 plus the world: 40000 + 9000 = 49000.
        assertEquals(49000, ArchiveLoader.primaryPort * 647091879);

        // four failed connection attempts end the game with the connection error on screen
        waitFor(() -> game.errorText != null, "the connection error");
        assertEquals("js5connect", game.errorText);
        // State 1000 is the ended state that follows the fatal error.
        waitFor(() -> client.gameState * -2035261693 == 1000, "the game to end");
        // by then the loading steps have started and named what they do
        assertTrue(client.loadingStep * 760432941 >= 20);
        assertFalse(GameLoader.statusMessage.isEmpty());

        host.close();
        // Closing the host must leave the applet stopped with no shutdown error and no request
        // still pending.
        assertTrue(game.stopped);
        assertNull(game.shutdownError);
        assertNull(SpotAnimationType.pendingRequest);
    }
}
