/**
 * A frame counter that client.doCycle clears together with the frame and cycle timings.
 */
public class Stats {

	static int counter;
}
