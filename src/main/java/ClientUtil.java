/**
 * Redraws open interfaces by passing straight through to GameState.refreshTabs.
 */
public class ClientUtil {

	// redraws the open interfaces after a sub-interface opened (GameState.refreshTabs)
	static void refreshInterfaces(byte unused) {
		GameState.refreshTabs(unused);
	}
}
