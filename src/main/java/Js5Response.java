/**
 * The update-server response being received: its 8 header bytes rewritten as compression and
 * size, then the group data.
 */
public class Js5Response {

	/**
	 * Js5Setup.setSocket resets it to null whenever the socket changes.
	 */
	static PacketBuffer buffer;
}
