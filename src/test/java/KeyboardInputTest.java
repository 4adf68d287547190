/*
 * Feeds AWT key events straight into KeyboardHandler.instance and checks what client.doCycle makes
 * of them on the next tick. It checks the held-key table Input.keyPressed, the newly pressed codes
 * in KeyboardInput.pressedKeys, and the typed-key queue that TitleScreen.popQueued reads. reset
 * puts the client into a state where doCycle only handles input, and sets every ring index to 126
 * so that each test's events cross the wrap.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The key listener's rings as client.doCycle takes them once a tick. */
class KeyboardInputTest {

    client game;
    Canvas canvas = new Canvas();

    @BeforeEach
    void reset() {
        game = new client();
        // error state: doCycle reads no packets and runs no game branch, only the input
        client.gameState = 1000 * 75924395;
        Input.lock = new Object();
        // Clears keys left held by earlier tests.
        java.util.Arrays.fill(Input.keyPressed, false);
        // both rings start just before their wrap: index 126
        KeyboardInput.eventReadIndex = 126 * 427534723;
        KeyboardInput.eventWriteIndex = 126 * 428544545;
        KeyboardInput.pendingCharWrite = 126 * 727764765;
        KeyboardInput.charWrite = 126 * 704644319;
        Input.readPos = 126 * -1405846889;
    }

    /**
     * Calls the handler on the test's own thread, in place of the AWT event thread. The client
     * stores its own key codes, so VK_Z becomes 64.
     */
    void key(int id, int awtCode, char c) {
        KeyEvent event = new KeyEvent(canvas, id, 0L, 0, awtCode, c);
        if (id == KeyEvent.KEY_PRESSED) {
            KeyboardHandler.instance.keyPressed(event);
        } else {
            KeyboardHandler.instance.keyReleased(event);
        }
    }

    static int pressedCount() {
        return KeyboardInput.pressedCount * -1797716581;
    }

    @Test
    void pressesAcrossTheWrapAreHeldUntilReleasedAndTypedKeysShowAtTheTick() {
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Z, 'z');
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_X, 'x');
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_C, 'c');
        // typed keys wait for the tick
        assertFalse(TitleScreen.popQueued((byte) 0));
        game.doCycle((byte) 0);
        // Z, X and C map to the client's codes 64, 65 and 66. All three are held and listed in the
        // order they were pressed.
        assertTrue(Input.keyPressed[64] && Input.keyPressed[65] && Input.keyPressed[66]);
        assertEquals(3, pressedCount());
        assertArrayEquals(new int[] {64, 65, 66}, java.util.Arrays.copyOf(KeyboardInput.pressedKeys, 3));
        // Three events from 126 bring the read index to 1, so the ring has wrapped.
        assertEquals(1, KeyboardInput.eventReadIndex * 1745857835);
        assertTrue(TitleScreen.popQueued((byte) 0));
        assertEquals(64, InputState.keyCode * 366603825);
        // The first typed key comes off the queue with code 64 and character z.
        assertEquals('z', ScriptVarEvaluator.charCode);

        // a held key is not listed again; a release (~code) clears its state
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Z, 'z');
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_X, 'x');
        game.doCycle((byte) 0);
        // Z was already held, so no new code is listed, and a release is never listed.
        assertEquals(0, pressedCount());
        // The release is queued as the bitwise complement of its code, ~65 for X. It lands in slot
        // 2, after Z's repeat in slot 1.
        assertEquals(~65, KeyboardInput.events[2]);
        assertTrue(Input.keyPressed[64]);
        assertFalse(Input.keyPressed[65]);
        assertTrue(Input.keyPressed[66]);
    }

    @Test
    void losingTheFocusClearsEveryHeldKeyAtTheNextTick() {
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);
        game.doCycle((byte) 0);
        // The left arrow and control keys have codes 96 and 82 here.
        assertTrue(Input.keyPressed[96] && Input.keyPressed[82]);
        // Losing focus marks the ring to be cleared. The up key pressed before the next tick is
        // dropped with it, so 98 is not held either.
        KeyboardHandler.instance.focusLost(new FocusEvent(canvas, FocusEvent.FOCUS_LOST));
        // nothing is queued until the tick has cleared the ring
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        game.doCycle((byte) 0);
        assertFalse(Input.keyPressed[96] || Input.keyPressed[82] || Input.keyPressed[98]);
        // The read and write indexes end equal, with nothing left pending.
        assertEquals(KeyboardInput.eventReadIndex * 1745857835, KeyboardInput.eventWriteIndex * -1305153055);
    }
}
