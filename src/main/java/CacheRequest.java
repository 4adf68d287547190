/**
 * A read or write of one group in the disk cache, queued for the cache worker; key holds the
 * group id.
 */
public class CacheRequest extends BaseLink {

	/**
	 * The group's bytes after the read; null when reading threw.
	 */
	byte[] data;
	BufferCache archive;
	int fileId;

	CacheRequest() {
	}
}
