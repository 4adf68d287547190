/*
 * Turns AWT mouse and focus events into pending press, hold and cursor values. A press sets all of
 * them; moving, entering and leaving set only the cursor; a release or lost focus clears the held
 * button. Every event except clicks and focus changes resets idleCycles.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Mouse state. The listener writes the pending fields under lock; once a tick the shell copies
 * them to the current ones (client.doCycle). All fields are stored multiplied.
 */
public class MouseState implements MouseListener, MouseMotionListener, FocusListener {

	// the listener, also the monitor the pending fields are guarded by
	static MouseState lock = new MouseState();
	// button of the last click (0 none, 1 left, 2 right, 4 middle) and where it was
	static int buttonState;
	static int mouseX;
	static int mouseY;
	static long clickTime;
	// button held now and the cursor position
	static int heldButton;
	static int currentX;
	static int currentY;
	// ticks since the last mouse event (the listener resets it)
	static int idleCycles;
	static int cameraRotateSpeed;
	static int pendingButtonState;
	static int pendingMouseX;
	static int pendingMouseY;
	static long pendingClickTime;
	static int pendingHeldButton;
	static int pendingCurrentX;
	static int pendingCurrentY;

	@Override
	public void mousePressed(MouseEvent event) {
		// The button is worked out before the lock is taken, since it only reads the event.
		int button = buttonOf(event);
		synchronized (this) {
			idleCycles = 0;
			// The press position goes into both the click fields and the cursor fields, each with
			// its own multiplier.
			pendingMouseX = event.getX() * 211117503;
			pendingMouseY = event.getY() * 313450715;
			pendingClickTime = BufferedConnection.currentTime(0) * 7091947081767738197L;
			pendingButtonState = button * 1655153261;
			pendingHeldButton = button * -1584044501;
			pendingCurrentX = event.getX() * 1290621799;
			pendingCurrentY = event.getY() * 205236499;
		}
		// consume marks the popup gesture as used, so later processing ignores it.
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		synchronized (this) {
			idleCycles = 0;
			// Only the held button is cleared; the last click stays for the next tick to read.
			pendingHeldButton = 0;
		}
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// the press was taken in mousePressed
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		moveTo(event.getX(), event.getY());
	}

	@Override
	public void mouseExited(MouseEvent event) {
		// -1: the cursor is over no part of the canvas
		moveTo(-1, -1);
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		moveTo(event.getX(), event.getY());
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		moveTo(event.getX(), event.getY());
	}

	@Override
	public void focusGained(FocusEvent event) {
		// a press needs the focus first; nothing is held yet
	}

	@Override
	public void focusLost(FocusEvent event) {
		// a button released outside the window is never reported
		synchronized (this) {
			pendingHeldButton = 0;
		}
	}

	private void moveTo(int x, int y) {
		synchronized (this) {
			idleCycles = 0;
			// These multipliers match mousePressed's cursor ones, so both writers store the same
			// form.
			pendingCurrentX = x * 1290621799;
			pendingCurrentY = y * 205236499;
		}
	}

	// 2 for the right button (or a click with the meta modifier), 4 for the middle one, else 1
	private static int buttonOf(MouseEvent event) {
		// Meta counts as right, so a left click with meta held reports 2.
		if (event.getButton() == MouseEvent.BUTTON3 || event.isMetaDown()) {
			return 2;
		}
		if (event.getButton() == MouseEvent.BUTTON2) {
			return 4;
		}
		return 1;
	}
}
