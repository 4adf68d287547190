/**
 * Builds the mouse wheel handler and returns null instead of failing when construction throws
 * anything.
 */
public class ComponentHandlerFactory {

	// the mouse wheel handler, or null where the platform has none
	static ComponentHandler create(byte unused) {
		try {
			return new MouseWheelHandler();
		} catch (Throwable error) {
			// a VM without mouse wheel events
			return null;
		}
	}
}
