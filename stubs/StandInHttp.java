import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the web side of the game server, on the client's code base port (-Dhttp.port,
 * default 8080). It serves worldlist.ws, the world list in the layout WorldSelect.decode reads
 * (UTF-8 text, one world a line: id, flags, host, population, location, flag, activity, separated
 * by tabs), built from the stand-in's world settings, and takes clienterror.ws, whose report it
 * prints.
 *
 * The worlds come from -Dworlds=ID:FLAGS:POPULATION:LOCATION:ACTIVITY,... (flags: 1 members,
 * 2 locked, 4 ranked, 0x400 the combat warning; population -1 offline, above 1980 full; location
 * 0-7, also the flag image). Every world's host is -Dworld.host, default 127.0.0.1: the one game
 * server of the stand-in.
 */
class StandInHttp {

	static final String DEFAULT_WORLDS = "1:0:12:0:Free world,2:1:640:1:Members world,3:5:1995:2:Ranked world,"
			+ "4:3:85:3:Locked world,5:0:-1:4:Offline world,6:1024:230:5:Combat world";

	final String worldList;

	StandInHttp(String worlds, String host) {
		StringBuilder list = new StringBuilder();
		for (String world : worlds.split(",")) {
			if (world.isBlank()) {
				continue;
			}
			String[] parts = world.trim().split(":", 5);
			if (parts.length != 5) {
				throw new IllegalArgumentException("world setting needs ID:FLAGS:POPULATION:LOCATION:ACTIVITY: " + world);
			}
			int id = Integer.parseInt(parts[0]);
			int flags = Integer.decode(parts[1]);
			int population = Integer.parseInt(parts[2]);
			int location = Integer.parseInt(parts[3]);
			list.append(id).append('\t').append(flags).append('\t').append(host).append('\t').append(population)
					.append('\t').append(location).append('\t').append(location).append('\t').append(parts[4])
					.append('\n');
		}
		this.worldList = list.toString();
	}

	/** The world of the settings with this id, as its id, host and flags. */
	static String[] world(int id) {
		StandInHttp http = new StandInHttp(System.getProperty("worlds", DEFAULT_WORLDS),
				System.getProperty("world.host", "127.0.0.1"));
		for (String line : http.worldList.split("\n")) {
			String[] fields = line.split("\t");
			if (Integer.parseInt(fields[0]) == id) {
				return new String[] { fields[0], fields[2], fields[1] };
			}
		}
		throw new IllegalArgumentException("no world " + id);
	}

	/** Starts the HTTP side with the world settings of the system properties. */
	static void start(int port) throws IOException {
		StandInHttp http = new StandInHttp(System.getProperty("worlds", DEFAULT_WORLDS),
				System.getProperty("world.host", "127.0.0.1"));
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/worldlist.ws", http::worldList);
		server.createContext("/clienterror.ws", http::clientError);
		server.start();
		System.out.println("http on port " + port + ", worlds:\n" + http.worldList.trim());
	}

	void worldList(HttpExchange exchange) throws IOException {
		System.out.println(exchange.getRemoteAddress() + ": world list");
		send(exchange, 200, worldList.getBytes(StandardCharsets.UTF_8));
	}

	void clientError(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		StringBuilder report = new StringBuilder("client error report:");
		if (query != null) {
			for (String pair : query.split("&")) {
				String text;
				try {
					text = URLDecoder.decode(pair, StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					text = pair;
				}
				report.append("\n  ").append(text);
			}
		}
		System.out.println(report);
		// the client reads one byte of the answer
		send(exchange, 200, new byte[] {0});
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
