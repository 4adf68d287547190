/*
 * Checks one client's login and hands the socket to a StandInGame session. The RSA part is opened
 * with the key pair shared by every connection. Its four ints both decipher the remaining bytes
 * and seed the two StandInLoginCipher streams. The revision is checked before the credentials, so
 * a client of another revision gets 6 even with a wrong name. The first opcode of the success
 * reply has already been passed through the outbound cipher, so that same cipher object must go on
 * to the session. The static fields are shared by all connections: logins is parsed once from the
 * property, and nextIndex gives player indices 1 to 2047 in turn.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the login server's side of one connection, as TextureProvider.handleConnection speaks
 * it. After the service byte 14 the reply is 0 (no server seed). Then the login block: type (16, or
 * 18 on a reconnect), its size (u16) and that many bytes: the revision (int), the RSA part (u16
 * length and the bytes: 1, the login mode, four key ints, the mode's part of 13 bytes for modes 0
 * and 1 or 8 bytes otherwise, the password NUL-terminated) and the rest, XTEA-ciphered with the
 * keys in whole 8-byte blocks: the username NUL-terminated first (the client's details after it
 * are not read). Accepted logins are the setting -Dlogins=user:pass,... (default player:password;
 * names compared without case). The reply is one byte: 6 for another revision, 3 for an unknown
 * name or a wrong password, 2 for success. After 2 come the 13 bytes (token flag 0 and 4 unused
 * token bytes, rights 0, flagged 0, the player index u16, zap 0, the first opcode through the
 * outbound cipher, its size u16) and the static region packet (opcode 212) for
 * StandInLoginArea's start tile. The connection then goes on as a game session (StandInGame). A
 * reconnect (type 18) of a player whose session ended is answered 15 alone: the session resumes
 * where the player stood.
 */
class StandInLogin {

	static final int REPLY_SUCCESS = 2;
	static final int REPLY_INVALID_CREDENTIALS = 3;
	static final int REPLY_OUT_OF_DATE = 6;
	static final int REPLY_RESUMED = 15;
	static final int RECONNECT = 18;
	static final int STATIC_REGION = 212;

	static final Charset TEXT = Charset.forName("windows-1252");

	/** the key pair, made or read at the server's start (StandInServer.main) */
	static StandInLoginKeys keys;

	static final Map<String, String> logins = parseLogins(System.getProperty("logins", "player:password"));

	static final AtomicInteger nextIndex = new AtomicInteger();

	final Socket socket;
	final DataInputStream in;
	final String peer;

	StandInLogin(Socket socket, DataInputStream in, String peer) {
		this.socket = socket;
		this.in = in;
		this.peer = peer;
	}

	static Map<String, String> parseLogins(String setting) {
		Map<String, String> map = new HashMap<>();
		for (String entry : setting.split(",")) {
			int colon = entry.indexOf(':');
			if (colon > 0) {
				map.put(entry.substring(0, colon).trim().toLowerCase(), entry.substring(colon + 1));
			}
		}
		return map;
	}

	static synchronized StandInLoginKeys keys() throws IOException {
		if (keys == null) {
			keys = StandInLoginKeys.loadOrCreate();
		}
		return keys;
	}

	void run() throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(0);
		out.flush();
		int type = in.readUnsignedByte();
		byte[] block = new byte[in.readUnsignedShort()];
		in.readFully(block);
		ByteBuffer buffer = ByteBuffer.wrap(block);
		int revision = buffer.getInt();
		byte[] rsa = new byte[buffer.getShort() & 0xffff];
		buffer.get(rsa);
		ByteBuffer secure = ByteBuffer.wrap(keys().decrypt(rsa));
		if (secure.get() != 1) {
			System.out.println(peer + ": login block (type " + type + ") does not open with this server's key; closed");
			return;
		}
		int mode = secure.get() & 0xff;
		int[] sessionKeys = new int[4];
		for (int i = 0; i < 4; i++) {
			sessionKeys[i] = secure.getInt();
		}
		secure.position(secure.position() + (mode <= 1 ? 13 : 8));
		String password = readString(secure);
		byte[] rest = new byte[buffer.remaining()];
		buffer.get(rest);
		decipher(rest, sessionKeys);
		String username = readString(ByteBuffer.wrap(rest));

		if (revision != StandInServer.REVISION) {
			refuse(out, username, REPLY_OUT_OF_DATE, "revision " + revision);
			return;
		}
		String expected = logins.get(username.trim().toLowerCase());
		if (expected == null || !expected.equals(password)) {
			refuse(out, username, REPLY_INVALID_CREDENTIALS, expected == null ? "unknown username" : "wrong password");
			return;
		}

