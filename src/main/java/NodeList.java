/**
 * Keeps BaseLink nodes in a circular doubly linked list around a sentinel that holds no data, with
 * adds and removals at both ends and insertBefore for any position. A node with a non-null prev
 * counts as linked, so every add unlinks it first, and a node moves rather than appearing twice.
 * The single cursor serves one walk at a time: getFirstCursor with nextCursor goes forward,
 * getLastCursor with previousCursor goes backward, and starting either one replaces any walk in
 * progress.
 */
public class NodeList {

	/**
	 * The node the next cursor step returns: the sentinel once the walk has reached the end, and
	 * null after that end has been reported.
	 */
	BaseLink cursor;
	public BaseLink sentinel;

	/**
	 * Unlinks from the front until the sentinel points at itself, then drops the cursor so it
	 * can't refer to a node that has left the list.
	 */
	public void clear() {
		while (true) {
			BaseLink linkingClass = sentinel.next;
			if (linkingClass == sentinel) {
				break;
			}
			linkingClass.unlink();
		}

		cursor = null;
	}

	public void addLast(BaseLink linkingClass) {
		// A non-null prev means the node is still in some list; it is unlinked first so a node is
		// only ever in one list at a time.
		if (linkingClass.prev != null) {
			linkingClass.unlink();
		}

		// The node's own links are set before its neighbours are rewired, because the last two
		// lines reach the neighbours through them.
		linkingClass.prev = sentinel.prev;
		linkingClass.next = sentinel;
		linkingClass.prev.next = linkingClass;
		linkingClass.next.prev = linkingClass;
	}

	/**
	 * The list is circular around a sentinel that holds no data; the list is empty exactly when
	 * the sentinel's next is itself.
	 */
	public NodeList() {
		sentinel = new BaseLink();
		sentinel.next = sentinel;
		sentinel.prev = sentinel;
	}

	/**
	 * Places the first node directly before the second, which may be in any list, including the
	 * sentinel to append.
	 */
	public static void insertBefore(BaseLink linkingClass0, BaseLink linkingClass1) {
		if (linkingClass0.prev != null) {
			linkingClass0.unlink();
		}

		linkingClass0.prev = linkingClass1.prev;
		linkingClass0.next = linkingClass1;
		linkingClass0.prev.next = linkingClass0;
		linkingClass0.next.prev = linkingClass0;
	}

	public BaseLink removeFirst() {
		// An empty list returns null and leaves everything unchanged.
		BaseLink linkingClass = sentinel.next;
		if (linkingClass == sentinel) {
			return null;
		} else {
			linkingClass.unlink();
			return linkingClass;
		}
	}

	public BaseLink removeLast() {
		BaseLink linkingClass = sentinel.prev;
		if (linkingClass == sentinel) {
			return null;
		} else {
			linkingClass.unlink();
			return linkingClass;
		}
	}

	public void addFirst(BaseLink linkingClass) {
		if (linkingClass.prev != null) {
			linkingClass.unlink();
		}

		// Linked between the sentinel and the old first node, so it becomes the new first.
		linkingClass.prev = sentinel;
		linkingClass.next = sentinel.next;
		linkingClass.prev.next = linkingClass;
		linkingClass.next.prev = linkingClass;
	}

	/**
	 * The cursor always holds the node after the one returned, so unlinking the returned node does
	 * not break the walk.
	 */
	public BaseLink getLastCursor() {
		BaseLink linkingClass = sentinel.prev;
		if (linkingClass == sentinel) {
			cursor = null;
			return null;
		} else {
			cursor = linkingClass.prev;
			return linkingClass;
		}
	}

	public BaseLink nextCursor() {
		BaseLink linkingClass = cursor;
		// cursor is followed without a null check, so a walk must first be started by
		// getFirstCursor or getLastCursor, and started again after a null result.
		if (linkingClass == sentinel) {
			cursor = null;
			return null;
		} else {
			cursor = linkingClass.next;
			return linkingClass;
		}
	}

	public BaseLink getFirstCursor() {
		BaseLink linkingClass = sentinel.next;
		if (linkingClass == sentinel) {
			cursor = null;
			return null;
		} else {
			cursor = linkingClass.next;
			return linkingClass;
		}
	}

	public BaseLink previousCursor() {
		BaseLink linkingClass = cursor;
		if (linkingClass == sentinel) {
			cursor = null;
			return null;
		} else {
			cursor = linkingClass.prev;
			return linkingClass;
		}
	}

	public void enqueue(BaseLink node) {
		// Same as addLast, so removeFirst takes nodes back out in the order they were enqueued.
		this.addLast(node);
	}
}
