import java.util.LinkedHashMap;

/**
 * The settings kept in the preferences file: roofs, music, and the tokens of remembered
 * computers by username hash.
 */
public class Preferences {
	boolean hideRoofs;
	boolean running;
	boolean musicMuted;
	LinkedHashMap entries = new LinkedHashMap();

	Preferences() {
	}

	PacketBuffer read(byte unused) {
		throw new UnsupportedOperationException();
	}
}