		// a reconnect (type 18) of a player the stand-in still knows resumes its session: reply
		// 15, and the game goes on where the player stood
		int[] kept = StandInGame.KEPT.get(username.trim().toLowerCase());
		if (type == RECONNECT && kept != null) {
			out.write(REPLY_RESUMED);
			out.flush();
			System.out.println(peer + ": reconnect of '" + username + "' resumed at " + kept[0] + ", " + kept[1]);
			StandInGame session = new StandInGame(socket, in, peer, username, new StandInLoginCipher(sessionKeys),
					new StandInLoginCipher(outKeys(sessionKeys)));
			session.resume(kept);
			session.run();
			return;
		}

		// the client's inbound cipher is seeded with each key plus 50
		StandInLoginCipher outCipher = new StandInLoginCipher(outKeys(sessionKeys));
		int index = nextIndex.getAndIncrement() % 2047 + 1;
		byte[] region = staticRegion();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream reply = new DataOutputStream(bytes);
		reply.writeByte(REPLY_SUCCESS);
		reply.writeByte(0);
		reply.writeInt(0);
		reply.writeByte(0);
		reply.writeByte(0);
		reply.writeShort(index);
		reply.writeByte(0);
		reply.writeByte(STATIC_REGION + outCipher.next());
		reply.writeShort(region.length);
		reply.write(region);
		out.write(bytes.toByteArray());
		out.flush();
		System.out.println(peer + ": login of '" + username + "' accepted (type " + type + ", mode " + mode
				+ ") on port " + socket.getLocalPort() + ": player index " + index + ", start tile " + StandInLoginArea.START_X + ", "
				+ StandInLoginArea.START_Y + ", " + StandInLoginArea.regions().size() + " regions");
		StandInGame session = new StandInGame(socket, in, peer, username, new StandInLoginCipher(sessionKeys), outCipher);
		session.index = index;
		session.run();
	}

	static int[] outKeys(int[] sessionKeys) {
		int[] outKeys = new int[4];
		for (int i = 0; i < 4; i++) {
			outKeys[i] = sessionKeys[i] + 50;
		}
		return outKeys;
	}

	void refuse(OutputStream out, String username, int code, String reason) throws IOException {
		out.write(code);
		out.flush();
		System.out.println(peer + ": login of '" + username + "' refused with " + code + " (" + reason + ")");
	}

	/**
	 * Opcode 212 as SystemInfo.loadMapRegions reads it: the start tile's scene x (u16 little
	 * endian) and scene y (low byte + 128, high byte), the chunk y (u16), the plane, four XTEA key
	 * ints for each region (all zero: the map groups are not ciphered; each int as bytes 1, 0, 3,
	 * 2 counting from the low one) and the chunk x (low byte + 128, high byte).
	 */
	static byte[] staticRegion() {
		return staticRegion(StandInLoginArea.START_X - StandInLoginArea.baseX(), StandInLoginArea.START_Y - StandInLoginArea.baseY(),
				StandInLoginArea.PLANE);
	}

	/** The same for a player standing on the scene tile sceneX, sceneY of plane. */
	static byte[] staticRegion(int sceneX, int sceneY, int plane) {
		List<Integer> regions = StandInLoginArea.regions();
		ByteBuffer packet = ByteBuffer.allocate(9 + regions.size() * 16);
		packet.put((byte) sceneX).put((byte) (sceneX >> 8));
		packet.put((byte) (sceneY + 128)).put((byte) (sceneY >> 8));
		packet.putShort((short) StandInLoginArea.chunkY());
		packet.put((byte) plane);
		for (int i = 0; i < regions.size() * 4; i++) {
			int key = 0;
			packet.put((byte) (key >> 8)).put((byte) key).put((byte) (key >> 24)).put((byte) (key >> 16));
		}
		int chunkX = StandInLoginArea.chunkX();
		packet.put((byte) (chunkX + 128)).put((byte) (chunkX >> 8));
		return packet.array();
	}

	static String readString(ByteBuffer buffer) {
		int start = buffer.position();
		while (buffer.get() != 0) {
		}
		return new String(buffer.array(), start, buffer.position() - start - 1, TEXT);
	}

	/** XTEA deciphering of the whole 8-byte blocks; a shorter tail is left as sent. */
	static void decipher(byte[] data, int[] key) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		for (int block = 0; block + 8 <= data.length; block += 8) {
			int v0 = buffer.getInt(block);
			int v1 = buffer.getInt(block + 4);
			int delta = 0x9e3779b9;
			int sum = delta * 32;
			for (int round = 0; round < 32; round++) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
				sum -= delta;
				v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3];
			}
			buffer.putInt(block, v0);
			buffer.putInt(block + 4, v1);
		}
	}
}
