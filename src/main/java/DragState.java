public class DragState {
	static Widget2 draggedWidget;
	static int lockCount;
}
