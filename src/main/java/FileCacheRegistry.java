/*
 * Keeps a most-recent-first list of up to 100 menu entries and, through a static setup method,
 * picks a cache directory and opens random.dat, the main data file and the index files into shared
 * static fields. addCache puts each new entry at slot 0 and shifts the others down, recycling the
 * entry that falls off slot 99. initFileStore fills its fields in order: home directory, cache
 * directory, random.dat, then the data and index files.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileCacheRegistry {
	static final int MAX_CACHES = 100;
	MenuEntry[] caches = new MenuEntry[MAX_CACHES];
	static int activeCount;
	static CacheEntry[] directories;
	static int[] probeIndex;
	int cacheCount;
	public static final int MAX_TYPE = 228;
	
	MenuEntry getCache(int index, int unused) {
		// Indexes at or past the current count return null even when the array slot still holds an
		// entry.
		if (index >= 0 && index < cacheCount * 1755684709) {
			return caches[index];
		}
		return null;
	}
	
	MenuEntry addCache(int id, String name, String primary, String secondary, int unused) {
		// Reuse the oldest entry and shift the rest down by one
		MenuEntry entry = caches[99];
		for (int index = cacheCount * 1755684709; index > 0; index--) {
			// When the list is full the count is 100 and slot 100 would be past the array, so it
			// is skipped; slot 99 is then overwritten by slot 98 while its old entry is reused
			// below.
			if (index != 100) {
				caches[index] = caches[index - 1];
			}
		}
		if (null == entry) {
			entry = new MenuEntry(id, name, secondary, primary);
		} else {
			// A recycled entry is unlinked from its list and queue before being reset, so it is no
			// longer reachable from its old place.
			entry.unlink();
			entry.unlinkQueue();
			entry.resetEntry(id, name, secondary, primary, 2133588366);
		}
		caches[0] = entry;
		// The count stops at 100; later adds only replace the oldest entry.
		if (cacheCount * 1755684709 < MAX_CACHES) {
			cacheCount += 1637972589;
		}
		return entry;
	}
	
	int size(int unused) {
		return cacheCount * 1755684709;
	}
	
	FileCacheRegistry() {
	}
	
	public static void initFileStore(String baseName, String suffix, int pendingCount, int slotCount, byte unused) throws IOException {
		Environment.indexCount = slotCount * -1047842991;
		ClanMember.pendingCount = pendingCount * -268135279;
		try {
			// A missing os.name becomes "Unknown"; its lower-cased copy is used below to detect
			// Windows.
			ScriptEvent.statusText = System.getProperty("os.name");
		} catch (Exception e) {
			ScriptEvent.statusText = "Unknown";
		}
		PlatformInfo.cachedLabel = ScriptEvent.statusText.toLowerCase();
		try {
			Browser.url = System.getProperty("user.home");
			if (Browser.url != null) {
				Browser.url = Browser.url + "/";
			}
		} catch (Exception e) {
		}
		try {
			// user.home wins; otherwise USERPROFILE on Windows or HOME elsewhere, and "~/" when
			// all fail.
			if (PlatformInfo.cachedLabel.startsWith("win")) {
				if (Browser.url == null) {
					Browser.url = System.getenv("USERPROFILE");
				}
			} else if (null == Browser.url) {
				Browser.url = System.getenv("HOME");
			}
			if (null != Browser.url) {
				Browser.url = Browser.url + "/";
			}
		} catch (Exception e) {
		}
		if (null == Browser.url) {
			Browser.url = "~/";
		}
		Environment.cacheLocations = new String[]{"c:/rscache/", "/rscache/", "c:/windows/", "c:/winnt/", "c:/", Browser.url, "/tmp/", ""};
		Utf8StringDecoder.cacheDirNames = new String[]{".jagex_cache_" + ClanMember.pendingCount * -132535183, ".file_store_" + ClanMember.pendingCount * -132535183};
		int attempt = 0;
		// Try candidate directories until one holds only usable files
		attemptLoop:
		while (attempt < 4) {
			// A directory that cannot be listed ends the search at once; after four rejected
			// attempts the last candidate is kept, and the exists check below throws if it is
			// missing.
			CacheLocation.directory = StringEncoder.findCacheDirectory(baseName, suffix, attempt, 1082556977);
			if (!CacheLocation.directory.exists()) {
				CacheLocation.directory.mkdirs();
			}
			File[] files = CacheLocation.directory.listFiles();
			if (null == files) {
				break;
			}
			File[] files1 = files;
			for (int fileIndex = 0; fileIndex < files1.length; fileIndex++) {
				if (!ResourceCache.testWritable(files1[fileIndex], false, -643308162)) {
					attempt++;
					continue attemptLoop;
				}
			}
			break;
		}
		TimestampComparator.cacheFile = CacheLocation.directory;
		if (!TimestampComparator.cacheFile.exists()) {
			throw new RuntimeException("");
		}
		ClientUtils.initialized = true;
		try {
			File file = new File(Browser.url, "random.dat");
			// random.dat is looked for in the home directory first, then under each cache name in
			// each root location, with names tried in the outer loop.
			if (!file.exists()) {
				searchLoop:
				for (int nameIndex = 0; nameIndex < Utf8StringDecoder.cacheDirNames.length; nameIndex++) {
					for (int rootIndex = 0; rootIndex < Environment.cacheLocations.length; rootIndex++) {
						File file1 = new File(Environment.cacheLocations[rootIndex] + Utf8StringDecoder.cacheDirNames[nameIndex] + File.separatorChar + "random.dat");
						if (file1.exists()) {
							Environment.randomDat = new StreamBuffer(new RandomAccessStore(file1, "rw", 25L), 24, 0);
							break searchLoop;
						}
					}
				}
			} else {
				Environment.randomDat = new StreamBuffer(new RandomAccessStore(file, "rw", 25L), 24, 0);
			}
			if (null == Environment.randomDat) {
				// Opening the home file in rw mode creates it, and writing back its first byte
				// (0xFF when read returns -1 on an empty file) gives it content before it is
				// reopened.
				RandomAccessFile file1 = new RandomAccessFile(file, "rw");
				int read = file1.read();
				file1.seek(0L);
				file1.write(read);
				file1.seek(0L);
				file1.close();
				Environment.randomDat = new StreamBuffer(new RandomAccessStore(file, "rw", 25L), 24, 0);
			}
		} catch (IOException e) {
		}
		// Any IOException while opening random.dat is ignored, so randomDat may stay null; the
		// data and index files are opened regardless.
		Environment.dataFile = new StreamBuffer(new RandomAccessStore(CacheFiles.getCacheFile("main_file_cache.dat2", -1000687394), "rw", 1048576000L), 5200, 0);
		Environment.masterIndexFile = new StreamBuffer(new RandomAccessStore(CacheFiles.getCacheFile("main_file_cache.idx255", -2081450114), "rw", 1048576L), 6000, 0);
		Browser.cacheFiles = new StreamBuffer[Environment.indexCount * -885556815];
		// One index file is opened per slot, numbered from 0 up to the slot count minus one.
		for (int index = 0; index < Environment.indexCount * -885556815; index++) {
			Browser.cacheFiles[index] = new StreamBuffer(new RandomAccessStore(CacheFiles.getCacheFile("main_file_cache.idx" + index, -1276751668), "rw", 1048576L), 6000, 0);
		}
	}
}
