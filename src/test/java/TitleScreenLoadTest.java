/*
 * Boots a client against a StandInServer on a fixed port and polls the client's static state every
 * 20 ms until the game state reaches 10. It fails on any error text or after 60 seconds. It then
 * checks the last loading step, the archives the steps wait on and the bold font, and closes the
 * host expecting a clean stop.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Started against the stand-in server, the client loads through every step to the title screen. */
class TitleScreenLoadTest {

    @Test
    void loadsEveryStepFromTheServerAndShowsTheTitleScreen() throws Exception {
        // development mode on world 7311: the update server is looked for on port 47311
        System.setProperty("param.5", "1");
        System.setProperty("param.9", "7311");
        new StandInServer(new StandInCache()).listen(47311, true);
        // AppletHost copies each param.N system property into the applet's parameters when it is
        // built, so the properties must be set before this call.
        AppletHost host = AppletHost.open();
        client game = (client) host.applet;

        long deadline = System.currentTimeMillis() + 60000L;
        while (client.gameState * -2035261693 != 10) {
            assertNull(game.errorText);
            assertTrue(System.currentTimeMillis() < deadline, "stuck at loading step " + client.loadingStep * 760432941);
            Thread.sleep(20L);
        }
        assertEquals(140, client.loadingStep * 760432941);
        // every archive the steps wait for is complete, and the title screen's fonts are loaded
        for (int archive : new int[] {2, 3, 8, 10, 12, 13}) {
            assertEquals(100, ResourceCache.handlers[archive].loadedPercent(0), "archive " + archive);
        }
        assertNotNull(Fonts.bold);
        host.close();
        assertTrue(game.stopped);
        assertNull(game.shutdownError);
    }
}
