import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Part of the game server's stand-in: the right-click menu's server side. After login it sends
 * the player options (packet 94) that the client's menu lists over other players (-Dplayer.options,
 * slot:text pairs, a '*' before the text for an option a left click never takes); it reads the
 * actions the client sends for a chosen player or NPC entry and logs each decoded: the action,
 * the index of the player or NPC it names, and whether the run key was held.
 */
class StandInMenus {

	static final int PLAYER_OPTION = 94;

	/**
	 * Per opcode: what it is, where the index starts in the body and how its two bytes are sent
	 * (as MenuActionHandler writes them): LE low byte first, ADD 128 added to the low byte.
	 */
	static final Object[][] ACTIONS = {
		{ 95, "player option 1", 1, "LE_ADD" }, { 228, "player option 2", 1, "LE" },
		{ 136, "player option 3", 1, "LE_ADD" }, { 184, "player option 4", 0, "LE" },
		{ 13, "player option 5", 1, "LE" }, { 205, "player option 6", 1, "LE_ADD" },
		{ 232, "player option 7", 0, "ADD" }, { 89, "player option 8", 1, "LE" },
		{ 2, "item used on player", 2, "BE" }, { 52, "spell on player", 0, "LE_ADD" },
		{ 187, "npc option 1", 0, "BE" }, { 104, "npc option 2", 1, "LE_ADD" },
		{ 116, "npc option 3", 0, "LE_ADD" }, { 27, "npc option 4", 0, "BE" },
		{ 190, "npc option 5", 0, "ADD" }, { 57, "item used on npc", 7, "BE" },
		{ 49, "spell on npc", 0, "ADD" }, { 63, "npc examine (type id)", 0, "LE_ADD" } };

	static void register() {
		for (Object[] action : ACTIONS) {
			String name = (String) action[1];
			int offset = (Integer) action[2];
			String order = (String) action[3];
			StandInGame.HANDLERS.put((Integer) action[0], (session, body) -> System.out.println(session.peer + ": '"
					+ session.username + "' chose " + name + " (opcode " + action[0] + ") on " + index(body, offset, order)));
		}
	}

	static int index(byte[] body, int offset, String order) {
		int first = body[offset] & 0xff;
		int second = body[offset + 1] & 0xff;
		int high = order.startsWith("LE") ? second : first;
		int low = order.startsWith("LE") ? first : second;
		if (order.endsWith("ADD")) {
			low = low - 128 & 0xff;
		}
		return high << 8 | low;
	}

	/** Packet 94 for each configured option: its priority (negated), the slot (1-8), the text. */
	static void sendPlayerOptions(StandInGame session) throws IOException {
		for (String entry : System.getProperty("player.options", "1:Follow,2:Trade with,3:*Report").split(",")) {
			String[] parts = entry.split(":", 2);
			boolean low = parts[1].startsWith("*");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bytes.write(-(low ? 1 : 0) & 0xff);
			bytes.write(Integer.parseInt(parts[0].trim()));
			bytes.writeBytes((low ? parts[1].substring(1) : parts[1]).getBytes(StandInLogin.TEXT));
			bytes.write(0);
			session.send(PLAYER_OPTION, bytes.toByteArray());
		}
	}
}
