/*
 * Reads a list of NamedEntry objects from a PacketBuffer and sorts it in place with a given
 * comparator, either ascending or reversed. The static initializer builds the shared comparators
 * callers pass to sortEntries and fills shortGrid from ModelSet.palettes().
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// List of entries read from a buffer, sortable with the shared comparators
public class EntryList {

     static final int DEFAULT_CAPACITY = 16;

     /**
      * Collections.sort is stable, so with either direction entries that compare equal keep their
      * original order.
      */
     public void sortEntries(Comparator comparator, boolean ascending, int dummy) {
          if(ascending) {
               Collections.sort(entries, comparator);
          } else {
               Collections.sort(entries, Collections.reverseOrder(comparator));
          }

     }

    /**
     * Reads, in order, an unsigned short version, one byte that counts as flagged only when it
     * equals 1, and an unsigned short count. It then builds count entries, each given the flag as
     * 1 or 0 and the version.
     */
    public EntryList(PacketBuffer buffer, boolean flag) {
          int version = buffer.readUnsignedShort(2132229499);
          boolean flagged = buffer.readUnsignedByte(-1795119828) == 1;
          int flagValue;
          if(flagged) {
               flagValue = 1;
          } else {
               flagValue = 0;
          }

          int count = buffer.readUnsignedShort(2132229499);
          entries = new ArrayList(count);

          for(int index = 0; index < count; ++index) {
               entries.add(new NamedEntry(buffer, (byte)flagValue, version));
          }

     }

     /**
      * Returns 1, -1 or 0 by sign; for example, -7 gives -1.
      */
     public static int signum(int value, int dummy) {
          return value > 0?1:(value < 0?-1:0);
     }

     public final List entries;

     public static short[][] shortGrid;

     static int counter;

     public static Comparator DEFAULT_ORDER;

     public static Comparator RANK_ORDER;

     public static Comparator SIZE_ORDER;

     public static Comparator LEVEL_ORDER;

     static {
          DEFAULT_ORDER = new TimestampComparator();
          new KeyComparator();
         RANK_ORDER = new SortRankComparator();
          SIZE_ORDER = new NameComparator();
          LEVEL_ORDER = new ScoreComparator();
          shortGrid = ModelSet.palettes();
     }
}
