/**
 * An empty class: it has no state and only a no-argument constructor.
 */
public class SharedPool {

	SharedPool() {
	}
}
