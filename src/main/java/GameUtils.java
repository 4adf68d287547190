/*
 * Static helpers and shared static state. The static initializer fills calendar, a 1000-slot
 * levels array and the month abbreviations. The methods reset animation state for a widget group
 * once LocDefinition.loadCacheEntry reports it loaded, compute a table-driven CRC over a byte
 * range, and return NPC definitions through NpcType.modelCache, decoding and caching one on a
 * miss.
 */
import java.util.Calendar;

public class GameUtils {
   public static final int MAX_ITEMS = 37;
   static final int MAX_COUNT = 2000000;
   static int[] scratchInts;
   public static final int REFRESH_LIMIT = 97;
   static int[] slots = new int[5];
   static int[][] bufferPool = new int[5][5000];
   static Widget2 focusedActor;
   static String[] labels = new String[1000];
   static int counter = 0;
   static ActorState[] sprites = new ActorState[50];
   static final int MAX_CACHE = 200000;
   static Calendar calendar;
   static int[] indexTable;
   static final String[] MONTHS;
   public static final int TYPE_COUNT = 144;
   static String[] names;
   public static final int MAX_LEVEL = 83;
   static int[] levels;
   static BufferCache textureCache;
   static final int MAX_MEMORY = 2097152;

   static {
      calendar = Calendar.getInstance();
      levels = new int[1000];
      MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
   }

   /**
    * Any attempt to construct one throws Error, so the class is used only through its static
    * members.
    */
   GameUtils() throws Throwable {
      throw new Error();
   }

   /**
    * Does nothing until the group is loaded; after that it zeroes frameIndex and frameTime on
    * every non-null widget in the group.
    */
   static final void  refreshEntries(int group, int unused) {
      if(!LocDefinition.loadCacheEntry(group, 160837776)) {
         return;
      }

      Widget2[] widgets = Widget2.groups[group];

      for(int i = 0; i < widgets.length; ++i) {
         Widget2 widget = widgets[i];
         if(widget != null) {
            widget.frameIndex = 0;
            widget.frameTime = 0;
         }
      }

   }

   /**
    * Covers data[offset] up to end, with end excluded; the register starts at all ones and is
    * inverted on return, so an empty range (offset == end) yields ~(-1) = 0.
    */
   public static int crc32(byte[] data, int offset, int end, int ignored) {
      int crc = -1;

      for(int i = offset; i < end; ++i) {
         crc = crc >>> 8 ^ PacketBuffer.crcTable[(crc ^ data[i]) & 255];
      }

      return ~crc;
   }

   /**
    * A miss still yields a definition: when configArchive has no file, the new NpcType keeps its
    * defaults and is reset and cached like a decoded one, so later calls hit the cache.
    */
   public static NpcType getNpcType(int id, byte unused) {
      NpcType cached = (NpcType)NpcType.modelCache.get(id);
      if(cached != null) {
         return cached;
      } else {
         byte[] data = NpcType.configArchive.getFile(9, id, -2093685594);
         NpcType def = new NpcType();
         def.cacheId = id * 713652693;
         if(data != null) {
            def.decodeAll(new PacketBuffer(data), -385453062);
         }

         def.reset(-1186240711);
         NpcType.modelCache.put(def, id);
         return def;
      }
   }
}
