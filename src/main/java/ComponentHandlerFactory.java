public class ComponentHandlerFactory {

	// the mouse wheel handler, or null where the platform has none
	static ComponentHandler create(byte unused) {
		throw new UnsupportedOperationException();
	}
}
