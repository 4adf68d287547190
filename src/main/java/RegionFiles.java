/**
 * Holds only a static hook that forwards the widget update to SpotAnimationType.
 */
public class RegionFiles {

	/** Runs the interface timers and transmits of one game tick. */
	static void updateWidgets(int guard) {
		SpotAnimationType.refreshLocalPlayers(guard);
	}
}
