import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server's stand-in: each player's stats, run energy and weight, kept by name,
 * and the stats panel (interface group PANEL, a side tab) that shows them through its lines'
 * value scripts (ScriptVarEvaluator: a skill's level and base level, its experience, the total
 * level, the run energy, the weight). After login every skill (186: the skill negated, the
 * experience with its bytes in the order 1, 0, 3, 2 from the high one, the level plus 128), the
 * run energy (220) and the weight (149: a short, low byte first) are sent. "::xp skill amount"
 * adds experience (the level follows the client's table, Skills.experienceTable; a new level is
 * told as a game message), "::energy percent" and "::weight kg" set the others.
 */
class StandInStats {

	static final int PANEL = 10;
	static final String[] SKILLS = { "Strength", "Agility", "Magic", "Cooking", "Fishing", "Mining", "Crafting",
		"Farming" };
	static final int STAT = 186;
	static final int RUN_ENERGY = 220;
	static final int WEIGHT = 149;
	static final int MAX_EXPERIENCE = 200_000_000;

	/** A player's experience per skill, run energy and weight. */
	static final class Stats {
		final int[] experience = new int[SKILLS.length];
		int energy = 100;
		int weight;
	}

	static final Map<String, Stats> STATS = new java.util.concurrent.ConcurrentHashMap<>();

	static Stats stats(StandInGame session) {
		return STATS.computeIfAbsent(session.username.trim().toLowerCase(), key -> new Stats());
	}

	/** The level of that much experience: 1 and one more for each level's experience reached. */
	static int level(int experience) {
		int level = 1;
		for (int i = 0; i < 98; i++) {
			if (experience >= Skills.experienceTable[i]) {
				level = i + 2;
			}
		}
		return level;
	}

	/** The panel: a line per skill, the total level, the run energy and weight, the screen mode. */
	static byte[][] panel() throws IOException {
		int font = StandInInterface.font("p12_full");
		List<StandInInterface.Component> components = new ArrayList<>();
		components.add(StandInInterface.rectangle(0, 0, 236, 296, StandInInterface.PANEL).parent(StandInInterface.NONE));
		components.add(StandInInterface.text(8, 4, 220, 18, StandInInterface.font("b12_full"), "Stats", StandInArt.GOLD)
				.parent(StandInInterface.NONE));
		for (int skill = 0; skill < SKILLS.length; skill++) {
			components.add(StandInInterface.text(8, 26 + skill * 20, 220, 18, font, SKILLS[skill] + ": %1/%2 (%3 xp)",
					StandInArt.WHITE).values(new int[] { 1, skill, 0 }, new int[] { 2, skill, 0 }, new int[] { 3, skill, 0 })
					.parent(StandInInterface.NONE));
		}
		int y = 34 + SKILLS.length * 20;
		components.add(StandInInterface.text(8, y, 220, 18, font, "Total level: %1", StandInArt.GOLD)
				.values(new int[] { 9, 0 }).parent(StandInInterface.NONE));
		components.add(StandInInterface.text(8, y + 20, 220, 18, font, "Run energy: %1%", StandInArt.WHITE)
				.values(new int[] { 11, 0 }).parent(StandInInterface.NONE));
		components.add(StandInInterface.text(8, y + 40, 220, 18, font, "Weight: %1 kg", StandInArt.WHITE)
				.values(new int[] { 12, 0 }).parent(StandInInterface.NONE));
		int screen = StandInInterface.id(PANEL, components.size());
		components.add(StandInInterface.text(8, y + 60, 220, 18, font, "", StandInArt.LIGHT).parent(StandInInterface.NONE)
				.extended().on(StandInScripts.TICK, StandInScripts.SCREEN_TEXT, screen));
		return StandInInterface.files(components);
	}

	static void register() {
		StandInCommands.register("xp", "xp skill amount: adds experience to a skill (0-" + (SKILLS.length - 1) + ")",
				(session, args) -> {
					int skill = Integer.parseInt(args[0]);
					Stats stats = stats(session);
					int before = level(stats.experience[skill]);
					stats.experience[skill] = (int) Math.min(MAX_EXPERIENCE,
							Math.max(0, stats.experience[skill] + Long.parseLong(args[1])));
					sendStat(session, skill);
					int after = level(stats.experience[skill]);
					if (after > before) {
						session.message("Your " + SKILLS[skill] + " level is now " + after + ".");
					}
				});
		StandInCommands.register("energy", "energy percent: sets the run energy (0-100)", (session, args) -> {
			stats(session).energy = Math.max(0, Math.min(100, Integer.parseInt(args[0])));
			session.send(RUN_ENERGY, new byte[] { (byte) stats(session).energy });
		});
		StandInCommands.register("weight", "weight kg: sets the weight carried", (session, args) -> {
			stats(session).weight = Short.parseShort(args[0]);
			sendWeight(session);
		});
	}

	/** After login: every skill, the run energy and the weight. */
	static void afterLogin(StandInGame session) throws IOException {
		for (int skill = 0; skill < SKILLS.length; skill++) {
			sendStat(session, skill);
		}
		session.send(RUN_ENERGY, new byte[] { (byte) stats(session).energy });
		sendWeight(session);
	}

	static void sendStat(StandInGame session, int skill) throws IOException {
		int experience = stats(session).experience[skill];
		session.send(STAT, new byte[] { (byte) -skill, (byte) (experience >> 8), (byte) experience,
			(byte) (experience >> 24), (byte) (experience >> 16), (byte) (level(experience) + 128) });
	}

	static void sendWeight(StandInGame session) throws IOException {
		int weight = stats(session).weight;
		session.send(WEIGHT, new byte[] { (byte) weight, (byte) (weight >> 8) });
	}
}
