/*
 * Orders NamedEntry objects by calling compareTo on the values their getName methods return.
 * Casting in compare means any other argument type throws ClassCastException.
 */
import java.util.Comparator;

final class NameComparator implements Comparator {

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

	int compareNames(NamedEntry first, NamedEntry second, byte unused) {
		return first.getName((short) -16789)
				.compareTo(second.getName((short) 5588));
	}

	@Override
	public int compare(Object first, Object second) {
		return compareNames((NamedEntry) first, (NamedEntry) second, (byte) -86);
	}

	static client clientRef;
	static final int SHORT_LIMIT = 10;
	static final int NAME_LIMIT = 52;
	public static final int NAME_KIND = 27;
}
