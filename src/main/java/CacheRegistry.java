/**
 * Holds one static LruCache reference, null until something assigns it.
 */
public class CacheRegistry {

	static LruCache instance;
}
