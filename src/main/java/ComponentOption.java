// One of the five option slots of a component.
public class ComponentOption {
	/**
	 * Five distinct instances that are told apart only by identity; they carry no fields.
	 */
	static final ComponentOption FIRST = new ComponentOption();
	static final ComponentOption SECOND = new ComponentOption();
	static final ComponentOption THIRD = new ComponentOption();
	static final ComponentOption FOURTH = new ComponentOption();
	static final ComponentOption FIFTH = new ComponentOption();

	ComponentOption() {
	}

	// The component with the packed id, or its dynamic child at childIndex (-1 for the component itself).
	static Widget2 getChild(int packedId, int childIndex, int dummy) {
		// Looked up before the index is checked, so childIndex -1 returns the parent even when
		// that parent is null.
		Widget2 widget = WorldUtil.lookupCacheEntry(packedId, (byte) -1);
		if (childIndex == -1) {
			return widget;
		}
		// An out-of-range index, or a parent with no children array, gives null rather than
		// throwing.
		if (widget == null || widget.children == null || childIndex < 0 || childIndex >= widget.children.length) {
			return null;
		}
		return widget.children[childIndex];
	}

	// a button set the varp's value itself (ChatIcon.onVarpChanged)
	static void refreshVarp(int index, int dummy) {
		ChatIcon.onVarpChanged(index, dummy);
	}
}
