/*
 * Orders NamedEntry objects by ascending timestamp. compare casts both arguments, so other types
 * throw ClassCastException.
 */
import java.io.File;
import java.util.Comparator;

final class TimestampComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareTimestamps(((NamedEntry) o1), ((NamedEntry) o2), (byte) 20);
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	int compareTimestamps(NamedEntry a, NamedEntry b, byte ignored) {
		// Uses < and == instead of subtraction, so the long values cannot overflow into a wrong
		// sign.
		return a.timestamp * 1005524680509996711L < 1005524680509996711L * b.timestamp ? -1 :
			b.timestamp * 1005524680509996711L == 1005524680509996711L * a.timestamp ? 0 : 1;
	}

	static File cacheFile;
}
