/*
 * Orders NamedEntry objects by ascending id, where each id is multiplied by the same constant
 * before comparing. Equal products return 0, and non-NamedEntry arguments fail on the cast.
 */
import java.util.Comparator;

final class KeyComparator implements Comparator {

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

	int compareKey(NamedEntry first, NamedEntry second, int unused) {
		return first.id * 1213788625 < second.id * 1213788625 ? -1
				: (second.id * 1213788625 == first.id * 1213788625 ? 0 : 1);
	}

	@Override
	public int compare(Object first, Object second) {
		return compareKey((NamedEntry) first, (NamedEntry) second, 135333749);
	}

	static final int SLOT_COUNT = 4;
}
