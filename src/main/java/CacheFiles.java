import java.io.File;
import java.io.RandomAccessFile;

/**
 * Cache file lookup and client state reset helpers.
 */
public class CacheFiles {

	static final int FLAG_AC = 0x39;
	static long clockY;
	static long clockL;
	public static Archive sessionEntries;

	static final int FLAG_U = 0x11;

	static final int FLAG_D = 0x4;

	/** Name of the main cache file. */
	static final String CACHE_FILE_NAME = "main_file_cache.dat2";

	static Remapper cacheHandle;

	protected static boolean cacheEnabled;

	/**
	 * Returns the cache file with the given name, checking that it can be
	 * opened for writing.
	 *
	 * @param filePath      path to find file at
	 * @param executionMode execution mode (unused)
	 * @return File object if found
	 * @throws RuntimeException if the cache is not initialized or the file
	 *                          cannot be opened
	 */
	static File getCacheFile(String filePath, int executionMode) {
		// Lookups are refused until ClientUtils is initialized; the exception carries no message.
		if (!ClientUtils.initialized) {
			throw new RuntimeException("");
		}

		// A path found in the cache is returned as is and skips the read-write probe below.
		File cachedFile = (File) ClientUtils.cache.get(filePath);
		if (null != cachedFile) {
			return cachedFile;
		}

		File locatedFile = new File(TimestampComparator.cacheFile, filePath);
		RandomAccessFile fileHandle = null;

		try {
			// A missing parent directory fails the lookup; no directories are created here.
			File parentDirectory = new File(locatedFile.getParent());
			if (!parentDirectory.exists()) {
				throw new RuntimeException("");
			}

			// Reads the first byte and writes it back in place to prove read-write access; on an
			// empty file read returns -1 and that value's low byte is written.
			fileHandle = new RandomAccessFile(locatedFile, "rw");
			int dataCheck = fileHandle.read();
			fileHandle.seek(0L);
			fileHandle.write(dataCheck);
			fileHandle.seek(0L);
			fileHandle.close();

			ClientUtils.cache.put(filePath, locatedFile);
			return locatedFile;
		} catch (Exception caughtException) {
			// Any failure closes the handle quietly and rethrows without the cause; the path is
			// not cached, so the next call probes again.
			try {
				if (fileHandle != null) {
					fileHandle.close();
					Object nullMarker = null;
				}
			} catch (Exception suppressedError) {
			}

			throw new RuntimeException();
		}
	}

	/**
	 * Not instantiable.
	 *
	 * @throws Throwable always throws an Error
	 */
	CacheFiles() throws Throwable {
		throw new Error();
	}

	static final void clearCaches(int unused) {
		if (HuffmanCodec.sharedArchive != null) {
			HuffmanCodec.sharedArchive.close((byte) -113);
			HuffmanCodec.sharedArchive = null;
		}

		SceneManager.clear((byte) 18);
		DataHolder.streamHolder.clear();

		for (int plane = 0; plane < 4; plane++) {
			client.collisionMaps[plane].clearAll(632258915);
		}

		System.gc();
		MemoryManager.release(2, -2004244407);
		client.currentSong = 2006166825;
		client.viewDirty = false;

		// Each ambient sound's streams are taken out of the mixer before AmbientSound.cache is cleared,
		// so no mixer entry outlives its state.
		AmbientSound state = (AmbientSound) AmbientSound.cache.getFirstCursor();
		while (null != state) {
			if (state.sound != null) {
				CacheIndexTable.pool.release(state.sound);
				state.sound = null;
			}

			if (state.owner != null) {
				CacheIndexTable.pool.release(state.owner);
				state.owner = null;
			}

			state = (AmbientSound) AmbientSound.cache.nextCursor();
		}

		AmbientSound.cache.clear();
		BitPacketBuffer.setGameState(10, (short) -13381);
	}

	public static void setSession(Archive archive, int id, int sceneId, int mode, boolean processed, byte unused) {
		SoundSystem.musicState = 1931064979;
		SoundSystem.nextTrack = archive;
		SessionIds.id = id * -39586269;
		SessionState.sceneId = sceneId * -2036225347;
		HuffmanCodec.tallyCount = mode * 267754221;
		SessionState.processed = processed;
		SoundSystem.fadeStep = 1699256336;
	}
}
