import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the game server's stand-in: the shared world of its players and NPCs. Each client's
 * player update (97, built here from the session's walk steps) tells it of the other players
 * within VIEW tiles: added with their looks, their walks, removed when gone or out of sight. The
 * NPC update (NpcUpdate.OPCODE) sent after it does the same for the NPCs, which are placed from
 * -Dnpcs (type:x:y in world tiles, comma separated; by default a guard and a cat beside the start
 * tile; an empty value places none) and wander a tile now and then, no farther than WANDER tiles
 * from where they were placed. What an actor is made to do (StandInActorCommands: animate, a spot
 * animation, a forced text, a hit) is an event each client that sees it is sent once, as its mask.
 */
class StandInWorld {

	/** How far (tiles, each axis) a client is told of others: the added list's 5-bit offsets. */
	static final int VIEW = 15;
	static final int WANDER = 3;
	/** One NPC in this many takes a step each tick. */
	static final int WANDER_CHANCE = 5;

	static final int ANIMATION = 0;
	static final int SPOT = 1;
	static final int TEXT = 2;
	static final int HIT = 3;
	/** A player's public chat (StandInSocial): the text, its effects and the rank. */
	static final int CHAT = 4;
	static final int KINDS = 5;

	/** What an actor was made to do: the kind, its values, the order it was done in. */
	static final class Event {
		final int sequence;
		final int kind;
		final int[] values;
		final String text;

		Event(int sequence, int kind, int[] values, String text) {
			this.sequence = sequence;
			this.kind = kind;
			this.values = values;
			this.text = text;
		}
	}

	/** A player or an NPC: its index, its tile, its hitpoints and the events it shows. */
	static class Actor {
		final int index;
		int x;
		int y;
		final int maxHealth;
		int health;
		final List<Event> events = new ArrayList<>();
		int sequence;

		Actor(int index, int x, int y, int maxHealth) {
			this.index = index;
			this.x = x;
			this.y = y;
			this.maxHealth = health = maxHealth;
		}

		void event(int kind, String text, int... values) {
			synchronized (StandInWorld.class) {
				events.add(new Event(++sequence, kind, values, text));
				if (events.size() > 16) {
					events.remove(0);
				}
			}
		}

		/** The latest event of each kind done after sequence, by kind (null: none). */
		Event[] since(int sequence) {
			Event[] latest = new Event[KINDS];
			for (Event event : events) {
				if (event.sequence > sequence) {
					latest[event.kind] = event;
				}
			}
			return latest;
		}

		/** Takes damage off its hitpoints (back to full once they are gone) and shows the hit. */
		void hit(int damage) {
			synchronized (StandInWorld.class) {
				health = Math.max(0, health - damage);
				event(HIT, null, damage, damage > 0 ? 1 : 0, health, maxHealth);
				if (health == 0) {
					health = maxHealth;
				}
			}
		}
	}

	static final class Npc extends Actor {
		final int type;
		final int homeX;
		final int homeY;

		Npc(int index, int type, int x, int y) {
			super(index, x, y, (Integer) StandInModels.NPC_TYPES[type][2]);
			this.type = type;
			homeX = x;
			homeY = y;
		}
	}

	/** What one client was told: the players and NPCs it knows (index: tile and events sent). */
	static final class View {
		final Map<Integer, int[]> players = new LinkedHashMap<>();
		final Map<Integer, int[]> npcs = new LinkedHashMap<>();
		int selfSequence;
		int ticks;
	}

	static final Map<StandInGame, Actor> PLAYERS = new java.util.concurrent.ConcurrentHashMap<>();
	static final Map<StandInGame, View> VIEWS = new java.util.concurrent.ConcurrentHashMap<>();
	static final List<Npc> NPCS = place(System.getProperty("npcs", "0:" + (StandInLoginArea.START_X + 2) + ":"
			+ (StandInLoginArea.START_Y + 3) + ",1:" + (StandInLoginArea.START_X - 3) + ":" + (StandInLoginArea.START_Y + 1)));
	static final Random RANDOM = new Random();
	static long worldTick;

	static List<Npc> place(String setting) {
		List<Npc> npcs = new ArrayList<>();
		for (String entry : setting.split(",")) {
			if (!entry.isBlank()) {
				String[] parts = entry.trim().split(":");
				npcs.add(new Npc(npcs.size() + 1, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
			}
		}
		return npcs;
	}

	static synchronized Actor player(StandInGame session) {
		return PLAYERS.computeIfAbsent(session, s -> new Actor(s.index, s.x, s.y, 10));
	}

	/** The NPC nearest the session's player, or null. */
	static synchronized Npc nearestNpc(StandInGame session) {
		Npc nearest = null;
		for (Npc npc : NPCS) {
			if (nearest == null || distance(npc, session.x, session.y) < distance(nearest, session.x, session.y)) {
				nearest = npc;
			}
		}
		return nearest;
	}

	static int distance(Actor actor, int x, int y) {
		return Math.max(Math.abs(actor.x - x), Math.abs(actor.y - y));
	}

	/** The NPCs' wandering, up to the game tick of now (once, whichever session gets here first). */
	static synchronized void advance() {
		long now = System.currentTimeMillis() / StandInGame.TICK_MILLIS;
		// the first call starts the clock; a long pause is not made up for
		worldTick = Math.max(worldTick == 0 ? now : worldTick, now - 2);
		for (; worldTick < now; worldTick++) {
			for (Npc npc : NPCS) {
				int dx = RANDOM.nextInt(3) - 1;
				int dy = RANDOM.nextInt(3) - 1;
				if (RANDOM.nextInt(WANDER_CHANCE) == 0 && Math.abs(npc.x + dx - npc.homeX) <= WANDER
						&& Math.abs(npc.y + dy - npc.homeY) <= WANDER) {
					npc.x += dx;
					npc.y += dy;
				}
			}
		}
	}

	/** The other players a session's client can see. */
	static Map<Integer, Actor> playersSeenBy(StandInGame session) {
		Map<Integer, Actor> seen = new LinkedHashMap<>();
		for (StandInGame other : StandInGame.SESSIONS) {
			Actor actor = PLAYERS.get(other);
			if (actor != null) {
				actor.x = other.x;
				actor.y = other.y;
			}
			if (other != session && other.placed && actor != null && distance(actor, session.x, session.y) <= VIEW) {
				seen.put(actor.index, actor);
			}
		}
		return seen;
	}

	/**
	 * The player update after the local player's walk step (-1: none) and run step (-1: none):
	 * the local player's movement, the known players' (1 bit unchanged; else 2 bits: 0 masks, 1
	 * a step of 3 bits, 2 two steps, each then 1 bit masks; 3 removed), the added ones (index,
	 * facing, masks, the queue discarded, the offset from the local player: 11, 3, 1, 1, 5, 5
	 * bits), index 2047, then the masks in that order.
	 */
	static synchronized byte[] playerUpdate(StandInGame session, int walk, int run) {
		advance();
		// the players and views of sessions that ended go
		PLAYERS.keySet().removeIf(other -> other != session && !StandInGame.SESSIONS.contains(other));
		VIEWS.keySet().removeIf(other -> other != session && !StandInGame.SESSIONS.contains(other));
		Actor self = player(session);
		self.x = session.x;
		self.y = session.y;
		View view = VIEWS.computeIfAbsent(session, s -> new View());
		StandInActorCommands.fromSettings(session, ++view.ticks);
		Bits bits = new Bits();
		ByteArrayOutputStream masks = new ByteArrayOutputStream();
		Event[] own = self.since(view.selfSequence);
		view.selfSequence = self.sequence;
		boolean ownMasks = any(own);
		if (walk == -1) {
			bits.put(1, ownMasks ? 1 : 0);
			if (ownMasks) {
				bits.put(2, 0);
			}
		} else {
			bits.put(1, 1);
			bits.put(2, run == -1 ? 1 : 2);
			bits.put(3, walk);
			if (run != -1) {
				bits.put(3, run);
			}
			bits.put(1, ownMasks ? 1 : 0);
		}
		if (ownMasks) {
			playerMasks(masks, own, null);
		}
		Map<Integer, Actor> seen = playersSeenBy(session);
		known(bits, masks, view.players, seen, true);
		for (Actor other : seen.values()) {
			if (!view.players.containsKey(other.index) && view.players.size() < 255) {
				bits.put(11, other.index);
				bits.put(3, 6);
				bits.put(1, 1);
				bits.put(1, 1);
				bits.put(5, other.x - session.x);
				bits.put(5, other.y - session.y);
				view.players.put(other.index, new int[] { other.x, other.y, other.sequence });
				playerMasks(masks, new Event[KINDS], StandInGame.appearance(ownerOf(other).username));
			}
		}
		bits.put(11, StandInGame.END_OF_ADDED);
		bits.write(masks.toByteArray());
		return bits.bytes();
	}

	static StandInGame ownerOf(Actor actor) {
		for (Map.Entry<StandInGame, Actor> entry : PLAYERS.entrySet()) {
			if (entry.getValue() == actor) {
				return entry.getKey();
			}
		}
		throw new IllegalStateException();
	}

	/**
	 * The known list of an update: the count, then for each what changed since the client was
	 * told (its masks, player or NPC, added to masks); those gone, out of sight or too far moved
	 * for two steps are removed (a far mover is added again by the next update).
	 */
	static void known(Bits bits, ByteArrayOutputStream masks, Map<Integer, int[]> known, Map<Integer, ? extends Actor> seen,
			boolean players) {
		bits.put(8, known.size());
		for (Iterator<Map.Entry<Integer, int[]>> entries = known.entrySet().iterator(); entries.hasNext();) {
			Map.Entry<Integer, int[]> entry = entries.next();
			int[] told = entry.getValue();
			Actor actor = seen.get(entry.getKey());
			int dx = actor == null ? 0 : actor.x - told[0];
			int dy = actor == null ? 0 : actor.y - told[1];
			if (actor == null || Math.abs(dx) > 2 || Math.abs(dy) > 2) {
				bits.put(1, 1);
				bits.put(2, 3);
				entries.remove();
				continue;
			}
			Event[] events = actor.since(told[2]);
			boolean changed = any(events);
			told[0] = actor.x;
			told[1] = actor.y;
			told[2] = actor.sequence;
			if (dx == 0 && dy == 0) {
				bits.put(1, changed ? 1 : 0);
				if (changed) {
					bits.put(2, 0);
				}
			} else {
				int firstX = Integer.signum(dx);
				int firstY = Integer.signum(dy);
				boolean two = dx != firstX || dy != firstY;
				bits.put(1, 1);
				bits.put(2, two ? 2 : 1);
				bits.put(3, StandInGame.DIRECTIONS[firstX + 1 + 3 * (firstY + 1)]);
				if (two) {
					bits.put(3, StandInGame.DIRECTIONS[dx - firstX + 1 + 3 * (dy - firstY + 1)]);
				}
				bits.put(1, changed ? 1 : 0);
			}
			if (changed && players) {
				playerMasks(masks, events, null);
			} else if (changed) {
				npcMasks(masks, events);
			}
		}
	}

	static boolean any(Event[] events) {
		for (Event event : events) {
			if (event != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A player's masks in the order Mob.processPacket reads them: 8 the looks (length as 128
	 * minus it, the bytes last first), 2 public chat (the effects u16, the rank plus 128, 0 negated
	 * for typed chat, the length of the chat text StandInSocial.chatText writes), 1024 a hit (damage u16 with 128 added to the low byte, type,
	 * health, 128 minus the maximum), 512 a spot animation (id u16 low byte first plus 128, then
	 * height << 16 | delay as its bytes 2, 3, 0, 1 from the high one), 4 an animation (id u16 low
	 * byte first, the delay negated), 32 a forced text; a second mask byte (flag 16) for the bits
	 * above 255.
	 */
	static void playerMasks(ByteArrayOutputStream out, Event[] events, byte[] appearance) {
		int mask = (appearance != null ? 8 : 0) | (events[HIT] != null ? 1024 : 0) | (events[SPOT] != null ? 512 : 0)
				| (events[ANIMATION] != null ? 4 : 0) | (events[TEXT] != null ? 32 : 0) | (events[CHAT] != null ? 2 : 0);
		if (mask > 255) {
			mask |= 16;
		}
		out.write(mask);
		if (mask > 255) {
			out.write(mask >> 8);
		}
		if (appearance != null) {
			out.write(128 - appearance.length);
			for (int i = appearance.length - 1; i >= 0; i--) {
				out.write(appearance[i]);
			}
		}
		if (events[CHAT] != null) {
			byte[] text = StandInSocial.chatText(events[CHAT].text);
			out.write(events[CHAT].values[0] >> 8);
			out.write(events[CHAT].values[0]);
			out.write(events[CHAT].values[1] + 128);
			out.write(0);
			out.write(text.length);
			out.writeBytes(text);
		}
		if (events[HIT] != null) {
			int[] hit = events[HIT].values;
			out.write(hit[0] >> 8);
			out.write(hit[0] + 128);
			out.write(hit[1]);
			out.write(hit[2]);
			out.write(128 - hit[3]);
		}
		if (events[SPOT] != null) {
			int[] spot = events[SPOT].values;
			int packed = spot[1] << 16 | spot[2];
			out.write(spot[0] + 128);
			out.write(spot[0] >> 8);
			out.write(packed >> 8);
			out.write(packed);
			out.write(packed >> 24);
			out.write(packed >> 16);
		}
		if (events[ANIMATION] != null) {
			int[] animation = events[ANIMATION].values;
			out.write(animation[0]);
			out.write(animation[0] >> 8);
			out.write(-animation[1]);
		}
		if (events[TEXT] != null) {
			out.writeBytes(events[TEXT].text.getBytes(StandInLogin.TEXT));
			out.write(0);
		}
	}

	/**
	 * An NPC's masks in the order WorldComparator.readPlayerUpdates reads them: 8 a spot animation
	 * (id u16, height << 16 | delay), 2 a hit (damage plus 128, the type negated, health and
	 * maximum each u16 with 128 added to the low byte), 64 a forced text, 128 an animation (id
	 * u16, the delay plus 128).
	 */
	static void npcMasks(ByteArrayOutputStream out, Event[] events) {
		out.write((events[SPOT] != null ? 8 : 0) | (events[HIT] != null ? 2 : 0) | (events[TEXT] != null ? 64 : 0)
				| (events[ANIMATION] != null ? 128 : 0));
		if (events[SPOT] != null) {
			int[] spot = events[SPOT].values;
			int packed = spot[1] << 16 | spot[2];
			out.write(spot[0] >> 8);
			out.write(spot[0]);
			out.write(packed >> 24);
			out.write(packed >> 16);
			out.write(packed >> 8);
			out.write(packed);
		}
		if (events[HIT] != null) {
			int[] hit = events[HIT].values;
			out.write(hit[0] + 128);
			out.write(-hit[1]);
			out.write(hit[2] >> 8);
			out.write(hit[2] + 128);
			out.write(hit[3] >> 8);
			out.write(hit[3] + 128);
		}
		if (events[TEXT] != null) {
			out.writeBytes(events[TEXT].text.getBytes(StandInLogin.TEXT));
			out.write(0);
		}
		if (events[ANIMATION] != null) {
			int[] animation = events[ANIMATION].values;
			out.write(animation[0] >> 8);
			out.write(animation[0]);
			out.write(animation[1] + 128);
		}
	}

	/**
	 * The NPC update (NpcUpdate) for the client of a session whose player was placed and is at
	 * its tile of this tick: the known NPCs as the known players, the added ones (index, type,
	 * facing, no masks, the queue discarded, the offset: 15, 14, 3, 1, 1, 5, 5 bits), 32767, then
	 * the masks; null when the client knows of none and sees none.
	 */
	static synchronized byte[] npcUpdate(StandInGame session) {
		advance();
		View view = VIEWS.computeIfAbsent(session, s -> new View());
		Map<Integer, Npc> seen = new LinkedHashMap<>();
		for (Npc npc : NPCS) {
			if (distance(npc, session.x, session.y) <= VIEW) {
				seen.put(npc.index, npc);
			}
		}
		if (seen.isEmpty() && view.npcs.isEmpty()) {
			return null;
		}
		Bits bits = new Bits();
		ByteArrayOutputStream masks = new ByteArrayOutputStream();
		known(bits, masks, view.npcs, seen, false);
		for (Npc npc : seen.values()) {
			if (!view.npcs.containsKey(npc.index) && view.npcs.size() < 255) {
				bits.put(15, npc.index);
				bits.put(14, npc.type);
				bits.put(3, 6);
				bits.put(1, 0);
				bits.put(1, 1);
				bits.put(5, npc.x - session.x);
				bits.put(5, npc.y - session.y);
				view.npcs.put(npc.index, new int[] { npc.x, npc.y, npc.sequence });
			}
		}
		bits.put(15, NpcUpdate.END_OF_ADDED);
		bits.write(masks.toByteArray());
		return bits.bytes();
	}

	/** Bits written high bit first, then whole bytes after them. */
	static final class Bits {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int current;
		int used;

		void put(int count, int value) {
			for (int bit = count - 1; bit >= 0; bit--) {
				current = current << 1 | value >> bit & 1;
				if (++used == 8) {
					bytes.write(current);
					current = used = 0;
				}
			}
		}

		/** Ends the bits at a whole byte, then writes data. */
		void write(byte[] data) {
			if (used > 0) {
				bytes.write(current << 8 - used);
				current = used = 0;
			}
			bytes.writeBytes(data);
		}

		byte[] bytes() {
			return bytes.toByteArray();
		}
	}
}
