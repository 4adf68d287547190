/**
 * A circular doubly linked queue of LinkNode2 nodes around a sentinel that holds no data, with
 * adds at both ends and removal or peeking at the front, each returning null when empty. Nodes
 * leave through LinkNode2.unlinkQueue, so a node added while still in a list is moved rather than
 * linked twice.
 */
public final class NodeQueue {

	/**
	 * Circular list head. When empty, the sentinel points to itself both ways, so linking never
	 * needs a null check.
	 */
	LinkNode2 sentinel = new LinkNode2();

	public void addLast(LinkNode2 node) {
		// A node already in a list is detached first. A null prev marks an unlinked node.
		if (node.prev != null) {
			node.unlinkQueue();
		}

		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void addFirst(LinkNode2 node) {
		if (node.prev != null) {
			node.unlinkQueue();
		}

		// Linked right after the sentinel, ahead of the old first node.
		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	LinkNode2 removeFirst() {
		LinkNode2 node = sentinel.next;
		if (node == sentinel) {
			return null;
		}
		node.unlinkQueue();
		return node;
	}

	void clear() {
		// Re-reads sentinel.next on every step because unlink clears the removed node's links.
		for (LinkNode2 node = sentinel.next; node != sentinel;
				node = sentinel.next) {
			node.unlinkQueue();
		}

	}

	public LinkNode2 peekFirst() {
		LinkNode2 node = sentinel.next;
		return node == sentinel ? null : node;
	}

	public NodeQueue() {
		sentinel.next = sentinel;
		sentinel.prev = sentinel;
	}
}
