/**
 * Lazily starts one daemon CacheWorker thread and wakes the threads waiting on EventQueue.events;
 * both happen under that list's lock, so only one worker is ever started.
 */
public class EventDispatcher {

	// wakes the disk worker after an event was queued, starting it the first time
	static void signal(int unused) {
		synchronized (EventQueue.events) {
			if (CacheWorker.thread == null) {
				CacheWorker.thread = new Thread(new CacheWorker());
				CacheWorker.thread.setDaemon(true);
				CacheWorker.thread.start();
			}

			EventQueue.events.notifyAll();
		}
	}
}
