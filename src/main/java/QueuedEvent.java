// A disk read or write queued for the disk worker (SystemInfo.queueEvent).
public class QueuedEvent {

	// stored multiplied
	int type;
	int id;
	/**
	 * The disk file the worker reads from or writes data to.
	 */
	DiskCache file;
	BufferCache cache;
	// the bytes a write stores; null for a read
	byte[] data;
}
