/**
 * Holds one static id that playQueuedTrack uses to pick the queued track's group; never
 * instantiated.
 */
public class SessionIds {
	static int id;

	SessionIds() throws Throwable {
		throw new Error();
	}
}
