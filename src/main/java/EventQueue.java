/*
 * A static holder for the single list of pending disk events.
 */
import java.util.LinkedList;

public class EventQueue {

	// disk events for the worker; also the monitor that guards it
	static final LinkedList<QueuedEvent> events = new LinkedList<QueuedEvent>();
}
