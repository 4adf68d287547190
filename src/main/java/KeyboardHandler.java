/*
 * Feeds the shared input rings from AWT. keyPressed maps the key through KeyHandler.map and writes
 * both a press event and a typed entry; keyReleased writes the complemented code; focusLost marks
 * the event ring for clearing. Every write holds Input.lock, and an event that arrives while that
 * lock is still null is dropped. Both rings have 128 slots indexed with & 127, and a write that
 * would make the write index meet the read index is discarded, so input arriving while a ring is
 * full is lost.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The key and focus listener the shell adds to its canvas (Browser.setupInput). Under Input.lock it
 * queues each press as the game's key code and each release as ~keyCode on the event ring that
 * client.doCycle empties once a tick, and each press with its character on the typed ring that
 * TitleScreen.popQueued reads. Any key event resets the idle ticks.
 */
public class KeyboardHandler implements KeyListener, FocusListener {

	static KeyboardHandler instance = new KeyboardHandler();

	@Override
	public void keyPressed(KeyEvent event) {
		int code = KeyHandler.map(event.getKeyCode());
		// CHAR_UNDEFINED becomes 0, so 0 is the single no-character value; a key with code -1 and
		// no character queues nothing.
		char c = event.getKeyChar();
		if (c == KeyEvent.CHAR_UNDEFINED) {
			c = 0;
		}
		Object lock = Input.lock;
		if (lock == null) {
			return;
		}
		synchronized (lock) {
			KeyboardInput.idleTicks = 0;
			if (code >= 0) {
				queueEvent(code);
			}
			// A key that the table maps to -1 can still enter the typed ring for its character,
			// stored with code -1.
			if (code >= 0 || c != 0) {
				queueTyped(code, c);
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		Object lock = Input.lock;
		if (lock == null) {
			return;
		}
		synchronized (lock) {
			KeyboardInput.idleTicks = 0;
			int code = KeyHandler.map(event.getKeyCode());
			if (code >= 0) {
				// Releases are stored as ~code, which is negative for every code from 0 up;
				// releasing Q (32) stores -33.
				queueEvent(~code);
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent event) {
		// the character was queued with its key in keyPressed
		event.consume();
	}

	@Override
	public void focusGained(FocusEvent event) {
		// keys held while the focus was away were cleared when it was lost
	}

	@Override
	public void focusLost(FocusEvent event) {
		Object lock = Input.lock;
		if (lock == null) {
			return;
		}
		synchronized (lock) {
			// -1: the next tick clears every held key and drops the queued events
			KeyboardInput.eventWriteIndex = -428544545;
		}
	}

	// adds a key event to the 128-entry ring; nothing is added while the ring is full or waits to be
	// cleared (negative write index)
	static void queueEvent(int keyEvent) {
		int write = KeyboardInput.eventWriteIndex * -1305153055;
		if (write < 0) {
			return;
		}
		// & 127 wraps 127 back to 0. One slot always stays empty, so at most 127 events wait, and
		// equal read and write indexes mean the ring is empty.
		int next = write + 1 & 127;
		if (next == KeyboardInput.eventReadIndex * 1745857835) {
			return;
		}
		KeyboardInput.events[write] = keyEvent;
		KeyboardInput.eventWriteIndex = next * 428544545;
	}

	// adds a key code and its character to the typed ring; doCycle makes it readable at the next tick
	static void queueTyped(int code, char c) {
		int write = KeyboardInput.pendingCharWrite * 1186229045;
		int next = write + 1 & 127;
		// Fullness is tested against Input.readPos, the reader's position in the typed ring.
		if (next == Input.readPos * 1823647015) {
			return;
		}
		Input.keyCodes[write] = code;
		Input.keyChars[write] = c;
		KeyboardInput.pendingCharWrite = next * 727764765;
	}
}
