public class EventDispatcher {

	// wakes the disk worker after an event was queued
	static void signal(int unused) {
		throw new UnsupportedOperationException();
	}
}
