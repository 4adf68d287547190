/**
 * Turns an encoded long back into a name by passing it to ComponentHandler.decodeBase37Name.
 */
public class NameCodec {

	static String longToName(long encoded) {
		return ComponentHandler.decodeBase37Name(encoded);
	}
}
