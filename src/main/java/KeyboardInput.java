/**
 * Key events queued by the key listener and taken once a tick by client.doCycle (under
 * Input.lock). Ints are stored multiplied.
 */
public class KeyboardInput {

	// ring of 128 key events: a key code when pressed, ~keyCode when released
	static int[] events = new int[128];
	static int eventReadIndex;
	// negative: every key state is cleared at the next tick
	static int eventWriteIndex;
	// keys pressed during the last tick
	static int[] pressedKeys = new int[128];
	static int pressedCount;
	static int charWrite;
	static int pendingCharWrite;
	static int previousCharWrite;
	static int idleTicks;
}
