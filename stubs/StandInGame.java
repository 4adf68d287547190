import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stand-in for the game server's side of a logged-in connection. It reads the client's packets
 * (the opcode through the cipher seeded with the session keys, then the body: a fixed size from
 * CLIENT_SIZES, or a length byte (-1) or short (-2) first) and logs each opcode. The keepalive
 * (160) and the other packets need no answer but the walks (36, 161), which set where the player
 * goes. Once a game tick (600 ms) it sends the player update (97) the client waits for: the
 * local player's walk or run steps toward that tile, or no change, and the other players near it
 * (StandInWorld); then the NPC update. An opcode the table does not know ends the reading: the
 * stream cannot be followed past it.
 */
class StandInGame {

	static final int TICK_MILLIS = 600;
	static final int PLAYER_UPDATE = 97;

	/**
	 * Sizes of the client's packets, derived from the client's writers (see protocol.md section
	 * 3): the bytes each writer puts after the opcode; -1 where it writes a length byte first
	 * (36, 161 walks; 8, 64, 240 strings; 103, 134), -2 a length short (130).
	 */
	static final int[][] CLIENT_SIZES = {
		{ 2, 11 }, { 8, -1 }, { 12, 7 }, { 13, 3 }, { 27, 3 }, { 36, -1 }, { 46, 7 }, { 49, 9 },
		{ 52, 9 }, { 53, 7 }, { 57, 11 }, { 61, 9 }, { 62, 8 }, { 63, 2 }, { 64, -1 }, { 66, 8 },
		{ 69, 0 }, { 73, 4 }, { 75, 2 }, { 79, 7 }, { 83, 8 }, { 86, 8 }, { 88, 8 }, { 89, 3 },
		{ 91, 7 }, { 93, 0 }, { 95, 3 }, { 103, -1 }, { 104, 3 }, { 105, 8 }, { 108, 7 },
		{ 114, 7 }, { 116, 3 }, { 130, -2 }, { 134, -1 }, { 136, 3 }, { 148, 8 }, { 158, 2 },
		{ 160, 0 }, { 161, -1 }, { 164, 0 }, { 165, 4 }, { 166, 8 }, { 168, 7 }, { 169, 6 }, { 170, 4 },
		{ 177, 4 }, { 178, 1 }, { 179, 7 }, { 180, 7 }, { 184, 3 }, { 186, 13 }, { 187, 3 },
		{ 190, 3 }, { 198, 16 }, { 203, StandInDesign.SIZE }, { 205, 3 }, { 224, 16 }, { 226, 15 },
		{ 227, 8 }, { 228, 3 },
		{ 229, 13 }, { 232, 3 }, { 236, 14 }, { 240, -1 }, { 244, 15 }, { 252, 8 } };

	static final int UNKNOWN = -3;
	static final int[] sizes = new int[256];

	static {
		java.util.Arrays.fill(sizes, UNKNOWN);
		for (int[] entry : CLIENT_SIZES) {
			sizes[entry[0]] = entry[1];
		}
	}

	final Socket socket;
	final DataInputStream in;
	final String peer;
	final String username;
	final StandInLoginCipher inCipher;
	final StandInLoginCipher outCipher;
	/** The player's index, as the login told the client (others see the player under it). */
	int index = StandInLogin.nextIndex.getAndIncrement() % 2047 + 1;

	StandInGame(Socket socket, DataInputStream in, String peer, String username, StandInLoginCipher inCipher,
			StandInLoginCipher outCipher) {
		this.socket = socket;
		this.in = in;
		this.peer = peer;
		this.username = username;
		this.inCipher = inCipher;
		this.outCipher = outCipher;
	}

	/** The packets of the client that parts of the stand-in answer, by opcode. */
	interface Handler {
		void handle(StandInGame session, byte[] body) throws IOException;
	}

	static final java.util.Map<Integer, Handler> HANDLERS = new java.util.concurrent.ConcurrentHashMap<>();

	/** Adds a handler for an opcode; handlers put for one opcode run in the order put. */
	static void on(int opcode, Handler handler) {
		HANDLERS.merge(opcode, handler, (first, second) -> (session, body) -> {
			first.handle(session, body);
			second.handle(session, body);
		});
	}

	/** The sessions of the players logged in now. */
	static final java.util.List<StandInGame> SESSIONS = new java.util.concurrent.CopyOnWriteArrayList<>();

	static final int COMMAND = 8;
	static final int GAME_MESSAGE = 237;

	static {
		HANDLERS.put(COMMAND, (session, body) -> StandInCommands.run(session,
				new String(body, 0, Math.max(0, body.length - 1), StandInLogin.TEXT)));
		StandInCommands.registerParts();
	}

	/**
	 * Sends one packet: the opcode through the cipher, then the body's length where the client's
	 * size table (PacketTables) reads one (-1 a byte, -2 a short), then the body.
	 */
	void send(int opcode, byte[] body) throws IOException {
		OutputStream out = socket.getOutputStream();
		int size = PacketTables.stackDeltas[opcode];
		synchronized (outCipher) {
			out.write(opcode + outCipher.next());
			if (size == -1) {
				out.write(body.length);
			} else if (size == -2) {
				out.write(body.length >> 8);
				out.write(body.length);
			}
			out.write(body);
			out.flush();
		}
	}

