/**
 * An empty class: no fields and only a no-argument constructor.
 */
public class RequestQueue {

	RequestQueue() {
	}
}
