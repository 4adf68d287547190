import java.applet.Applet;

/**
 * The applet shell: creates the canvas, runs setUp once, then loops doCycle and doDraw on a tick
 * timer, and calls shutdown at the end. client extends it.
 */
public abstract class ByteStringDecoder extends Applet {

	// set when the whole frame has to be drawn again (after a canvas change or a repaint)
	static boolean pendingRedraw;
	// the mouse state; its fields are shared statics, this is the instance client reads them through
	static MouseState mouse = MouseState.lock;
	// the last 32 frame and cycle durations
	long[] frameTimes = new long[32];
	long[] cycleTimes = new long[32];
	boolean canvasReplaced;
	boolean fullRedraw;

	protected abstract void setUp(int unused);

	protected abstract void doCycle(byte unused);

	protected abstract void doDraw(byte unused);

	protected abstract void onIdle(int unused);

	protected abstract void shutdown(int unused);

	// false when the page hosting the applet is not an allowed host
	final boolean checkHost(byte unused) {
		throw new UnsupportedOperationException();
	}

	// creates the canvas and the window state, then starts the main loop thread
	final void startApplet(int width, int height, int revision, int unused) {
		throw new UnsupportedOperationException();
	}

	// replaces the canvas after it was lost (sets canvasReplaced)
	final void recreateCanvas(int unused) {
		throw new UnsupportedOperationException();
	}

	// reports a fatal error and stops the game
	void reportError(String error, int unused) {
		throw new UnsupportedOperationException();
	}

	// decodes length bytes from offset as text
	static String decode(byte[] bytes, int offset, int length, int unused) {
		throw new UnsupportedOperationException();
	}
}
