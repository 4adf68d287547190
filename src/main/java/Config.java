/**
 * Static holder for a cache loader and a shared int table; its constructor always throws.
 */
public class Config {
   static CacheEntry loader;
   public static final int SIZE = 68;
   static int[][] table;
   static final int OFFSET = 34;

   Config() throws Throwable {
      throw new Error();
   }
}
