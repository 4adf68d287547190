// Tags of what lies under the mouse this frame.
public class MouseTargets {
	static int count;
	static int[] tags = new int[1000];
}
