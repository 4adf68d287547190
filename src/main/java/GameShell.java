/*
 * Runs the game on its own thread: setUp once, then a loop that asks the tick limiter how many 20
 * ms ticks are due, runs and times doCycle for each, then draws once and calls onIdle. destroy
 * only sets stopRequested and waits up to 5 seconds; whichever thread reaches stop first runs
 * shutdown, and only once. The first fatal error is kept in errorText and from then on drawn in
 * place of the game. AWT callbacks reach the game thread only through flags such as pendingRedraw.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;

/**
 * The applet shell: creates the canvas, runs setUp once, then loops doCycle and doDraw on a tick
 * timer, and calls shutdown at the end. client extends it.
 */
public abstract class GameShell extends Applet implements Runnable, FocusListener {

	// set when the whole frame has to be drawn again (after a canvas change or a repaint)
	static boolean pendingRedraw;
	// the mouse state; its fields are shared statics, this is the instance client reads them through
	static MouseState mouse = MouseState.lock;
	// the last 32 frame and cycle durations
	long[] frameTimes = new long[32];
	/**
	 * Both arrays are rings of 32 indexed by timeIndex, which only draw advances, wrapping with &
	 * 31.
	 */
	long[] cycleTimes = new long[32];
	boolean canvasReplaced;
	boolean fullRedraw;
	// milliseconds a game tick lasts: 50 ticks a second
	static final int TICK_MILLIS = 20;
	int width;
	int height;
	int revision;
	// set by destroy: the game thread leaves its loop and runs shutdown
	volatile boolean stopRequested;
	volatile boolean stopped;
	// what went wrong in shutdown, if anything
	Exception shutdownError;
	int timeIndex;
	// the error reported last; the shell draws it in place of the game
	String errorText;

	protected abstract void setUp(int unused);

	protected abstract void doCycle(byte unused);

	protected abstract void doDraw(byte unused);

	protected abstract void onIdle(int unused);

	protected abstract void shutdown(int unused);

	// false when the page hosting the applet is not an allowed host: only a page served from the
	// code base's own host is accepted
	final boolean checkHost(byte unused) {
		URL page = getDocumentBase();
		URL code = getCodeBase();
		// A missing document or code base, or a page on another host, reports invalidhost; the
		// host names compare ignoring case.
		if (page != null && code != null && page.getHost().equalsIgnoreCase(code.getHost())) {
			return true;
		}
		reportError("invalidhost", 0);
		return false;
	}

	// creates the canvas and the window state, then starts the main loop thread
	final void startApplet(int width, int height, int revision, int unused) {
		this.width = width;
		this.height = height;
		this.revision = revision;
		// the canvas size as the loading bar reads it
		SceneClickHandler.pendingCount = width * 146233327;
		CanvasSize.height = height * 42582825;
		HuffmanCodec.setCodeBase(this, System.getProperty("os.name"), (byte) 0);
		// Created only once, even if startApplet runs again.
		if (SpotAnimationType.pendingRequest == null) {
			SpotAnimationType.pendingRequest = new Connection();
		}
		recreateCanvas(0);
		SpotAnimationType.pendingRequest.startThread(this, 1, (byte) 0);
	}

	// replaces the canvas after it was lost (sets canvasReplaced)
	final void recreateCanvas(int unused) {
		Canvas old = InputSampler.mainCanvas;
		if (old != null) {
			// The old canvas stops sending focus events here before it is removed.
			old.removeFocusListener(this);
			remove(old);
		}
		// A null layout lets setBounds place the canvas at 0, 0 over the whole applet.
		setLayout(null);
		Canvas canvas = new GameCanvas(this);
		canvas.setBounds(0, 0, width, height);
		add(canvas);
		canvas.setVisible(true);
		canvas.setBackground(Color.black);
		canvas.addFocusListener(this);
		canvas.requestFocus();
		InputSampler.mainCanvas = canvas;
		canvasReplaced = false;
		fullRedraw = true;
		pendingRedraw = true;
	}

	// reports a fatal error and stops the game
	void reportError(String error, int unused) {
		// Only the first error is kept and reported; later ones only redraw it.
		if (errorText == null) {
			errorText = error;
			ClientUtils.reportError(error, null, 0);
		}
		drawError();
	}

	// decodes length bytes from offset as text
	static String decode(byte[] bytes, int offset, int length, int unused) {
		return Utf8StringDecoder.decode(bytes, offset, length, 0);
	}

