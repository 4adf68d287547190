/**
 * Display mode of the game screen: the server names the modes (141) and picks one (45), kept in
 * ClientSettings.screenMode.
 */
public class ScreenMode {

	final int id;
	final String name;

	/** The modes the server named last. */
	static ScreenMode[] modes = new ScreenMode[0];

	ScreenMode(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/** The named mode of that id, or null for one the server never named. */
	static ScreenMode forId(int id, short dummy) {
		// Linear search over the last named list; with duplicate ids the first one wins.
		for (ScreenMode mode : modes) {
			if (mode.id == id) {
				return mode;
			}
		}
		return null;
	}

	/** 141: the modes to the end of the packet, each its id (a byte) and its name (a string). */
	static void readUpdate(BitPacketBuffer buffer, int length, byte dummy) {
		java.util.List<ScreenMode> named = new java.util.ArrayList<>();
		// Reads pairs until the buffer position reaches length, so length is the position where
		// the packet's data ends.
		while (buffer.position * 1226433795 < length) {
			int id = buffer.readUnsignedByte(0);
			named.add(new ScreenMode(id, buffer.readString(0)));
		}
		// Replaces the whole list, so a mode named before but not now is forgotten and forId
		// returns null for it.
		modes = named.toArray(new ScreenMode[0]);
	}
}
