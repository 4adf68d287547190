/*
 * Iterates a NodeHashTable bucket by bucket, keeping its own position apart from the table's first
 * and next walk. current is the next node to give out, or the head of bucket bucketIndex - 1 once
 * that bucket is used up; hasNext and next then move on to the next nonempty bucket. remove
 * unlinks the node last given out, once per call to next.
 */
import java.util.Iterator;

public class NodeHashTableIterator implements Iterator {
   int bucketIndex;
   BaseLink current;
   NodeHashTable table;
   BaseLink lastReturned;

   void reset() {
      this.current = this.table.buckets[0].next;
      // Starting at 1 keeps the rule that bucketIndex - 1 is the bucket that current belongs to.
      this.bucketIndex = 1;
      this.lastReturned = null;
   }

   @Override
   public boolean hasNext() {
      if (this.current != this.table.buckets[this.bucketIndex - 1]) {
         return true;
      } else {
         while (this.bucketIndex < this.table.size) {
            if (this.table.buckets[this.bucketIndex++].next != this.table.buckets[this.bucketIndex - 1]) {
               this.current = this.table.buckets[this.bucketIndex - 1].next;
               return true;
            }

            // Parking current on each empty head keeps that rule true, so once the last bucket is
            // passed every further hasNext returns false.
            this.current = this.table.buckets[this.bucketIndex - 1];
         }

         return false;
      }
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

   NodeHashTableIterator(NodeHashTable table) {
      this.lastReturned = null;
      this.table = table;
      this.reset();
   }

   @Override
   public Object next() {
      BaseLink node;
      if (this.current != this.table.buckets[this.bucketIndex - 1]) {
         node = this.current;
         this.current = node.next;
         this.lastReturned = node;
         return node;
      } else {
         while (this.bucketIndex < this.table.size) {
            node = this.table.buckets[this.bucketIndex++].next;
            if (node != this.table.buckets[this.bucketIndex - 1]) {
               this.current = node.next;
               this.lastReturned = node;
               return node;
            }
         }

         return null;
      }
   }
}
