/**
 * How a login proves the account: a code (optionally trusting this computer), a remembered
 * computer, or none of them. type picks what the login block carries.
 */
public class LoginMode {
	/**
	 * Fixed shared instances, with types 0 to 3 in declaration order.
	 */
	static final LoginMode CODE = new LoginMode(0);
	static final LoginMode TRUSTED_CODE = new LoginMode(1);
	static final LoginMode UNTRUSTED = new LoginMode(2);
	static final LoginMode REMEMBERED = new LoginMode(3);

	int type;

	LoginMode(int type) {
		// type is kept multiplied, and getValue multiplies it back by its paired constant.
		this.type = type * 1157934145;
	}

	int getValue(int unused) {
		return this.type * 1167942593;
	}

	// whether the window has the focus (the shell keeps Audio.windowFocused)
	static boolean hasFocus(int unused) {
		return Audio.windowFocused;
	}

	// keeps both sound outputs fed between long pieces of work
	static void keepAlive(byte unused) {
		// An output that was never created is skipped, so this can run before sound starts.
		if (AudioEngine.engine != null) {
			AudioEngine.engine.refreshBuffer(0);
		}
		if (SecondaryAudio.engine != null) {
			SecondaryAudio.engine.refreshBuffer(0);
		}
	}
}
