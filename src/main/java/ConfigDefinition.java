/**
 * A player variable definition (archive 2, group 16); GroupConfig holds its archive and count.
 */
public class ConfigDefinition extends LinkNode2 {

	static LruCache cache = new LruCache(64);

	void decode(PacketBuffer buffer, int dummy) {
		throw new UnsupportedOperationException();
	}
}
