/**
 * The socket to the update server, once its handshake is done (see Js5Setup).
 */
public class Js5Connection {

	/**
	 * Js5Setup.setSocket replaces it, and nulls it when its first write fails.
	 */
	static BufferedConnection socket;
}