	/** A game message (237) in the chat box: type 0, no sender name, the text. */
	void message(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(0);
		bytes.write(0);
		bytes.writeBytes(text.getBytes(StandInLogin.TEXT));
		bytes.write(0);
		send(GAME_MESSAGE, bytes.toByteArray());
	}

	void run() throws IOException {
		Thread ticks = new Thread(this::tick, "game ticks " + peer);
		ticks.setDaemon(true);
		SESSIONS.add(this);
		ticks.start();
		try {
			while (true) {
				int first = in.read();
				if (first == -1) {
					break;
				}
				int opcode = first - inCipher.next() & 0xff;
				int size = sizes[opcode];
				if (size == UNKNOWN) {
					System.out.println(peer + ": '" + username + "' sent opcode " + opcode
							+ ", which the size table does not know; the rest of the stream is not read");
					while (in.read() != -1) {
					}
					break;
				}
				if (size == -1) {
					size = in.readUnsignedByte();
				} else if (size == -2) {
					size = in.readUnsignedShort();
				}
				byte[] body = new byte[size];
				in.readFully(body);
				System.out.println(peer + ": '" + username + "' sent opcode " + opcode + " (" + size + " bytes)"
						+ (opcode == 160 ? ": keepalive" : ""));
				if ((opcode == WALK || opcode == MINIMAP_WALK) && size >= 5) {
					walkTo(body);
				}
				Handler handler = HANDLERS.get(opcode);
				if (handler != null) {
					handler.handle(this, body);
				}
			}
		} catch (EOFException e) {
			// the client closed in the middle of a packet
		} finally {
			KEPT.put(username.trim().toLowerCase(), new int[] { x, y });
			SESSIONS.remove(this);
			ticks.interrupt();
			StandInSocial.logout(this);
		}
		System.out.println(peer + ": game connection of '" + username + "' closed by the client");
	}

	/** Sends the player update once a game tick until the connection ends. */
	void tick() {
		try {
			OutputStream out = socket.getOutputStream();
			// the root interface (253, its id as a little-endian short with 128 added to the low
			// byte) and the player options (94) before the first tick; -Dgame.screen=false leaves
			// them out
			if (Boolean.parseBoolean(System.getProperty("game.screen", "true"))) {
				synchronized (outCipher) {
					out.write(new byte[] { (byte) (253 + outCipher.next()), (byte) (StandInInterface.ROOT + 128),
							(byte) (StandInInterface.ROOT >> 8) });
					out.flush();
				}
				StandInMenus.sendPlayerOptions(this);
				StandInInterface.open(this);
				StandInSocial.login(this);
				StandInStats.afterLogin(this);
				StandInExchange.afterLogin(this);
				StandInScreen.afterLogin(this);
			}
			while (!Thread.currentThread().isInterrupted()) {
				Thread.sleep(TICK_MILLIS);
				// the first update places the local player (-Dplace.player, default true)
				byte[] body = placed || !PLACE_PLAYER ? step() : placingUpdate(username);
				placed = true;
				synchronized (outCipher) {
					out.write(new byte[] { (byte) (PLAYER_UPDATE + outCipher.next()), (byte) (body.length >> 8),
							(byte) body.length });
					out.write(body);
					out.flush();
				}
				byte[] npcs = StandInWorld.npcUpdate(this);
				if (npcs != null) {
					send(NpcUpdate.OPCODE, npcs);
				}
			}
		} catch (InterruptedException | IOException e) {
			// the connection ended
		}
	}

	/** Whether this session's local player was placed (by the first update). */
	boolean placed;

	static final boolean PLACE_PLAYER = Boolean.parseBoolean(System.getProperty("place.player", "true"));
	static final int TELEPORT = 3;
	static final int END_OF_ADDED = 2047;
	static final int APPEARANCE_MASK = 8;
	/** The looks sent: the lowest combat level, no skill total, a head and a body (StandInModels). */
	static final int COMBAT_LEVEL = 3;
	static final int SKILL_TOTAL = 0;

