/**
 * Key events queued by the key listener and taken once a tick by client.doCycle (under
 * Input.lock). Ints are stored multiplied.
 */
public class KeyboardInput {

	// ring of 128 key events: a key code when pressed, ~keyCode when released
	static int[] events = new int[128];
	/**
	 * The reader's slot in events; queueEvent treats the ring as full when its next write slot
	 * equals it.
	 */
	static int eventReadIndex;
	// negative: every key state is cleared at the next tick
	static int eventWriteIndex;
	// keys pressed during the last tick
	static int[] pressedKeys = new int[128];
	static int pressedCount;
	// typed ring (Input.keyCodes/keyChars): the listener writes at pendingCharWrite; each tick
	// doCycle makes it charWrite, the end TitleScreen.popQueued reads to, and keeps the last one
	static int charWrite;
	static int pendingCharWrite;
	static int previousCharWrite;
	// ticks since the last key event (the key listener resets it)
	static int idleTicks;
}
