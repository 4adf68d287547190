/**
 * Doubly linked node; unlinkQueue splices it out and clears both links when prev is set.
 */
public class LinkNode2 extends BaseLink {

	public LinkNode2 prev;
	public LinkNode2 next;

	public void unlinkQueue() {
		if (this.prev != null) {
			this.prev.next = this.next;
			this.next.prev = this.prev;
			this.next = null;
			this.prev = null;
		}

	}

	protected LinkNode2() {
	}
}
