/**
 * Static state shared across the client; playQueuedTrack reads sceneId for the queued file and
 * passes processed to startSequence.
 */
public class SessionState {
	static int sceneId;
	static boolean processed;
	static Remapper cacheHandle;
	static BufferCache sessionEntries;

	SessionState() throws Throwable {
		throw new Error();
	}
}
