/**
 * Hands out byte arrays of 100, 5000 or 30000 bytes from three static pools, each an array with
 * its own count. Other sizes, or an empty pool, get a fresh allocation. It also resolves a mob's
 * target: the mob's sizeY picks one of four scene tag lookups, and the id, type and orientation
 * unpacked from that tag are stored back into the mob. The constructor always throws, so the class
 * is used only through its static members.
 */
public class BufferPool {
   static byte[][] smallBuffers = new byte[1000][];
   public static Surface sharedSource;
   static final int MAX_ENTRIES = 42;
   static int mediumCount;
   static byte[][] mediumBuffers = new byte[250][];
   static int smallCount = 0;
   static byte[][] largeBuffers = new byte[50][];
   static int pendingCount;
   static final int POOL_KIND = 2;
   public static final int POOL_LIMIT = 49;
   static int reservedCount;
   static int largeCount;

   static final void resolveTarget(Mob mob, int marker) {
      int tag = 0;
      int id = -1;
      int type = 0;
      int orientation = 0;
      // sizeY picks the lookup kind, and any value other than 0 to 3 leaves tag at 0, so the mob
      // gets id -1, type 0 and orientation 0.
      if (mob.sizeY * 558917369 == 0) {
         tag = DataHolder.streamHolder.getWallTag(mob.plane * -540636327, mob.tileX * 1380723043, mob.tileY * 1887643397);
      }

      if (mob.sizeY * 558917369 == 1) {
         tag = DataHolder.streamHolder.wallDecorationTag(mob.plane * -540636327, mob.tileX * 1380723043, mob.tileY * 1887643397);
      }

      if (mob.sizeY * 558917369 == 2) {
         tag = DataHolder.streamHolder.getObjectTag(mob.plane * -540636327, mob.tileX * 1380723043, mob.tileY * 1887643397);
      }

      if (mob.sizeY * 558917369 == 3) {
         tag = DataHolder.streamHolder.getDecorationTag(mob.plane * -540636327, mob.tileX * 1380723043, mob.tileY * 1887643397);
      }

      if (tag != 0) {
         int flags = DataHolder.streamHolder.getConfig(mob.plane * -540636327, mob.tileX * 1380723043, mob.tileY * 1887643397, tag);
         // The id is the 15 bits of the tag starting at bit 14. The type is the low 5 bits of the
         // flags and the orientation is bits 6 and 7, so flags 74 give type 10 and orientation 1.
         id = tag >> 14 & 32767;
         type = flags & 31;
         orientation = flags >> 6 & 3;
      }

      mob.stepCount = id * 1790987275;
      mob.x = type * -1130999863;
      mob.sortIndex = orientation * 1529804681;
   }

   // Reuses a pooled buffer for the standard sizes, otherwise allocates a new one
   static synchronized byte[] acquireBuffer(int size, short marker) {
      if (size == 100 && smallCount * -493809131 > 0) {
         byte[] buffer = smallBuffers[(smallCount += 1283642051) * -493809131];
         // The slot is cleared after its array is taken so that one array is not handed out twice,
         // and synchronized keeps concurrent callers off the same slot.
         smallBuffers[smallCount * -493809131] = null;
         return buffer;
      } else if (size == 5000 && mediumCount * -446544041 > 0) {
         byte[] buffer = mediumBuffers[(mediumCount += 1641966489) * -446544041];
         mediumBuffers[mediumCount * -446544041] = null;
         return buffer;
      } else if (size == 30000 && largeCount * -1095777611 > 0) {
         byte[] buffer = largeBuffers[(largeCount += 817194083) * -1095777611];
         largeBuffers[largeCount * -1095777611] = null;
         return buffer;
      } else {
         return new byte[size];
      }
   }

   BufferPool() throws Throwable {
      throw new Error();
   }
}
