import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the update server's side of one connection, as client.connectToServer and
 * client.readPackets speak it. After the service byte 15 comes the client's revision (int); the
 * reply is one byte, 0 when it is StandInServer.REVISION and 6 (out of date) otherwise. Then every
 * message is 4 bytes, an opcode and a medium: 0 a regular and 1 a priority request for archive
 * (bits 16-23) and group (bits 0-15); 2 and 3 the logged-in and logged-out state (medium 0); 4 the
 * xor key in the medium's first byte, applied to every byte sent after it. A response is the
 * archive byte, the group short and the container (StandInCache): its type byte and length int,
 * then the rest. Past the 8 header bytes every 512-byte block starts with a 0xFF marker.
 */
class StandInUpdateSession {

	/**
	 * Groups to send once with their last byte changed, from -Dcorrupt.once (for example
	 * "8:3,10:0"): the client's CRC check should catch each and fetch it again.
	 */
	static final Set<String> corruptOnce = ConcurrentHashMap.newKeySet();

	static {
		for (String key : System.getProperty("corrupt.once", "").split(",")) {
			if (!key.isBlank()) {
				corruptOnce.add(key.trim());
			}
		}
	}

	final StandInCache cache;
	final Socket socket;
	final DataInputStream in;
	final String peer;
	int xorKey;

	StandInUpdateSession(StandInCache cache, Socket socket, DataInputStream in, String peer) {
		this.cache = cache;
		this.socket = socket;
		this.in = in;
		this.peer = peer;
	}

	void run() throws IOException {
		OutputStream out = new BufferedOutputStream(socket.getOutputStream(), 65536);
		int revision = in.readInt();
		if (revision != StandInServer.REVISION) {
			System.out.println(peer + ": update handshake with revision " + revision + ", replied 6 (out of date)");
			out.write(6);
			out.flush();
			return;
		}
		out.write(0);
		out.flush();
		System.out.println(peer + ": update connection open");
		try {
			while (true) {
				int opcode = in.readUnsignedByte();
				int value = in.readUnsignedByte() << 16 | in.readUnsignedShort();
				if (opcode == 0 || opcode == 1) {
					serve(out, value >> 16, value & 0xffff, opcode == 1);
				} else if (opcode == 2 || opcode == 3) {
					System.out.println(peer + ": client is logged " + (opcode == 2 ? "in" : "out"));
				} else if (opcode == 4) {
					xorKey = value >> 16;
					System.out.println(peer + ": xor key " + xorKey);
				} else {
					System.out.println(peer + ": unknown update message " + opcode + " " + value);
				}
				// responses go out together once every request read so far is answered
				if (in.available() == 0) {
					out.flush();
				}
			}
		} catch (EOFException e) {
			System.out.println(peer + ": update connection closed by the client");
		}
	}

	void serve(OutputStream out, int archive, int group, boolean priority) throws IOException {
		byte[] container = cache.container(archive, group);
		String what = "archive " + archive + " group " + group + " (" + cache.describe(archive, group) + ")"
				+ (priority ? " priority" : "");
		if (container == null) {
			System.out.println(peer + ": request " + what + ": not in the stand-in cache, no answer");
			return;
		}
		if (corruptOnce.remove(archive + ":" + group)) {
			container = container.clone();
			container[container.length - 1] ^= 0x55;
			what += ", sent corrupted once";
		}
		System.out.println(peer + ": request " + what + ", " + container.length + " bytes");
		byte[] response = frame(archive, group, container);
		if (xorKey != 0) {
			for (int i = 0; i < response.length; i++) {
				response[i] ^= xorKey;
			}
		}
		out.write(response);
	}

	/**
	 * The 8-byte header (archive, group, the container's type byte and length int), the rest of the
	 * container after it, and a 0xFF marker at the start of every later 512-byte block.
	 */
	static byte[] frame(int archive, int group, byte[] container) {
		int body = container.length - 5;
		int blocks = body <= 504 ? 0 : (body - 504 + 510) / 511;
		byte[] response = new byte[3 + container.length + blocks];
		response[0] = (byte) archive;
		response[1] = (byte) (group >> 8);
		response[2] = (byte) group;
		System.arraycopy(container, 0, response, 3, 5);
		int position = 8;
		int source = 5;
		int chunk = Math.min(504, body);
		while (true) {
			System.arraycopy(container, source, response, position, chunk);
			position += chunk;
			source += chunk;
			if (source == container.length) {
				break;
			}
			response[position++] = (byte) 0xff;
			chunk = Math.min(511, container.length - source);
		}
		return response;
	}
}
