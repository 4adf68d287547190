public class BaseLink {

	public long key;
	public BaseLink prev;
	public BaseLink next;

	/**
	 * Does nothing for a node in no list. Afterwards both links are null, so it can be re-added.
	 */
	public void unlink() {
		if (this.prev != null) {
			this.prev.next = this.next;
			this.next.prev = this.prev;
			this.next = null;
			this.prev = null;
		}

	}

	public BaseLink() {
	}
}
