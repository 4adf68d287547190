/*
 * Attaches the single shared MouseState listener to a component, so its presses, motion and focus
 * changes all feed one state.
 */
import java.awt.Component;

public class MouseListenerInstaller {

	// adds MouseState.lock as mouse, motion and focus listener of the component
	static void install(Component component, int unused) {
		component.addMouseListener(MouseState.lock);
		component.addMouseMotionListener(MouseState.lock);
		component.addFocusListener(MouseState.lock);
	}
}
