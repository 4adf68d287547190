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
	// button of the last click (0 none, 1 left, 2 right, 4 left with the modifier) and where it was
	static int buttonState;
	static int mouseX;
	static int mouseY;
	static long clickTime;
	// button held now and the cursor position
	static int heldButton;
	static int currentX;
	static int currentY;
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
		throw new UnsupportedOperationException();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void mouseExited(MouseEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void focusGained(FocusEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void focusLost(FocusEvent event) {
		throw new UnsupportedOperationException();
	}
}
