// Tags of what lies under the mouse this frame; Frame.hoveredCount of them are set.
public class MouseTargets {
	/**
	 * Fixed at 1000 entries, so at most 1000 targets can be recorded.
	 */
	static int[] tags = new int[1000];
}
