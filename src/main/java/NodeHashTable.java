/*
 * Maps long keys to BaseLink nodes in a fixed number of buckets, each a circular doubly linked
 * list behind its own sentinel head. put and get pick a bucket by masking the key with size - 1,
 * so every bucket is reachable only when size is a power of two. Note that size counts buckets,
 * not entries. first and next walk all buckets through walkIndex and walkNode, while get keeps its
 * position in current, so a lookup doesn't disturb a walk.
 */
import java.util.Iterator;

public final class NodeHashTable implements Iterable {
    BaseLink[] buckets;
    int size;
    BaseLink current;
    int walkIndex;
    BaseLink walkNode;

    // first()/next() walk every bucket in order; the walk keeps its own cursor, apart from get's
    public BaseLink first() {
        this.walkIndex = 0;
        return this.next();
    }

    public BaseLink next() {
        // While walkNode has not come back round to the head of the bucket last entered, the walk
        // stays inside that bucket.
        if (this.walkIndex > 0 && this.walkNode != this.buckets[this.walkIndex - 1]) {
            BaseLink node = this.walkNode;
            this.walkNode = node.next;
            return node;
        }

        while (this.walkIndex < this.size) {
            // walkIndex is advanced before the check, so walkIndex - 1 always names the bucket
            // being read.
            BaseLink node = this.buckets[this.walkIndex++].next;
            if (node != this.buckets[this.walkIndex - 1]) {
                this.walkNode = node.next;
                return node;
            }
        }

        return null;
    }

    // unlinks and returns the first node in bucket order, or null when the table is empty
    public BaseLink removeFirst() {
        BaseLink node = this.first();
        if (node != null) {
            node.unlink();
        }

        return node;
    }

    public BaseLink get(long key) {
        // For example, key 37 with 8 buckets lands in bucket 37 & 7 = 5.
        BaseLink head = this.buckets[(int)(key & (long)(this.size - 1))];
        this.current = head.next;

        while (this.current != head) {
            if (this.current.key == key) {
                BaseLink found = this.current;
                this.current = this.current.next;
                return found;
            }

            this.current = this.current.next;
        }

        this.current = null;
        return null;
    }

    public void clear() {
        for (int i = 0; i < this.size; ++i) {
            BaseLink head = this.buckets[i];

            while (true) {
                BaseLink node = head.next;
                if (node == head) {
                    break;
                }

                node.unlink();
            }
        }

        this.current = null;
    }

    public void put(BaseLink node, long key) {
        if (node.prev != null) {
            // A node still in a list is unlinked first, so putting it again moves it rather than
            // linking it twice.
            node.unlink();
        }

        BaseLink head = this.buckets[(int)(key & (long)(this.size - 1))];
        // Linking just before the head puts the node at the tail of its bucket.
        node.prev = head.prev;
        node.next = head;
        node.prev.next = node;
        node.next.prev = node;
        node.key = key;
    }

    @Override
    public Iterator iterator() {
        return new NodeHashTableIterator(this);
    }

    public NodeHashTable(int size) {
        this.size = size;
        this.buckets = new BaseLink[size];

        // each bucket is a circular list headed by a sentinel node
        for (int i = 0; i < size; ++i) {
            BaseLink head = this.buckets[i] = new BaseLink();
            head.next = head;
            head.prev = head;
        }
    }
}
