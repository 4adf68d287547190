/**
 * The disk cache thread and its queues. Reads and writes wait in EventQueue.events (pushed at the
 * front, done from the back, so in the order they came); completed reads wait in completed until
 * DiskCache.flushQueue hands them to their archives, guarded by lock.
 */
public class CacheWorker implements Runnable {

	static Object lock = new Object();
	static NodeList completed = new NodeList();
	// started by the first queued event (EventDispatcher.signal)
	static Thread thread;
	// true while the thread works on an event it took from the queue
	static boolean busy;

	// queues a write of a group, or of a reference table to the idx255 store
	static void queueWrite(int id, byte[] data, DiskCache file, BufferCache cache) {
		QueuedEvent event = new QueuedEvent();
		event.type = 0;
		event.id = id;
		event.file = file;
		event.cache = cache;
		event.data = data;
		// Pushed under the queue's monitor, the same monitor run() waits on, so the worker sees
		// the event.
		synchronized (EventQueue.events) {
			EventQueue.events.push(event);
		}

		EventDispatcher.signal(2003344036);
	}

	/**
	 * Waits until every queued event is done, then stops the thread. The files can be closed
	 * after it.
	 */
	static void finish(int unused) {
		synchronized (EventQueue.events) {
			// Loops while a thread exists and it is busy or events remain; each wait lasts at most
			// 100 ms, so a missed notify only delays the next check.
			while (thread != null && (busy || !EventQueue.events.isEmpty())) {
				try {
					EventQueue.events.wait(100L);
				} catch (InterruptedException e) {
					// An interrupt ends the waiting early, and the thread is then stopped even if
					// events remain.
					break;
				}
			}

			if (thread != null) {
				// The interrupt makes the worker's wait() throw, and run() then returns.
				thread.interrupt();
				thread = null;
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			QueuedEvent event;
			synchronized (EventQueue.events) {
				// Clearing busy and notifying under the monitor is what lets finish() see the
				// worker idle and stop waiting.
				busy = false;
				EventQueue.events.notifyAll();
				while (EventQueue.events.isEmpty()) {
					try {
						EventQueue.events.wait();
					} catch (InterruptedException e) {
						return;
					}
				}

				event = EventQueue.events.removeLast();
				busy = true;
			}

			// type 1 is a read (SystemInfo.queueEvent), 0 a write
			if (event.type * -1399321973 == 1) {
				CacheRequest request = new CacheRequest();
				request.key = (long) event.id;
				request.archive = event.cache;
				request.fileId = event.file.storeId * -494819407;
				try {
					request.data = event.file.readSector(event.id, (byte) 0);
				} catch (RuntimeException e) {
					// a store without files holds nothing
					request.data = null;
				}
				// completed is shared with the thread that drains it, so additions hold lock.
				synchronized (lock) {
					completed.addLast(request);
				}
			} else {
				try {
					// A failed write is dropped, with no retry or report.
					event.file.writeData(event.id, event.data, event.data.length, (byte) 0);
				} catch (RuntimeException e) {
					;
				}
			}
		}
	}
}
