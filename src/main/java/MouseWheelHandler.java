/*
 * Adds up mouse wheel notches between reads. Each AWT wheel event adds its rotation to a running
 * total and marks the mouse as active, and getIndex hands the total over and zeroes it. Both
 * methods are synchronized on the handler, so a notch arriving during a read is neither lost nor
 * counted twice.
 */
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * The mouse wheel handler (ComponentHandlerFactory.create): render attaches it to a component,
 * handleEvent detaches it, and getIndex returns the wheel rotation summed since the last call
 * (client.doCycle takes it once a tick).
 */
public class MouseWheelHandler extends ComponentHandler implements MouseWheelListener {

	int rotation;

	@Override
	public void render(Component component, byte unused) {
		component.addMouseWheelListener(this);
	}

	@Override
	public void handleEvent(Component component, byte unused) {
		component.removeMouseWheelListener(this);
	}

	@Override
	public synchronized int getIndex(int unused) {
		int sum = rotation;
		rotation = 0;
		return sum;
	}

	@Override
	public synchronized void mouseWheelMoved(MouseWheelEvent event) {
		rotation += event.getWheelRotation();
		MouseState.idleCycles = 0;
	}
}
