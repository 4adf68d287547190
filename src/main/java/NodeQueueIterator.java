/*
 * Walks a NodeQueue from front to back, holding the next node to give out and the last one given
 * out for remove. nextNode is advanced before next returns, so unlinking the returned node through
 * remove does not break the walk.
 */
import java.util.Iterator;

public class NodeQueueIterator implements Iterator {

	LinkNode2 lastReturned = null;
	NodeQueue ring;
	LinkNode2 nextNode;

	@Override
	public boolean hasNext() {
		return this.nextNode != this.ring.sentinel;
	}

	@Override
	public void remove() {
		// remove is allowed once per next call. A second call without next throws.
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			this.lastReturned.unlinkQueue();
			this.lastReturned = null;
		}
	}

	NodeQueueIterator(NodeQueue ring) {
		this.ring = ring;
		// The start is fixed here, so nodes added at the front later are not visited.
		this.nextNode = this.ring.sentinel.next;
		this.lastReturned = null;
	}

	@Override
	public Object next() {
		LinkNode2 node = this.nextNode;
		// Past the end, next returns null rather than throwing NoSuchElementException.
		if (node == this.ring.sentinel) {
			node = null;
			this.nextNode = null;
		} else {
			this.nextNode = node.next;
		}

		this.lastReturned = node;
		return node;
	}
}
