import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stand-in for the game server's side of a logged-in connection. It reads the client's packets
 * (the opcode through the cipher seeded with the session keys, then the body: a fixed size from
 * CLIENT_SIZES, or a length byte (-1) or short (-2) first) and logs each opcode. The keepalive
 * (160) and the other packets need no answer. Once a game tick (600 ms) it sends the player
 * update (97) the client waits for: the local player unchanged, no other players. An opcode the
 * table does not know ends the reading: the stream cannot be followed past it.
 */
class StandInGame {

	static final int TICK_MILLIS = 600;
	static final int PLAYER_UPDATE = 97;

	/**
	 * Sizes of the client's packets, derived from the client's writers (see protocol.md section
	 * 3): the bytes each writer puts after the opcode; -1 where it writes a length byte first
	 * (36, 161 walks; 8, 64, 240 strings; 103, 134), -2 a length short (130). The appearance
	 * (203, ModelSet.writeTo) is not written yet and is left out.
	 */
	static final int[][] CLIENT_SIZES = {
		{ 2, 11 }, { 8, -1 }, { 12, 7 }, { 13, 3 }, { 27, 3 }, { 36, -1 }, { 46, 7 }, { 49, 9 },
		{ 52, 9 }, { 53, 7 }, { 57, 11 }, { 61, 9 }, { 62, 8 }, { 63, 2 }, { 64, -1 }, { 66, 8 },
		{ 69, 0 }, { 73, 4 }, { 75, 2 }, { 79, 7 }, { 83, 8 }, { 86, 8 }, { 88, 8 }, { 89, 3 },
		{ 91, 7 }, { 93, 0 }, { 95, 3 }, { 103, -1 }, { 104, 3 }, { 105, 8 }, { 108, 7 },
		{ 114, 7 }, { 116, 3 }, { 130, -2 }, { 134, -1 }, { 136, 3 }, { 148, 8 }, { 158, 2 },
		{ 160, 0 }, { 161, -1 }, { 165, 4 }, { 166, 8 }, { 168, 7 }, { 169, 6 }, { 170, 4 },
		{ 177, 4 }, { 178, 1 }, { 179, 7 }, { 180, 7 }, { 184, 3 }, { 186, 13 }, { 187, 3 },
		{ 190, 3 }, { 198, 16 }, { 205, 3 }, { 224, 16 }, { 226, 15 }, { 227, 8 }, { 228, 3 },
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

	StandInGame(Socket socket, DataInputStream in, String peer, String username, StandInLoginCipher inCipher,
			StandInLoginCipher outCipher) {
		this.socket = socket;
		this.in = in;
		this.peer = peer;
		this.username = username;
		this.inCipher = inCipher;
		this.outCipher = outCipher;
	}

	void run() throws IOException {
		Thread ticks = new Thread(this::tick, "game ticks " + peer);
		ticks.setDaemon(true);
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
				in.readFully(new byte[size]);
				System.out.println(peer + ": '" + username + "' sent opcode " + opcode + " (" + size + " bytes)"
						+ (opcode == 160 ? ": keepalive" : ""));
			}
		} catch (EOFException e) {
			// the client closed in the middle of a packet
		} finally {
			ticks.interrupt();
		}
		System.out.println(peer + ": game connection of '" + username + "' closed by the client");
	}

	/** Sends the player update once a game tick until the connection ends. */
	void tick() {
		try {
			OutputStream out = socket.getOutputStream();
			while (!Thread.currentThread().isInterrupted()) {
				Thread.sleep(TICK_MILLIS);
				byte[] body = playerUpdate();
				synchronized (outCipher) {
					out.write(new byte[] { (byte) (PLAYER_UPDATE + outCipher.next()), (byte) (body.length >> 8),
							(byte) body.length });
					out.write(body);
					out.flush();
				}
			}
		} catch (InterruptedException | IOException e) {
			// the connection ended
		}
	}

	/**
	 * Opcode 97 in bits: 0 (no change for the local player), 0 in 8 bits (no other known
	 * players), then no added players: the remaining 7 bits are fewer than an index needs.
	 */
	static byte[] playerUpdate() {
		return new byte[2];
	}
}
