import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

// The key and focus listener the shell adds to its canvas (Browser.setupInput).
public class KeyboardHandler implements KeyListener, FocusListener {

	static KeyboardHandler instance = new KeyboardHandler();

	@Override
	public void keyPressed(KeyEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void keyReleased(KeyEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void keyTyped(KeyEvent event) {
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
