import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the game server's stand-in: the chat channel each player is put in at login. The
 * client sends a typed command (GameCanvas.sendCommand, opcode 8) only while it holds a
 * channel's member list, so the stand-in gives every player a channel of its own with no member
 * list yet (162: the owner's name, the channel's name as a base-37 long, the rank that may kick,
 * no members).
 */
class StandInChannel {

	static final String NAME = "stand_in";
	static final int NOBODY_KICKS = 127;

	static void join(StandInGame session) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		StandInInterface.string(out, session.username);
		out.writeLong(base37(NAME));
		out.writeByte(NOBODY_KICKS);
		out.writeByte(0);
		session.send(162, bytes.toByteArray());
	}

	/** A name in base 37 over NameChars.validChars, the first character the highest digit. */
	static long base37(String name) {
		long value = 0;
		for (char c : name.toCharArray()) {
			value = value * 37 + new String(NameChars.validChars).indexOf(c);
		}
		return value;
	}
}
