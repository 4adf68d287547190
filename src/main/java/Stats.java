/**
 * The game ticks still due in this pass of the shell's loop; client.doCycle clears it while
 * loading, together with the frame and cycle timings, so no backlog is run after a long step.
 */
public class Stats {

	/**
	 * Never assigned here, so it holds zero until first set.
	 */
	static int counter;
}
