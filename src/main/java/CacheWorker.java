/**
 * The disk cache thread's queues. Completed reads wait in completed until
 * DiskCache.flushQueue hands them to their archives; both are guarded by lock.
 */
public class CacheWorker {

	static Object lock = new Object();
	static NodeList2 completed = new NodeList2();
}
