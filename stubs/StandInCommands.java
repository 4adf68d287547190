import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the game server's stand-in: the commands a player types in the chat box as
 * "::name args", which the client sends as opcode 8 (GameCanvas.sendCommand). Each part of the
 * stand-in registers its own commands; each does real work on the stand-in's state and answers
 * with the packets the client handles. "::help" lists them as game messages.
 */
class StandInCommands {

	interface Command {
		void run(StandInGame session, String[] args) throws Exception;
	}

	static final class Entry {
		final String usage;
		final Command command;

		Entry(String usage, Command command) {
			this.usage = usage;
			this.command = command;
		}
	}

	static final Map<String, Entry> COMMANDS = new TreeMap<>();

	static {
		register("help", "help: lists the commands", (session, args) -> {
			for (Entry entry : COMMANDS.values()) {
				session.message(entry.usage);
			}
		});
	}

	/**
	 * Each part of the stand-in registers its commands and its packet handlers
	 * (StandInGame.HANDLERS) here, once, before the first session starts.
	 */
	static void registerParts() {
		StandInMenus.register();
		StandInSession.register();
		StandInInterface.register();
		StandInAudio.register();
		StandInCamera.register();
		StandInActorCommands.register();
		StandInItems.register();
		StandInSocial.register();
		StandInDesign.register();
		StandInStats.register();
		StandInExchange.register();
		StandInScreen.register();
		StandInLocs.register();
	}

	static synchronized void register(String name, String usage, Command command) {
		COMMANDS.put(name, new Entry(usage, command));
	}

	/** Runs one command line as the client sent it (the "::" already taken off by the client). */
	static void run(StandInGame session, String line) throws java.io.IOException {
		String[] words = line.trim().split("\\s+");
		String name = words[0].toLowerCase();
		String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
		Entry entry;
		synchronized (StandInCommands.class) {
			entry = COMMANDS.get(name);
		}
		System.out.println(session.peer + ": '" + session.username + "' command: " + line);
		if (entry == null) {
			session.message("Unknown command: " + name + " (::help lists them)");
			return;
		}
		try {
			entry.command.run(session, args);
		} catch (Exception e) {
			session.message("Usage: " + entry.usage);
			System.out.println(session.peer + ": command " + name + " failed: " + e);
		}
	}
}
