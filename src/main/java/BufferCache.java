/**
 * An archive whose groups come from the disk cache when present and valid, and otherwise from the
 * update server.
 */
public class BufferCache extends Archive {

   DiskCache diskCache;
   DiskCache masterDisk;
   int index;
   boolean priority;

   public BufferCache(DiskCache diskCache, DiskCache masterDisk, int index, boolean discardPacked, boolean consumeOnRead, boolean priority) {
      super(discardPacked, consumeOnRead);
      this.diskCache = diskCache;
      this.masterDisk = masterDisk;
      this.index = index;
      this.priority = priority;
   }

   // the reference table's checksum and version as the update server announces them
   void loadIndex(int crc, int version, int unused) {
      throw new UnsupportedOperationException();
   }

   // a group (or, for archive 255, a reference table) received from the update server
   void receive(int group, byte[] data, boolean referenceTable, boolean priorityResponse, int unused) {
      throw new UnsupportedOperationException();
   }

   // a group read from the disk cache, or null when the disk holds none
   void onLoaded(int fileId, int group, byte[] data, boolean fromNetwork, byte unused) {
      throw new UnsupportedOperationException();
   }

   // how much of the archive is held, in percent: reference table first, then groups
   int referencePercent(int unused) {
      throw new UnsupportedOperationException();
   }

   int loadedPercent(int unused) {
      throw new UnsupportedOperationException();
   }

   @Override
   void onGroupReady(int group, int dummy) {
      throw new UnsupportedOperationException();
   }

   @Override
   void prefetch(int group, int dummy) {
      throw new UnsupportedOperationException();
   }

   static void invokeOption(int slot, int childId, int parentId, int itemId, String target, byte unused) {
      throw new UnsupportedOperationException();
   }
}
