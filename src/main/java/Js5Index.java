/**
 * The response that holds the reference-table checksums and versions of every archive.
 */
public class Js5Index {

	/**
	 * Starts null, as it has no initializer.
	 */
	static PacketBuffer buffer;
}
