/*
 * Translates AWT key codes into the game's key codes through keyCodeMap, which is filled once when
 * the class initializes; the key listener looks codes up with map. The fixed keys are set first;
 * then the JVM vendor is read, and KeyMapper.setKeyMapping adds the remaining entries.
 */
import java.awt.event.KeyEvent;
import java.util.Arrays;

public class KeyHandler {

	// AWT key code -> the game's key code, -1 for keys the game has no code for. The game numbers
	// keys by rows of 16 (the codes doCycle and the login box test): function keys 1-12 and escape
	// 13, digits from 16, the top letter row from 32, the middle one from 48, the bottom one from 64
	// (66 is C), tab 80, shift 81, control 82, enter 84, backspace 85, arrows 96-99. The
	// punctuation of each row depends on the VM and is set by KeyMapper.setKeyMapping, whose
	// highest entry is 520.
	static int[] keyCodeMap = new int[521];
	// per interface group: decoded already (sized with Widget2.groups)
	static boolean[] loadedGroups;

	static {
		// Filling with -1 first makes every key not listed below map to -1.
		Arrays.fill(keyCodeMap, -1);
		for (int index = 0; index < 12; index++) {
			keyCodeMap[KeyEvent.VK_F1 + index] = 1 + index;
		}
		keyCodeMap[KeyEvent.VK_ESCAPE] = 13;
		// Digits 1 to 9 take 16 to 24, and 0 follows them at 25, matching their order on the
		// keyboard.
		for (int index = 0; index < 9; index++) {
			keyCodeMap[KeyEvent.VK_1 + index] = 16 + index;
		}
		keyCodeMap[KeyEvent.VK_0] = 25;
		setRow("QWERTYUIOP", 32);
		setRow("ASDFGHJKL", 48);
		setRow("ZXCVBNM", 64);
		keyCodeMap[KeyEvent.VK_TAB] = 80;
		keyCodeMap[KeyEvent.VK_SHIFT] = 81;
		keyCodeMap[KeyEvent.VK_CONTROL] = 82;
		// space and alt take the free codes of the same row
		keyCodeMap[KeyEvent.VK_SPACE] = 83;
		keyCodeMap[KeyEvent.VK_ENTER] = 84;
		keyCodeMap[KeyEvent.VK_BACK_SPACE] = 85;
		keyCodeMap[KeyEvent.VK_ALT] = 86;
		keyCodeMap[KeyEvent.VK_LEFT] = 96;
		keyCodeMap[KeyEvent.VK_RIGHT] = 97;
		keyCodeMap[KeyEvent.VK_UP] = 98;
		keyCodeMap[KeyEvent.VK_DOWN] = 99;
		// The vendor must be known before setKeyMapping runs; a value already set is kept.
		if (Connection.javaVendor == null) {
			Connection.javaVendor = System.getProperty("java.vendor", "");
		}
		KeyMapper.setKeyMapping(0);
	}

	// the letters of one keyboard row get consecutive codes from first on (AWT's letter codes are
	// the upper-case characters)
	private static void setRow(String letters, int first) {
		// The character itself is the index: setRow("QWERTYUIOP", 32) puts 32 at 'Q' (81) and 41
		// at 'P' (80).
		for (int index = 0; index < letters.length(); index++) {
			keyCodeMap[letters.charAt(index)] = first + index;
		}
	}

	// the game's key code of an AWT key code, or -1
	static int map(int awtCode) {
		// Any code outside 0..520, negatives included, gives -1 rather than throwing.
		return awtCode >= 0 && awtCode < keyCodeMap.length ? keyCodeMap[awtCode] : -1;
	}
}