	@Override
	public void run() {
		try {
			setUp(0);
			// setUp creates the tick limiter (MenuEntry.initialize)
			TickLimiter limiter = MenuEntry.cachedFont;
			while (!stopRequested) {
				// the ticks due; doCycle drops the backlog while loading by clearing the count
				Stats.counter = limiter.sleepTicks(TICK_MILLIS, 1, 0);
				// stopRequested is checked between ticks so destroy cuts a backlog short.
				while (Stats.counter > 0 && !stopRequested) {
					Stats.counter--;
					cycle();
				}
				if (stopRequested) {
					break;
				}
				draw();
				onIdle(0);
			}
		} catch (Throwable error) {
			// Any Throwable, Errors included, is reported with its trace, then crash is shown.
			ClientUtils.reportError(null, error, 0);
			reportError("crash", 0);
		} finally {
			// Runs on every exit, so shutdown follows a crash too.
			stop(true);
		}
	}

	void cycle() {
		long start = System.nanoTime();
		doCycle((byte) 0);
		cycleTimes[timeIndex] = System.nanoTime() - start;
	}

	void draw() {
		long now = System.nanoTime();
		// frames per second over the last 32 frames
		long oldest = frameTimes[timeIndex];
		frameTimes[timeIndex] = now;
		// & 31 wraps 31 back to 0.
		timeIndex = timeIndex + 1 & 31;
		if (oldest != 0L && now > oldest) {
			client.fps = (int) (32000000000L / (now - oldest)) * -960530507;
		}
		if (errorText != null) {
			drawError();
			return;
		}
		Canvas canvas = InputSampler.mainCanvas;
		// a canvas that left the window is replaced by doDraw
		if (canvas != null && (!canvas.isDisplayable() || canvas.getParent() != this)) {
			canvasReplaced = true;
		}
		if (pendingRedraw) {
			// Turns the flag that AWT callbacks set into fullRedraw on this thread.
			pendingRedraw = false;
			fullRedraw = true;
		}
		doDraw((byte) 0);
	}

	// draws the reported error in place of the game
	void drawError() {
		Canvas canvas = InputSampler.mainCanvas;
		if (canvas == null || errorText == null) {
			return;
		}
		Graphics graphics = canvas.getGraphics();
		// getGraphics gives null while the canvas is not displayable.
		if (graphics == null) {
			return;
		}
		graphics.setColor(Color.black);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(Color.white);
		graphics.setFont(new Font("Helvetica", Font.BOLD, 16));
		String[] lines = errorLines(errorText);
		for (int line = 0; line < lines.length; line++) {
			graphics.drawString(lines[line], 30, 40 + line * 25);
		}
		graphics.setFont(new Font("Helvetica", Font.PLAIN, 12));
		graphics.setColor(Color.gray);
		graphics.drawString("Error code: " + errorText, 30, height - 30);
		graphics.dispose();
	}

	static String[] errorLines(String error) {
		// Unknown codes get the general text; js5crc and js5io share one.
		switch (error) {
		case "js5connect":
			return new String[] {"Could not connect to the update server.", "Check your connection and reload the page."};
		case "js5connect_full":
			return new String[] {"The update server is full.", "Please try again in a few minutes."};
		case "js5connect_outofdate":
			return new String[] {"This client is out of date.", "Please reload the page."};
		case "js5crc":
		case "js5io":
			return new String[] {"The game data could not be loaded.", "Please reload the page."};
		case "invalidhost":
			return new String[] {"This page may not run the game."};
		default:
			return new String[] {"An error has occurred.", "Please reload the page."};
		}
	}

	// runs shutdown once, on whichever thread ends the game first
	synchronized void stop(boolean fromLoop) {
		// synchronized with the stopped flag, so destroy and the game thread never both run
		// shutdown.
		if (stopped) {
			return;
		}
		stopped = true;
		try {
			shutdown(0);
		} catch (Exception error) {
			shutdownError = error;
			error.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		stopRequested = true;
		// give the game thread time to leave its loop and shut down, then do it here
		long deadline = System.currentTimeMillis() + 5000L;
		// Polls every 10 ms for up to 5000 ms.
		while (!stopped && System.currentTimeMillis() < deadline) {
			TimeUtil.sleep(10L);
		}
		// Returns at once if the game thread already stopped; otherwise shutdown runs on this
		// thread.
		stop(false);
	}

	@Override
	public void paint(Graphics graphics) {
		fullRedraw = true;
		pendingRedraw = true;
		if (errorText != null) {
			drawError();
		}
	}

	@Override
	public void update(Graphics graphics) {
		// Calls paint directly rather than the default update.
		paint(graphics);
	}

	@Override
	public void focusGained(FocusEvent event) {
		Audio.windowFocused = true;
		fullRedraw = true;
		pendingRedraw = true;
	}

	@Override
	public void focusLost(FocusEvent event) {
		Audio.windowFocused = false;
	}
}
