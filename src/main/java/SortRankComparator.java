/*
 * Orders NamedEntry objects by their settings' heightHint, each multiplied by -547101075,
 * ascending.
 */
import java.util.Comparator;

// Orders entries by the id value of their settings, ascending
final class SortRankComparator implements Comparator {

    /**
     * Returns -1, 0 or 1 from the two products. compare casts both arguments, so other types throw
     * ClassCastException.
     */
    int compareRank(NamedEntry a, NamedEntry b, int dummy) {
        return a.settings.heightHint * -547101075 < b.settings.heightHint * -547101075 ? -1 : (b.settings.heightHint * -547101075 == a.settings.heightHint * -547101075 ? 0 : 1);
    }

    SortRankComparator() {
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public static final int RANK_SEED = 57;

    @Override
    public int compare(Object a, Object b) {
        return compareRank((NamedEntry) a, (NamedEntry) b, 1738483387);
    }
}
