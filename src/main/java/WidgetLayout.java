/**
 * Forwards a layout refresh to GameState.refreshTabs, passing its argument through unchanged.
 */
public class WidgetLayout {

	// redraws the open interfaces after a sub-interface closed (GameState.refreshTabs)
	static void revalidate(byte dummy) {
		GameState.refreshTabs(dummy);
	}
}
