import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Part of the game server's stand-in: each player's screen mode and minimap state, kept by name.
 * After login the screen modes are named (141: each its id, a byte, and its name) and the
 * player's mode (45, its id) and minimap state (95: 0 normal, 2 or 5 the map hidden, from 3 the
 * compass hidden too) are sent. "::screenmode id" and "::minimap state" change them.
 */
class StandInScreen {

	static final int MODES = 141;
	static final int MODE = 45;
	static final int MINIMAP = 95;
	static final String[] MODE_NAMES = { "Fixed", "Resizable", "Full screen" };

	/** A player's screen mode and minimap state. */
	static final Map<String, int[]> SETTINGS = new java.util.concurrent.ConcurrentHashMap<>();

	static int[] settings(StandInGame session) {
		return SETTINGS.computeIfAbsent(session.username.trim().toLowerCase(), key -> new int[2]);
	}

	static void register() {
		StandInCommands.register("screenmode", "screenmode id: sets the screen mode (0-" + (MODE_NAMES.length - 1) + ")",
				(session, args) -> {
					int mode = Integer.parseInt(args[0]);
					if (mode < 0 || mode >= MODE_NAMES.length) {
						throw new IllegalArgumentException(args[0]);
					}
					settings(session)[0] = mode;
					session.send(MODE, new byte[] { (byte) mode });
				});
		StandInCommands.register("minimap", "minimap state: sets the minimap state (0 normal, 2 hidden, 3 no compass)",
				(session, args) -> {
					settings(session)[1] = Integer.parseInt(args[0]) & 0xff;
					session.send(MINIMAP, new byte[] { (byte) settings(session)[1] });
				});
	}

	static void afterLogin(StandInGame session) throws IOException {
		ByteArrayOutputStream modes = new ByteArrayOutputStream();
		for (int mode = 0; mode < MODE_NAMES.length; mode++) {
			modes.write(mode);
			StandInInterface.string(new java.io.DataOutputStream(modes), MODE_NAMES[mode]);
		}
		session.send(MODES, modes.toByteArray());
		session.send(MODE, new byte[] { (byte) settings(session)[0] });
		session.send(MINIMAP, new byte[] { (byte) settings(session)[1] });
	}
}
