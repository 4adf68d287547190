/**
 * Wraps Thread.sleep so callers need not handle InterruptedException.
 */
public class TimeUtil {

	// sleeps for the given milliseconds; an interrupt ends the sleep early
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
