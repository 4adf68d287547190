/**
 * Keyboard state: the keys held now and the ring of typed keys (key code and character) that
 * TitleScreen.popQueued reads from readPos up to KeyboardInput.charWrite. Ints are stored
 * multiplied; the key codes are plain.
 */
public class Input {

	// the monitor the key listener and the readers share
	static Object lock = new Object();
	// held keys by the game's key code
	static boolean[] keyPressed = new boolean[112];
	/**
	 * Parallel to keyChars: slot i of both arrays describes one typed key, so both must keep
	 * length 128.
	 */
	static int[] keyCodes = new int[128];
	static char[] keyChars = new char[128];
	/**
	 * The next ring slot to read; readers advance it toward the writer's position.
	 */
	static int readPos;

	// loads patch instrumentId of the music patch archive
	static FrameState loadInstrument(Archive archive, int instrumentId, byte unused) {
		// Reads file 0 of group instrumentId; a null file gives null, never an empty FrameState.
		byte[] data = archive.getFile(instrumentId, 0, 0);
		return data == null ? null : new FrameState(data);
	}
}
