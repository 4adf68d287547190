/*
 * Keeps three boolean settings and an ordered int-to-int map, and turns them into bytes and back.
 * The constructor taking a buffer decodes exactly the layout that read produces, so a change to
 * one has to be matched in the other and in VERSION.
 */
import java.util.LinkedHashMap;

/**
 * The settings kept in the preferences file: roofs, music, and the tokens of remembered
 * computers by username hash.
 */
public class Preferences {
	boolean hideRoofs;
	boolean running;
	boolean musicMuted;
	/**
	 * Insertion order is kept, so read writes entries in the order they were put; keys and values
	 * are Integers.
	 */
	LinkedHashMap entries = new LinkedHashMap();

	// the layout written by read and decoded by the constructor below
	static final int VERSION = 1;

	Preferences() {
	}

	/**
	 * Decodes the layout that read writes. Another version or a short file leaves what is not
	 * decoded at its default.
	 */
	Preferences(PacketBuffer buffer) {
		try {
			if (buffer.readUnsignedByte(0) != VERSION) {
				return;
			}
			this.hideRoofs = buffer.readUnsignedByte(0) == 1;
			this.running = buffer.readUnsignedByte(0) == 1;
			this.musicMuted = buffer.readUnsignedByte(0) == 1;
			// One unsigned byte, so a stored file lists at most 255 entries.
			int count = buffer.readUnsignedByte(0);
			for (int index = 0; index < count; index++) {
				int key = buffer.readInt(0);
				int value = buffer.readInt(0);
				this.entries.put(key, value);
			}
		} catch (ArrayIndexOutOfBoundsException shortFile) {
		}
	}

	/**
	 * The settings as the bytes stored in the preferences file (ObjectType.saveToFile writes
	 * them): the version, the three flags as bytes, the entry count, then each entry as two ints,
	 * key then value.
	 */
	PacketBuffer read(byte unused) {
		// Exact size: 5 header bytes plus 8 per entry, e.g. 3 entries need 29 bytes.
		PacketBuffer buffer = new PacketBuffer(5 + this.entries.size() * 8);
		buffer.writeByte(VERSION, 0);
		buffer.writeByte(this.hideRoofs ? 1 : 0, 0);
		buffer.writeByte(this.running ? 1 : 0, 0);
		buffer.writeByte(this.musicMuted ? 1 : 0, 0);
		buffer.writeByte(this.entries.size(), 0);
		for (Object entry : this.entries.entrySet()) {
			java.util.Map.Entry pair = (java.util.Map.Entry) entry;
			buffer.writeInt((Integer) pair.getKey(), 0);
			buffer.writeInt((Integer) pair.getValue(), 0);
		}
		return buffer;
	}
}
