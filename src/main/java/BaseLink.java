/**
 * A node in a doubly linked list with a long key; unlink detaches it from its neighbours.
 */
public class BaseLink {

	public long key;
	BaseLink prev;
	BaseLink next;

	/**
	 * Does nothing when already unlinked. Clearing both links marks the node as detached.
	 */
	public void unlink() {
		if (this.prev != null) {
			this.prev.next = this.next;
			this.next.prev = this.prev;
			this.next = null;
			this.prev = null;
		}

	}

	protected BaseLink() {
	}
}
