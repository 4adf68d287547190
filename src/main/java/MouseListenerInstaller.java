import java.awt.Component;

public class MouseListenerInstaller {

	// adds MouseState.lock as mouse, motion and focus listener of the component
	static void install(Component component, int unused) {
		throw new UnsupportedOperationException();
	}
}
