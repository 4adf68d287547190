/*
 * One static field holds the cache directory currently being tested.
 */
import java.io.File;

/**
 * The directory being tried for the disk cache while FileCacheRegistry looks for a usable one.
 */
public class CacheLocation {

	static File directory;
}
