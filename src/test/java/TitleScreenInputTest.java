/*
 * Drives the title screen's login form through the AWT listeners: key events go to
 * KeyboardHandler.instance and clicks go to MouseState.lock. tick() then runs one client.doCycle
 * to hand the queued input over, followed by client.processLoginScreen to act on it. reset() gives
 * each test a new client, input lock and preferences, plus an empty form at loginIndex 2 with the
 * username field selected. The tests cover character filtering and length caps, moving between
 * fields with tab, enter and clicks, the messages for empty fields, the six-digit code and its
 * trust box, and the music toggle saved to preferences.dat and read back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The login box and the music toggle of the title screen, driven by keys and clicks as the
 * listeners queue them and client.processLoginScreen takes them at the next tick.
 */
class TitleScreenInputTest {

    client game;
    Canvas canvas = new Canvas();

    @BeforeEach
    void reset() {
        game = new client();
        Input.lock = new Object();
        Bzip2Decoder.cache = new Preferences();
        LoginScreen.loginIndex = 2 * -98486563;
        LoginScreen.currentField = 0;
        LoginScreen.username = "";
        LoginScreen.password = "";
        AuthInput.code = "";
        WorldState.setResponse("", "", "", 0);
        // no track queued: doCycle would fade it on a synth the test does not have
        SoundSystem.musicState = 0;
        SoundSystem.nextTrack = null;
    }

    // One tick: client.doCycle hands the queued keys and the click over (in the error state it runs
    // no game branch), then the title screen takes them.
    void tick() {
        // gameState is set back to 10 after the cycle so that processLoginScreen and the checks
        // see the title screen's state.
        client.gameState = 1000 * 75924395;
        game.doCycle((byte) 0);
        client.gameState = 10 * 75924395;
        client.processLoginScreen(game, 0);
    }

