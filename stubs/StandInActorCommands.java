/**
 * Part of the game server's stand-in: the commands that make the player, or with "npc" first the
 * NPC nearest it, do what each mask of the updates shows (StandInWorld): "::anim id" plays a
 * sequence (StandInModels: 2 waves, 3 glows), "::gfx id [height]" shows a spot animation (0),
 * "::say text" says a forced text over its head, "::hit damage" takes a hit off its hitpoints
 * (the hit splat and the health bar). Until the chat box can type them, -Dactor.commands runs a
 * list of them (';' between) for each player two ticks after its login, and again every
 * -Dactor.commands.every ticks (0, the default: once).
 */
class StandInActorCommands {

	static final String SETTING = System.getProperty("actor.commands", "");
	static final int EVERY = Integer.getInteger("actor.commands.every", 0);

	static void register() {
		StandInCommands.register("anim", "anim id: you play sequence id (npc anim id: the nearest npc)",
				(session, args) -> actor(session, false).event(StandInWorld.ANIMATION, null, Integer.parseInt(args[0]), 0));
		StandInCommands.register("gfx", "gfx id [height]: a spot animation on you (npc gfx: on the nearest npc)",
				(session, args) -> gfx(actor(session, false), args));
		StandInCommands.register("say", "say text: you say the text over your head (npc say: the nearest npc)",
				(session, args) -> actor(session, false).event(StandInWorld.TEXT, String.join(" ", args)));
		StandInCommands.register("hit", "hit damage: you take a hit (npc hit: the nearest npc)",
				(session, args) -> actor(session, false).hit(Integer.parseInt(args[0])));
		StandInCommands.register("npc", "npc anim|gfx|say|hit args: the nearest npc does it", (session, args) -> {
			StandInWorld.Actor npc = actor(session, true);
			String[] rest = java.util.Arrays.copyOfRange(args, 1, args.length);
			switch (args[0].toLowerCase()) {
			case "anim":
				npc.event(StandInWorld.ANIMATION, null, Integer.parseInt(rest[0]), 0);
				break;
			case "gfx":
				gfx(npc, rest);
				break;
			case "say":
				npc.event(StandInWorld.TEXT, String.join(" ", rest));
				break;
			case "hit":
				npc.hit(Integer.parseInt(rest[0]));
				break;
			default:
				throw new IllegalArgumentException(args[0]);
			}
		});
	}

	static StandInWorld.Actor actor(StandInGame session, boolean npc) {
		StandInWorld.Actor actor = npc ? StandInWorld.nearestNpc(session) : StandInWorld.player(session);
		if (actor == null) {
			throw new IllegalStateException("no npc");
		}
		return actor;
	}

	/** A spot animation at the height given (default 0) with no delay. */
	static void gfx(StandInWorld.Actor actor, String[] args) {
		actor.event(StandInWorld.SPOT, null, Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0, 0);
	}

	/** Runs the commands of -Dactor.commands for a session on its tick (from its login) they are due. */
	static void fromSettings(StandInGame session, int tick) {
		if (SETTING.isBlank() || tick != 2 && (EVERY <= 0 || tick < 2 || (tick - 2) % EVERY != 0)) {
			return;
		}
		for (String command : SETTING.split(";")) {
			try {
				StandInCommands.run(session, command.trim());
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	}
}
