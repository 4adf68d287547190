/*
 * Holds static cache state, all built once in the static block, and small helpers around it.
 * writeFlag sends a four-byte status message on Js5Connection.socket. On an I/O error it closes
 * and clears the socket, so later calls do nothing until a socket is set again. Other helpers copy
 * the first image from CacheIndexTable into a CacheEntry, probe whether a file can be rewritten,
 * and advance ambient sound animations.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public class ResourceCache {

	public static NodeHashTable primaryBuffer;
	public static long lastTimestamp;
	public static byte mode;
	static NodeHashTable secondaryBuffer;
	public static NodeHashTable smallBuffer;
	public static int offset;
	public static NodeQueue pool;
	public static int length;
	public static int count;
	public static NodeHashTable tertiaryBuffer;
	public static int position;
	public static PacketBuffer writer;
	public static int readCount;
	public static CRC32 checksum;
	public static BufferCache[] handlers;
	public static int errorCount;
	// true while the response being read answers a priority request
	public static boolean priorityResponse;
	public static int mark;
	public static int index;
	static final int BLOCK_SIZE = 17;
	static final int HEADER_SIZE = 21;

	static {
		readCount = 0;
		primaryBuffer = new NodeHashTable(4096);
		length = 0;
		smallBuffer = new NodeHashTable(32);
		offset = 0;
		pool = new NodeQueue();
		secondaryBuffer = new NodeHashTable(4096);
		count = 0;
		tertiaryBuffer = new NodeHashTable(4096);
		index = 0;
		writer = new PacketBuffer(8);
		position = 0;
		checksum = new CRC32();
		handlers = new BufferCache[256];
		mode = 0;
		mark = 0;
		errorCount = 0;
	}

	public static int extractBits(int value, int guard) {
		// Keeps bits 11 to 16. For value 0x1F800, where all six are set, the result is 63.
		return value >> 11 & 63;
	}

	ResourceCache() throws Throwable {
		// Always throws, so the class is used only through its static members.
		throw new Error();
	}

	public static void writeFlag(boolean flag) {
		if (Js5Connection.socket == null) {
			;
		} else {
			try {
				PacketBuffer packet = new PacketBuffer(4);
				// The first byte is 2 when flag is true and 3 otherwise. A zero medium follows,
				// filling the four bytes.
				packet.writeByte(flag ? 2 : 3, -1057979999);
				packet.writeMedium(0, 431788775);
				Js5Connection.socket.write(packet.buffer, 0, 4, -2106139793);
			} catch (IOException e) {
				try {
					// Close errors are ignored, and the reference is cleared either way.
					Js5Connection.socket.close((byte) -69);
				} catch (Exception closeError) {
					;
				}

				errorCount -= 344956521;
				Js5Connection.socket = null;
			}

		}
	}

	static CacheEntry createSnapshot(int guard) {
		CacheEntry entry = new CacheEntry();
		entry.maxWidth = CacheIndexTable.maxWidth * -1425475563;
		entry.maxHeight = CacheIndexTable.maxHeight * 532014865;
		entry.offsetX = CacheIndexTable.offsetsX[0];
		entry.offsetY = CacheIndexTable.offsetsY[0];
		entry.width = CacheIndexTable.widths[0];
		entry.height = CacheIndexTable.heights[0];
		entry.palette = CacheIndexTable.palette;
		entry.pixels = ComponentHandler.tiles[0];
		ClientUtils.clearCaches((byte) -58);
		return entry;
	}

	static boolean testWritable(File file, boolean delete, int guard) {
		try {
			RandomAccessFile access = new RandomAccessFile(file, "rw");
			// Writes back the byte just read, so existing content is unchanged. An empty file
			// reads -1, which write stores as byte 0xFF.
			int value = access.read();
			access.seek(0L);
			access.write(value);
			access.seek(0L);
			access.close();
			if (delete) {
				file.delete();
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void flushPending(byte guard) {
		AmbientSound state;
		for (state = (AmbientSound) AmbientSound.cache.getFirstCursor(); null != state; state = (AmbientSound) AmbientSound.cache.nextCursor()) {
			if (null != state.anim) {
				state.updateAnimation((byte) -55);
			}
		}

	}
}
