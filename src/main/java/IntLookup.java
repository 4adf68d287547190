/**
 * Finds the index whose name hash equals a given hash (group or file names of an Archive).
 */
public class IntLookup {

	int[] table;

	/**
	 * Size is the smallest power of two above 1.5 times the count. For example, 10 hashes give 16
	 * slots, so at least one slot stays free and find always ends.
	 */
	IntLookup(int[] hashes) {
		int size = 1;
		while (size <= hashes.length + (hashes.length >> 1)) {
			size <<= 1;
		}

		// pairs of (hash, index), open addressing; an index of -1 marks a free slot
		this.table = new int[size + size];
		for (int i = 0; i < size + size; ++i) {
			this.table[i] = -1;
		}

		for (int index = 0; index < hashes.length; ++index) {
			int slot = hashes[index] & size - 1;
			while (this.table[slot + slot + 1] != -1) {
				// Linear probing with wrap-around; equal hashes take separate slots, and find
				// returns the index inserted earlier.
				slot = slot + 1 & size - 1;
			}

			this.table[slot + slot] = hashes[index];
			this.table[slot + slot + 1] = index;
		}
	}

	public int find(int hash) {
		// Recovers the mask: 32 ints mean 16 slots and mask 15.
		int size = (this.table.length >> 1) - 1;
		int slot = hash & size;
		while (true) {
			int index = this.table[slot + slot + 1];
			if (index == -1) {
				return -1;
			}

			if (this.table[slot + slot] == hash) {
				return index;
			}

			slot = slot + 1 & size;
		}
	}
}
