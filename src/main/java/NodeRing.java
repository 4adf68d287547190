/*
 * Circular doubly linked ring with a permanent sentinel, so an empty ring is the sentinel linked
 * to itself.
 */
import java.util.Iterator;

public class NodeRing implements Iterable {

	BaseLink sentinel = new BaseLink();

	public NodeRing() {
		this.sentinel.next = this.sentinel;
		this.sentinel.prev = this.sentinel;
	}

	/**
	 * A link whose prev is non-null is unlinked first, then inserted before the sentinel at the
	 * tail.
	 */
	public void append(BaseLink link) {
		if (link.prev != null) {
			link.unlink();
		}

		link.prev = this.sentinel.prev;
		link.next = this.sentinel;
		link.prev.next = link;
		link.next.prev = link;
	}

	/**
	 * Null starts from the first element; any other node is returned unchanged. The sentinel maps
	 * to null.
	 */
	BaseLink advance(BaseLink current) {
		BaseLink result;
		if (current == null) {
			result = this.sentinel.next;
		} else {
			result = current;
		}

		return result == this.sentinel ? null : result;
	}

	@Override
	public Iterator iterator() {
		return new NodeRingIterator(this);
	}

	public BaseLink getFirst() {
		return this.advance(null);
	}
}
