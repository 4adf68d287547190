/*
 * Orders NamedEntry objects by ascending settings.widthHint, after multiplying each by the same
 * constant. Ties return 0. Each entry's settings must be non-null, and compare casts both
 * arguments, so other types throw ClassCastException.
 */
import java.util.Comparator;

final class ScoreComparator implements Comparator {

	public static final int PRIORITY_BIAS = 203;
	protected static int priorityIndex;

	int compareScore(NamedEntry first, NamedEntry second, int unused) {
		return first.settings.widthHint * -55621177 < second.settings.widthHint
				* -55621177 ? -1
				: (second.settings.widthHint * -55621177 == first.settings.widthHint
						* -55621177 ? 0 : 1);
	}

	@Override
	public int compare(Object first, Object second) {
		return compareScore((NamedEntry) first, (NamedEntry) second, 1590760929);
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}
}