	/**
	 * Opcode 97 that places the local player (Mob.processPacket): in bits, 1 (an update for the
	 * local player), type 3 (teleport) to the start tile's scene x and y (7 bits each), 1 (its
	 * masks follow), 1 (the walk queue is discarded), the plane (2 bits); 0 in 8 bits (no other
	 * known players); index 2047 (no added players). Then its mask byte, the appearance flag (8):
	 * the length (128 minus it, as a byte) and the appearance, last byte first.
	 */
	static byte[] placingUpdate(String name) {
		byte[] appearance = appearance(name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		long bits = 0;
		bits = bits << 1 | 1;
		bits = bits << 2 | TELEPORT;
		bits = bits << 7 | StandInLoginArea.START_X - StandInLoginArea.baseX();
		bits = bits << 7 | StandInLoginArea.START_Y - StandInLoginArea.baseY();
		bits = bits << 1 | 1;
		bits = bits << 1 | 1;
		bits = bits << 2 | StandInLoginArea.PLANE;
		bits = bits << 8 | 0;
		bits = bits << 11 | END_OF_ADDED;
		// 40 bits: five whole bytes
		for (int shift = 32; shift >= 0; shift -= 8) {
			bytes.write((int) (bits >> shift));
		}
		bytes.write(APPEARANCE_MASK);
		bytes.write(128 - appearance.length);
		for (int i = appearance.length - 1; i >= 0; i--) {
			bytes.write(appearance[i]);
		}
		return bytes.toByteArray();
	}

	/**
	 * The appearance as Player.decode reads it: gender, two icons (-1: none), 12 body
	 * slots (0: empty, one byte; else kit id + 256 as a u16) and 5 colour choices, the player's
	 * looks (StandInDesign), 7 animations (stand, turn, walk and the walk's turns, run:
	 * StandInModels' stand and walk), the name (cp1252, 0-terminated), the combat level, the
	 * skill total (u16) and the hidden flag.
	 */
	static byte[] appearance(String name) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StandInDesign.Looks looks = StandInDesign.looks(name);
		bytes.write(looks.female ? 1 : 0);
		bytes.write(-1);
		bytes.write(-1);
		for (int slot : StandInDesign.slots(name)) {
			if (slot == 0) {
				bytes.write(0);
			} else {
				bytes.write(slot >> 8);
				bytes.write(slot);
			}
		}
		for (int colour : looks.colours) {
			bytes.write(colour);
		}
		int[] animations = { StandInModels.STAND, StandInModels.STAND, StandInModels.WALK, StandInModels.WALK,
			StandInModels.WALK, StandInModels.WALK, StandInModels.WALK };
		for (int animation : animations) {
			bytes.write(animation >> 8);
			bytes.write(animation);
		}
		bytes.writeBytes(name.getBytes(StandInLogin.TEXT));
		bytes.write(0);
		bytes.write(COMBAT_LEVEL);
		bytes.write(SKILL_TOTAL >> 8);
		bytes.write(SKILL_TOTAL);
		bytes.write(0);
		return bytes.toByteArray();
	}

	static final int WALK = 36;
	static final int MINIMAP_WALK = 161;
	static final int SCENE_SIZE = 104;

	/** Where each player that was logged in last stood, by name: a reconnect resumes there. */
	static final java.util.Map<String, int[]> KEPT = new java.util.concurrent.ConcurrentHashMap<>();

	/** A resumed session: the client keeps its scene and its player, who stands where it was. */
	void resume(int[] position) {
		x = targetX = position[0];
		y = targetY = position[1];
		placed = true;
	}

	/** Where the local player stands and where it was asked to go (world tiles). */
	int x = StandInLoginArea.START_X;
	int y = StandInLoginArea.START_Y;
	int targetX = x;
	int targetY = y;
	boolean running;

	/**
	 * The walk packets (36 from a scene click, 161 from the minimap) as the client writes them:
	 * x as a short, high byte first and the low one plus 128; the modifier byte (1 or 2 with
	 * the run key held: run); y as a short, the low byte plus 128 first. The map is flat and its
	 * locs (StandInLocs) block nothing here; the target is kept inside the scene the client has built
	 * (its base and 104 tiles), the only place its update can move the player to.
	 */
	synchronized void walkTo(byte[] body) {
		int tileX = (body[0] & 0xff) << 8 | body[1] - 128 & 0xff;
		int modifier = body[2] & 0xff;
		int tileY = (body[4] & 0xff) << 8 | body[3] - 128 & 0xff;
		targetX = Math.max(StandInLoginArea.baseX(), Math.min(StandInLoginArea.baseX() + SCENE_SIZE - 1, tileX));
		targetY = Math.max(StandInLoginArea.baseY(), Math.min(StandInLoginArea.baseY() + SCENE_SIZE - 1, tileY));
		running = modifier != 0;
		System.out.println(peer + ": '" + username + "' walks to " + targetX + ", " + targetY + (running ? " running" : ""));
	}

	/**
	 * The directions of the update's walk steps by (dx + 1) + 3 * (dy + 1), as the client's
	 * Actor.step takes them: 0 north-west, 1 north, 2 north-east, 3 west, 4 east,
	 * 5 south-west, 6 south, 7 south-east (-1: no step).
	 */
	static final int[] DIRECTIONS = { 5, 6, 7, 3, -1, 4, 0, 1, 2 };

	/** One step toward the target, straight or diagonal; -1 once it is reached. */
	int nextStep() {
		int dx = Integer.signum(targetX - x);
		int dy = Integer.signum(targetY - y);
		x += dx;
		y += dy;
		return DIRECTIONS[dx + 1 + 3 * (dy + 1)];
	}

	/**
	 * This tick's update (StandInWorld.playerUpdate): the local player's walk step (type 1) or run
	 * (type 2, two steps) while it is on its way, else no change; the other players near it.
	 */
	synchronized byte[] step() {
		int walk = nextStep();
		int run = walk != -1 && running ? nextStep() : -1;
		return StandInWorld.playerUpdate(this, walk, run);
	}
}
