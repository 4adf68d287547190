import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the game server: one program on this machine that the client connects to. It
 * listens on the client's two ports (-Dport, default 43594, and -Dalt.port, default 443), reads the
 * first byte of each connection and hands the connection to the service it names: 15 the update
 * protocol (StandInUpdateSession, serving the cache StandInCache generates at start), 14 the login
 * (StandInLogin). Each request is logged. -Dcorrupt.once=ARCHIVE:GROUP[,...] sends those groups damaged
 * once, to watch the client's CRC check fetch them again.
 */
public class StandInServer {

	static final int REVISION = 68;

	final StandInCache cache;

	StandInServer(StandInCache cache) {
		this.cache = cache;
	}

	public static void main(String[] args) throws IOException {
		// glyphs and images are drawn off screen
		System.setProperty("java.awt.headless", "true");
		int port = Integer.getInteger("port", 43594);
		int altPort = Integer.getInteger("alt.port", 443);
		long start = System.currentTimeMillis();
		StandInCache cache = new StandInCache();
		System.out.println("cache generated in " + (System.currentTimeMillis() - start) + " ms: "
				+ cache.summary());
		// the login key pair exists before any client reads its public part
		StandInLogin.keys();
		StandInServer server = new StandInServer(cache);
		server.listen(port, true);
		StandInHttp.start(Integer.getInteger("http.port", 8080));
		if (altPort != port) {
			server.listen(altPort, false);
		}
	}

	/**
	 * Accepts connections on a port in a thread of its own. The alternate port is optional: if it
	 * cannot be opened the server goes on with the main one.
	 */
	void listen(int port, boolean required) throws IOException {
		ServerSocket serverSocket;
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			if (required) {
				throw e;
			}
			System.out.println("alternate port " + port + " not opened: " + e.getMessage());
			return;
		}
		System.out.println("listening on port " + port);
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = serverSocket.accept();
					Thread connection = new Thread(() -> serve(socket), "connection " + socket.getRemoteSocketAddress());
					connection.start();
				} catch (IOException e) {
					System.out.println("accept failed on port " + port + ": " + e.getMessage());
				}
			}
		}, "port " + port);
		acceptor.start();
	}

	void serve(Socket socket) {
		String peer = socket.getRemoteSocketAddress().toString();
		try (Socket s = socket) {
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			int service = in.read();
			if (service == 15) {
				new StandInUpdateSession(cache, s, in, peer).run();
			} else if (service == 14) {
				new StandInLogin(s, in, peer).run();
			} else {
				System.out.println(peer + ": unknown service " + service);
			}
		} catch (IOException e) {
			System.out.println(peer + ": closed (" + e.getMessage() + ")");
		}
	}
}
