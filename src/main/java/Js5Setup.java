/**
 * Hands a connected update-server socket to the request loop in client.
 */
public class Js5Setup {

	static void setSocket(BufferedConnection socket, boolean loggedIn, int unused) {
		throw new UnsupportedOperationException();
	}
}
