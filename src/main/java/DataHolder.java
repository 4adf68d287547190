/**
 * A LinkNode2 subclass holding an int value, a kind byte and the BufferCache that owns it; the
 * constructor sets nothing.
 */
public class DataHolder extends LinkNode2 {

	public int value;
	static final int DEFAULT_LEVEL = 47;
	public byte kind;
	public static final int FLAG_A = 1;
	static final int FLAG_B = 2;
	static int instanceCount;
	static final int FLAG_C = 4;
	public static final int LIMIT_237 = 237;
	static EntryList cacheSlot;
	static Scene streamHolder;
	public BufferCache owner;
	public static final int MAGIC_NUMBER = 19136770;

	DataHolder() {
	}
}