    void key(int awtCode, char c) {
        KeyboardHandler.instance.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, awtCode, c));
    }

    void type(String text) {
        for (char c : text.toCharArray()) {
            // VK_UNDEFINED leaves only the typed character for the form to filter.
            key(KeyEvent.VK_UNDEFINED, c);
        }
        // The whole string is queued before a single tick takes it.
        tick();
    }

    void click(int x, int y) {
        MouseState.lock.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L,
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        tick();
    }

    static int field() {
        return LoginScreen.currentField * -1195591689;
    }

    static int loginIndex() {
        return LoginScreen.loginIndex * -1477553803;
    }

    @Test
    void typingFillsTheFieldsWithTheAllowedCharactersUpToTheirLengths() {
        // both fields take only the login character set: no accented letters, no tab character
        type("Zed \u00e9\u00a3_9");
        // The accented letter is dropped while the pound sign and the underscore are kept.
        assertEquals("Zed \u00a3_9", LoginScreen.username);
        key(KeyEvent.VK_BACK_SPACE, '\b');
        tick();
        assertEquals("Zed \u00a3_", LoginScreen.username);

        // tab moves to the password and back, enter in the username moves on too
        key(KeyEvent.VK_TAB, '\t');
        tick();
        assertEquals(1, field());
        type("secret");
        assertEquals("secret", LoginScreen.password);
        key(KeyEvent.VK_TAB, '\t');
        tick();
        assertEquals(0, field());
        key(KeyEvent.VK_ENTER, '\n');
        tick();
        assertEquals(1, field());

        // a click picks the field by its row
        click(300, 250);
        assertEquals(0, field());
        click(300, 265);
        assertEquals(1, field());

        // the password keeps 20 characters, the username 320
        type("abcdefghijklmnopqrstuvwxyz");
        assertEquals(20, LoginScreen.password.length());
        LoginScreen.currentField = 0;
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            longName.append("abcdefghij");
        }
        // The 400 characters are typed in pieces of 100, 150 and 150, and the username still stops
        // at 320.
        type(longName.toString().substring(0, 100));
        type(longName.substring(100, 250));
        type(longName.substring(250, 400));
        assertEquals(320, LoginScreen.username.length());

        // escape empties the form and goes back to the first screen
        key(KeyEvent.VK_ESCAPE, (char) 27);
        tick();
        assertEquals(0, loginIndex());
        assertEquals("", LoginScreen.username);
        assertEquals("", LoginScreen.password);
    }

    @Test
    void anEmptyUsernameOrPasswordOnlyShowsItsMessage() {
        // the login button with a username of spaces: it is trimmed and found empty
        type("   ");
        // The point 302, 321 is the login button; the username of spaces is trimmed to empty and
        // only the message changes.
        click(302, 321);
        assertEquals("", LoginScreen.username);
        assertEquals(Strings.noUsernameLine2, LoginScreen.response2);
        assertEquals(10, client.gameState * -2035261693);

        // enter in the password field with no password
        type("player");
        key(KeyEvent.VK_TAB, '\t');
        // Both keys are queued before one tick and are taken in order, so enter acts on the
        // password field.
        key(KeyEvent.VK_ENTER, '\n');
        tick();
        assertEquals(Strings.noPasswordLine1, LoginScreen.response1);
        assertEquals(Strings.noPasswordLine2, LoginScreen.response2);
        assertEquals(Strings.noPasswordLine3, LoginScreen.response3);
        // loginIndex and gameState are unchanged, so no login was started.
        assertEquals(2, loginIndex());
        assertEquals(10, client.gameState * -2035261693);
    }

    @Test
    void theCodeTakesSixDigitsAndAShortCodeShowsItsMessage() {
        LoginScreen.loginIndex = 4 * -98486563;
        // The letter and the dash are dropped, leaving 12345.
        type("12a3-45");
        assertEquals("12345", AuthInput.code);
        key(KeyEvent.VK_ENTER, '\n');
        tick();
        assertEquals(Strings.badCodeLine2, LoginScreen.response2);
        // Only the first of 678 fits, which caps the code at six digits, 123456.
        type("678");
        assertEquals("123456", AuthInput.code);

        // the box beside it ticks and unticks "trust this computer"
        boolean trusted = LoginScreen.trustDevice;
        click(400, 280);
        assertEquals(!trusted, LoginScreen.trustDevice);
    }

    // a reference table naming one group "scape main" (id 2) with one unnamed file
    static byte[] musicTable() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(6);
        out.writeInt(1);
        out.writeByte(1);
        out.writeShort(1);
        out.writeShort(2);
        // The group's name is stored as its String hashCode, and the short before it gives id 2.
        out.writeInt("scape main".hashCode());
        out.writeInt(7);
        out.writeInt(7);
        out.writeShort(1);
        out.writeShort(0);
        out.writeInt("".hashCode());
        byte[] payload = bytes.toByteArray();
        ByteArrayOutputStream container = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(container);
        // The payload is wrapped as a container: a compression byte of 0, the payload length, then
        // the payload.
        header.writeByte(0);
        header.writeInt(payload.length);
        header.write(payload);
        return container.toByteArray();
    }

    @Test
    void theMusicToggleIsSavedReadBackAtTheNextStartAndUnmutingAsksForTheTitleTrack() throws Exception {
        // The folder sits under user.home, and the old preferences.dat is deleted so that the
        // first save creates it again.
        File folder = new File(System.getProperty("user.home"), "TitleScreenInputTest");
        folder.mkdirs();
        new File(folder, "preferences.dat").delete();
        TimestampComparator.cacheFile = folder;
        GameParams.gameType = GameType.FIRST;

        // the bottom right corner mutes and saves at once
        click(740, 480);
        assertTrue(Bzip2Decoder.cache.musicMuted);
        assertTrue(new File(folder, "preferences.dat").length() > 0);
        // loadPreferences reads the file back, as the next start would.
        assertTrue(NpcRegistry.loadPreferences(0).musicMuted);

        // unmuting queues "scape main" from the music archive, and is saved too
        Archive music = new Archive(false, false) {
        };
        music.load(musicTable(), (byte) 0);
        Network.musicArchive = music;
        // A click at 750, 460 unmutes and queues group 2 of the music archive, with musicState 1.
        click(750, 460);
        assertFalse(Bzip2Decoder.cache.musicMuted);
        assertSame(music, SoundSystem.nextTrack);
        assertEquals(2 * -39586269, SessionIds.id);
        assertEquals(1, SoundSystem.musicState * -618408037);
        assertFalse(NpcRegistry.loadPreferences(0).musicMuted);
    }
}
