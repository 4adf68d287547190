/**
 * A holder for the interface component the mouse is dragging.
 */
public class ClientGlobals {

	// the interface component being dragged with the mouse
	static Widget2 draggedWidget;
}
