public class InterfaceRenderer {

	// advances the model animations of the layer and its sub-interfaces before drawing
	static void prepareInterface(Widget2[] widgets, int parentId, int dummy) {
		// Pure delegation: all three arguments reach WorldComparator.updateWidgetScripts
		// unchanged.
		WorldComparator.updateWidgetScripts(widgets, parentId, dummy);
	}
}
