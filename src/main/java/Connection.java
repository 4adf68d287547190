/*
 * Runs socket opens and thread starts on one daemon worker that is fed by a singly linked
 * first-in, first-out list of LinkNode tasks. queue appends a task under the monitor and wakes the
 * worker. run takes the head under the monitor, does the blocking work outside it, and writes the
 * status and result into the node, which the caller polls. shutdown sets a flag that makes new
 * tasks fail at once and lets the worker exit once the queue is empty. The class also holds a
 * UTF-8 encoder and a helper that starts a daemon thread directly.
 */
import java.net.InetAddress;
import java.net.Socket;

/**
 * The task system: opens sockets and starts threads for the client, each as a task whose status
 * turns 1 on success or 2 on failure (result then holds the socket or thread).
 */
public class Connection implements Runnable {

	static LinkNode currentHost;
	static String javaVendor;
	static int selectedItemWidget;

	// task kinds, kept in LinkNode.hash
	static final int OPEN_SOCKET = 1;
	static final int START_THREAD = 2;

	// pending tasks, oldest first, guarded by this
	LinkNode head;
	LinkNode tail;
	Thread worker;
	/**
	 * Set only by shutdown, and read under the monitor by queue and run.
	 */
	boolean shuttingDown;

	/**
	 * Starts the worker thread that carries out the queued tasks. The shell creates one at start
	 * (SpotAnimationType.pendingRequest).
	 */
	Connection() {
		this.worker = new Thread(this);
		this.worker.setDaemon(true);
		// 10 is Thread.MAX_PRIORITY.
		this.worker.setPriority(10);
		// Started in the constructor, so tasks can be queued as soon as the object exists.
		this.worker.start();
	}

	/**
	 * Queues a connect to host:port. The task's status turns 1 with the Socket as result, or 2
	 * when the connect fails.
	 */
	LinkNode openSocket(String host, int port, byte unused) {
		return this.queue(OPEN_SOCKET, port, host);
	}

	/**
	 * Queues the start of a daemon thread running the runnable at the given priority. The task's
	 * status turns 1 with the Thread as result, or 2 when it cannot be started.
	 */
	LinkNode startThread(Runnable runnable, int priority, byte unused) {
		return this.queue(START_THREAD, priority, runnable);
	}

	final synchronized LinkNode queue(int kind, int argument, Object payload) {
		LinkNode task = new LinkNode();
		// hash holds the kind, address holds the port or priority, and payload holds the host or
		// runnable; run reads them back in those roles.
		task.hash = kind;
		task.address = argument;
		task.payload = payload;
		// After shutdown the task is never linked in; it returns with status 2 and no result.
		if (this.shuttingDown) {
			task.status = 2;
			return task;
		}
		// An empty queue has tail null, so the new task becomes both head and tail.
		if (this.tail == null) {
			this.head = task;
		} else {
			this.tail.next = task;
		}
		this.tail = task;
		// Wakes the worker if it is blocked in wait.
		this.notifyAll();
		return task;
	}

	/**
	 * Stops the worker once it is idle; tasks queued after this fail at once. Waits up to five
	 * seconds for the worker to end.
	 */
	final void shutdown() {
		synchronized (this) {
			this.shuttingDown = true;
			this.notifyAll();
		}
		// A worker that calls shutdown itself skips the join, which would otherwise block on
		// itself.
		if (this.worker != Thread.currentThread()) {
			try {
				// The wait is bounded, so if the worker is inside a slow connect, shutdown returns
				// after five seconds while the worker still runs.
				this.worker.join(5000L);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			LinkNode task;
			synchronized (this) {
				// Rechecks after every wake, because interrupts are ignored and notifyAll is sent
				// both for new tasks and for shutdown.
				while (this.head == null && !this.shuttingDown) {
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
				// Reached only once shuttingDown is set. Tasks already queued are still carried
				// out before the worker returns.
				if (this.head == null) {
					return;
				}
				task = this.head;
				this.head = task.next;
				if (this.head == null) {
					this.tail = null;
				}
				// Cleared so the caller's node holds no link into the queue.
				task.next = null;
			}
			// Runs outside the monitor, so a blocking connect does not hold up queue or shutdown.
			try {
				if (task.hash == OPEN_SOCKET) {
					// The host name is resolved here as well, so a lookup failure also ends as
					// status 2.
					task.result = new Socket(InetAddress.getByName((String) task.payload), task.address);
				} else {
					Thread thread = new Thread((Runnable) task.payload);
					thread.setDaemon(true);
					thread.start();
					thread.setPriority(task.address);
					task.result = thread;
				}
				task.status = 1;
			} catch (Throwable failure) {
				// Any Throwable counts as failure, whether an unknown host, a refused connect or a
				// thread that cannot start; result stays null.
				task.status = 2;
			}
		}
	}

	/** The host's own sound output, used when the sound device cannot be opened; none here. */
	AudioBackend audioBackend;

	/**
	 * Runs the runnable on a daemon thread of its own at the given priority (the shared audio
	 * thread: GraphicsFactory.createRasterizer).
	 */
	void schedule(Runnable runnable, int priority, byte unused) {
		// Unlike startThread, this starts the thread at once on the caller's thread with no task
		// node, and any failure propagates to the caller.
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.setPriority(priority);
		thread.start();
	}

	AudioBackend getAudioBackend(int unused) {
		if (audioBackend == null) {
			throw new IllegalStateException("no host sound output");
		}
		return audioBackend;
	}

	/**
	 * Writes the characters as UTF-8 from offset on and returns the number of bytes written.
	 */
	static int encodeChars(byte[] dest, int offset, CharSequence value, int unused) {
		// start is kept so the byte count can be returned after offset has advanced.
		int start = offset;
		int length = value.length();
		for (int i = 0; i < length; ++i) {
			char ch = value.charAt(i);
			// Uses one byte for 0..127, two up to 2047 and three otherwise, so dest needs up to
			// three bytes per char. For example 'é' (233) becomes 0xC3 0xA9, and 100 ASCII chars
			// return 100.
			if (ch <= 127) {
				dest[offset++] = (byte) ch;
			} else if (ch <= 2047) {
				dest[offset++] = (byte) (192 | ch >> 6);
				dest[offset++] = (byte) (128 | ch & 63);
			} else {
				dest[offset++] = (byte) (224 | ch >> 12);
				dest[offset++] = (byte) (128 | ch >> 6 & 63);
				dest[offset++] = (byte) (128 | ch & 63);
			}
		}

		return offset - start;
	}
}
