/**
 * A bounded cache: nodes are found by key through the hash table, and the queue keeps them in
 * order of use, so the least recently used node is dropped first when the cache is full.
 */
public final class LruCache {

	int capacity;
	/**
	 * Free slots: counts down from capacity as nodes are added, stays 0 once the cache is full,
	 * and clear restores it.
	 */
	int remaining;
	NodeHashTable table;
	NodeQueue queue = new NodeQueue();

	public LruCache(int capacity) {
		this.capacity = capacity;
		this.remaining = capacity;
		// The table size is the smallest power of two whose double is at least capacity: capacity
		// 100 gives 64, and capacity 1 gives 1.
		int size = 1;
		while (size + size < capacity) {
			size += size;
		}
		this.table = new NodeHashTable(size);
	}

	public LinkNode2 get(long key) {
		LinkNode2 node = (LinkNode2) this.table.get(key);
		if (node != null) {
			// a hit moves the node to the young end of the queue
			this.queue.addLast(node);
		}
		return node;
	}

	public void put(LinkNode2 node, long key) {
		if (this.remaining == 0) {
			// When full, the least recently used node is taken from the queue front and unlinked
			// before the new node goes in, so the count stays at capacity.
			LinkNode2 oldest = this.queue.removeFirst();
			oldest.unlink();
		} else {
			--this.remaining;
		}
		this.table.put(node, key);
		this.queue.addLast(node);
	}

	public void clear() {
		this.queue.clear();
		this.table.clear();
		this.remaining = this.capacity;
	}
}
