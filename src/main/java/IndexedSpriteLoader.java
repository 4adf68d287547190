/**
 * Holds a single static BufferCache reference and no behavior.
 */
public class IndexedSpriteLoader {
	// The config archive (index 2).
	static BufferCache archive;
}
