/*
 * Walks a NodeRing from sentinel.next up to the sentinel, keeping the last node given out so
 * remove can unlink it once. cursor moves on before next returns, so that unlink leaves the walk
 * intact.
 */
import java.util.Iterator;

public class NodeRingIterator implements Iterator {

	BaseLink lastReturned = null;
	BaseLink cursor;
	NodeRing list;

	@Override
	public boolean hasNext() {
		if (this.cursor != list.sentinel) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object next() {
		Object current;
		if (this.cursor == list.sentinel) {
			current = null;
			this.cursor = null;
		} else {
			current = this.cursor;
			this.cursor = this.cursor.next;
		}

		this.lastReturned = (BaseLink) current;
		return (BaseLink) current;
	}

	@Override
	public void remove() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			this.lastReturned.unlink();
			this.lastReturned = null;
		}
	}

	NodeRingIterator(NodeRing list) {
		this.list = list;
		this.cursor = this.list.sentinel.next;
		this.lastReturned = null;
	}
}
