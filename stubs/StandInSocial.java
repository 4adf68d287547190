import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the game server's stand-in: chat passed on between the logged-in players, and each
 * player's friends and ignore lists. "::chat text" says a line as the player's public chat (the
 * player update's chat mask, StandInWorld) to everyone in view; "::tell name text" sends a private
 * message (86 to that player: the sender, the message id as a u16 and a medium, the sender's rank,
 * the text; 20 back to the sender: the receiver and the text); "::modes public private" sets the
 * chat modes (120). Chat text is its length (a smart) and its characters through the Huffman code
 * of the stand-in's cache (StandInArt.huffman). The lists are kept by player name while the
 * server runs, first from -Dfriends and -Dignores (owner:name pairs, comma separated); "::friend
 * name" and "::ignore name" add a name (234, 187), the client's removals (240, 64) drop it. At
 * login a player gets its lists (139, then 234 and 187) and the players who have it as a friend
 * are told it is on this world (234); at logout, that it is not (world 0). The world is the one
 * the game port is for in development mode (-Dport minus 40000).
 */
class StandInSocial {

	static final int WORLD = Integer.getInteger("port", 43594) - 40000;
	static final int RANK = 0;
	static final int TEXT_LIMIT = 80;

	static final Map<String, List<String>> FRIENDS = lists(System.getProperty("friends", ""));
	static final Map<String, List<String>> IGNORES = lists(System.getProperty("ignores", ""));
	static final AtomicLong MESSAGE_IDS = new AtomicLong();
	static final HuffmanCodec HUFFMAN = new HuffmanCodec(StandInArt.huffman());

	/** A player's name as the lists compare it. */
	static String key(String name) {
		return name.trim().toLowerCase();
	}

	static Map<String, List<String>> lists(String setting) {
		Map<String, List<String>> lists = new java.util.concurrent.ConcurrentHashMap<>();
		for (String pair : setting.split(",")) {
			String[] names = pair.split(":");
			if (names.length == 2) {
				list(lists, names[0]).add(names[1].trim());
			}
		}
		return lists;
	}

	static List<String> list(Map<String, List<String>> lists, String owner) {
		return lists.computeIfAbsent(key(owner), key -> new java.util.concurrent.CopyOnWriteArrayList<>());
	}

	static boolean contains(List<String> list, String name) {
		return list.stream().anyMatch(entry -> key(entry).equals(key(name)));
	}

	/** The logged-in session of a player, or null. */
	static StandInGame online(String name, StandInGame except) {
		for (StandInGame session : StandInGame.SESSIONS) {
			if (session != except && key(session.username).equals(key(name))) {
				return session;
			}
		}
		return null;
	}

	static void register() {
		StandInCommands.register("chat", "chat text: you say the text as public chat, to everyone in view", (session, args) -> {
			StandInWorld.player(session).event(StandInWorld.CHAT, limit(String.join(" ", args)), 0, RANK);
		});
		StandInCommands.register("tell", "tell name text: a private message to that player", (session, args) -> {
			tell(session, args[0], limit(String.join(" ", java.util.Arrays.copyOfRange(args, 1, args.length))));
		});
		StandInCommands.register("modes", "modes public private: your chat modes (0 on, 1 friends, 2 off)", (session, args) -> {
			session.send(120, new byte[] { (byte) Integer.parseInt(args[0]), (byte) Integer.parseInt(args[1]) });
		});
		StandInCommands.register("friend", "friend name: adds the name to your friends", (session, args) -> {
			List<String> friends = list(FRIENDS, session.username);
			if (!contains(friends, args[0])) {
				friends.add(args[0]);
			}
			session.send(234, friend(args[0], online(args[0], null) != null ? WORLD : 0));
		});
		StandInCommands.register("ignore", "ignore name: adds the name to your ignore list", (session, args) -> {
			List<String> ignores = list(IGNORES, session.username);
			if (!contains(ignores, args[0])) {
				ignores.add(args[0]);
			}
			session.send(187, ignore(args[0]));
		});
		StandInGame.on(240, (session, body) -> remove(session, FRIENDS, body, "friends"));
		StandInGame.on(64, (session, body) -> remove(session, IGNORES, body, "ignore list"));
		StandInChannel.register();
	}

	static String limit(String text) {
		return text.substring(0, Math.min(TEXT_LIMIT, text.length()));
	}

	/** 240 and 64: the name the client removed from a list (a string), dropped from it here. */
	static void remove(StandInGame session, Map<String, List<String>> lists, byte[] body, String what) {
		String name = new String(body, 0, Math.max(0, body.length - 1), StandInLogin.TEXT);
		List<String> list = list(lists, session.username);
		list.removeIf(entry -> key(entry).equals(key(name)));
		System.out.println(session.peer + ": '" + session.username + "' removed " + name + " from its " + what + ", now "
				+ list);
	}

	/** At login: the lists, then the players who have this one as a friend are told it is here. */
	static void login(StandInGame session) throws IOException {
		session.send(139, new byte[0]);
		ByteArrayOutputStream friends = new ByteArrayOutputStream();
		for (String name : list(FRIENDS, session.username)) {
			friends.write(friend(name, online(name, null) != null ? WORLD : 0));
		}
		session.send(234, friends.toByteArray());
		ByteArrayOutputStream ignores = new ByteArrayOutputStream();
		for (String name : list(IGNORES, session.username)) {
			ignores.write(ignore(name));
		}
		session.send(187, ignores.toByteArray());
		status(session, WORLD);
	}

	/** At logout (unless the player is still on through another session): its friends are told. */
	static void logout(StandInGame session) {
		StandInChannel.leave(session);
		if (online(session.username, session) == null) {
			status(session, 0);
		}
	}

	/** 234 to each player that has this one as a friend: its world (0: logged out). */
	static void status(StandInGame session, int world) {
		for (StandInGame other : StandInGame.SESSIONS) {
			for (String name : list(FRIENDS, other.username)) {
				if (other != session && key(name).equals(key(session.username))) {
					try {
						other.send(234, friend(name, world));
					} catch (IOException e) {
						// that player's connection is ending
					}
				}
			}
		}
	}

	/**
	 * One friend as 234 reads it: not renamed (0), the name, the former name (none), the world
	 * (u16), the rank, the flags; on a world, a string, a byte and an int the client skips; a
	 * last string it skips.
	 */
	static byte[] friend(String name, int world) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		StandInInterface.string(out, name);
		StandInInterface.string(out, "");
		out.writeShort(world);
		out.writeByte(RANK);
		out.writeByte(0);
		if (world > 0) {
			StandInInterface.string(out, "");
			out.writeByte(0);
			out.writeInt(0);
		}
		StandInInterface.string(out, "");
		return bytes.toByteArray();
	}

	/** One ignored name as 187 reads it: not renamed (0), the name, the former name, a string. */
	static byte[] ignore(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		StandInInterface.string(out, name);
		StandInInterface.string(out, "");
		StandInInterface.string(out, "");
		return bytes.toByteArray();
	}

	/** 86 to the named player, 20 to the sender; a game message when that player is not on. */
	static void tell(StandInGame session, String name, String text) throws IOException {
		StandInGame to = online(name, null);
		if (to == null) {
			session.message(name + " is not online.");
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		StandInInterface.string(out, session.username);
		messageId(out);
		out.writeByte(RANK);
		out.write(chatText(text));
		to.send(86, bytes.toByteArray());
		bytes.reset();
		StandInInterface.string(out, to.username);
		out.write(chatText(text));
		session.send(20, bytes.toByteArray());
	}

	/** A new message id: its high 16 bits, then its low 24. */
	static void messageId(DataOutputStream out) throws IOException {
		long id = MESSAGE_IDS.incrementAndGet();
		out.writeShort((int) (id >> 24));
		out.write((int) (id >> 16));
		out.writeShort((int) id);
	}

	/** Chat text: its length (a smart: one byte under 128, else two plus 32768), then its Huffman codes. */
	static byte[] chatText(String text) {
		byte[] characters = text.getBytes(StandInLogin.TEXT);
		// a code takes 32 bits at most, over five bytes where it starts inside one
		byte[] codes = new byte[characters.length * 4 + 5];
		int used = HUFFMAN.encodeBits(characters, 0, characters.length, codes, 0, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (characters.length < 128) {
			out.write(characters.length);
		} else {
			out.write(characters.length + 32768 >> 8);
			out.write(characters.length);
		}
		out.write(codes, 0, used);
		return out.toByteArray();
	}

	/** The friends panel (StandInInterface.FRIENDS): its friends in green while on a world, else red. */
	static byte[][] friendsPanel() throws IOException {
		return panel(StandInInterface.FRIENDS, "Friends", StandInScripts.FRIENDS, StandInScripts.REMOVE_FRIEND,
				"::friend name adds a friend.");
	}

	/** The ignore panel (StandInInterface.IGNORES). */
	static byte[][] ignoresPanel() throws IOException {
		return panel(StandInInterface.IGNORES, "Ignore list", StandInScripts.IGNORES, StandInScripts.REMOVE_IGNORE,
				"::ignore name adds a name.");
	}

	static final int LINES = 12;
	static final int FIRST_LINE = 2;

	/**
	 * A list panel: its title, LINES names, each with a "Remove" beside it, and a hint at the
	 * bottom. A script fills the lines on every pass while the panel is open (StandInScripts.TICK);
	 * a click on a "Remove" runs the removal's script with the line's index.
	 */
	static byte[][] panel(int group, String title, int fill, int removal, String hint) throws IOException {
		int font = StandInInterface.font("p12_full");
		List<StandInInterface.Component> components = new ArrayList<>();
		components.add(StandInInterface.rectangle(0, 0, 236, 296, StandInInterface.PANEL).parent(StandInInterface.NONE)
				.extended().on(StandInScripts.TICK, fill, StandInInterface.id(group, FIRST_LINE),
						StandInInterface.id(group, FIRST_LINE + LINES), LINES));
		components.add(StandInInterface.text(8, 8, 220, 20, StandInInterface.font("b12_full"), title, StandInArt.GOLD)
				.parent(StandInInterface.NONE));
		for (int line = 0; line < LINES; line++) {
			components.add(StandInInterface.text(8, 32 + line * 20, 150, 18, font, "", StandInArt.WHITE)
					.parent(StandInInterface.NONE));
		}
		for (int line = 0; line < LINES; line++) {
			components.add(StandInInterface.text(164, 32 + line * 20, 64, 18, font, "", StandInInterface.LINK)
					.parent(StandInInterface.NONE).extended().on(StandInScripts.CLICK, removal, line));
		}
		components.add(StandInInterface.text(8, 274, 220, 18, font, hint, StandInArt.LIGHT).parent(StandInInterface.NONE));
		return StandInInterface.files(components);
	}
}
