public class UiSetup {

	static CacheEntry[] scrollbarSprites;

	static void setArchive(BufferCache archive, int unused) {
		throw new UnsupportedOperationException();
	}

	static void setArchives(BufferCache first, BufferCache second, byte unused) {
		throw new UnsupportedOperationException();
	}

	static void setArchivesWithFont(BufferCache first, BufferCache second, boolean members, ClippedDrawer font, int unused) {
		throw new UnsupportedOperationException();
	}
}
