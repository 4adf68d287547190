// Linkable node with shared client helpers for shutdown and lock release
public class SubInterface extends BaseLink {

    boolean running = false;
    static ClippedDrawer cachedDrawer;
    int pending;
    int tick;
    static BufferCache store;

     // Stops the environment's components, ignoring any exception
    public static void shutdownSubsystems(int dummy) {
          // One try covers every stop, so an exception from one skips the stops after it and is
          // discarded.
          try {
               Environment.dataFile.flush(-1785453157);
               // Stop every cache file
               for(int index = 0; index < Environment.indexCount * -885556815; ++index) {
                    // Browser.cacheFiles must hold at least as many files as the index count.
                    // Otherwise the array access throws, and since the exception is caught, the
                    // master index and randomDat flushes are skipped.
                    Browser.cacheFiles[index].flush(-1841268599);
               }

               Environment.masterIndexFile.flush(-1142527018);
               Environment.randomDat.flush(-1735529987);
          } catch (Exception e) {
          }

    }

     SubInterface() {
     }

     /**
      * tileSettings is indexed [plane][x][y], and the flag 2 test always reads plane 1 whatever
      * plane is passed. For example, plane 2 with flag 2 set on plane 1 and no flag 8 gives 1.
      */
     static int adjustHeight(int plane, int x, int y, int dummy) {
          // Flag 8 maps to plane 0; flag 2 on plane 1 lowers the plane by one
          return (CollisionMaps.tileSettings[plane][x][y] & 8) != 0?0:(plane > 0 && (CollisionMaps.tileSettings[1][x][y] & 2) != 0?plane - 1:plane);
     }

     /**
      * Clearing the field inside the lock's own monitor makes this wait for any thread that holds
      * that lock.
      */
     public static void releaseLock(byte dummy) {
          // Checked for null first, because synchronizing on a null reference throws a
          // NullPointerException.
          if(Input.lock != null) {
               synchronized(Input.lock) {
                    Input.lock = null;
               }
          }

     }

    /**
     * Replaces the ring rather than emptying it, so any holder of the old ring keeps its nodes.
     */
    public static void resetStore(short dummy) {
          GlobalState.nodes = new NodeRing();
     }

     static final int LIMIT_21 = 21;

     static final int LIMIT_171 = 171;

     static final int LIMIT_20 = 20;
}
