import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the game server's stand-in: the items lying on the ground, a pile of them per tile in
 * the order they were dropped. An item dropped from the inventory (StandInItems) or with
 * "::drop id [amount]" lands on the player's tile: a new item on the pile (191), or more of a
 * stacking one the pile holds (249, its old and new amount; the packets carry up to 65535, the
 * pile keeps the whole amount). A ground item's Take (108) walks the player to its tile and puts the item in
 * its inventory, off the pile (161), the minimap's flag cleared (102); with no room it stays.
 * Each change goes to the clients whose
 * scene holds the tile (StandInLocs.sees); a client that has built its region is sent the
 * piles with the loc changes (StandInLocs.sync).
 */
class StandInGroundItems {

	static final int ADD = 191;
	static final int AMOUNT = 249;
	static final int REMOVE = 161;
	static final int TAKE = 108;

	/** The piles by tile (StandInLocs.key with layer 0): each item's id and amount. */
	static final Map<Long, List<int[]>> PILES = new ConcurrentHashMap<>();

	static void register() {
		StandInCommands.register("drop", "drop id [amount]: drops an item on your tile", (session, args) -> drop(session,
				StandInLocs.plane(session), session.x, session.y, Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1));
		StandInGame.on(TAKE, StandInGroundItems::take);
	}

	/** Drops an item on a tile: on top of the pile, or added to the amount of the same item there. */
	static void drop(StandInGame dropper, int plane, int x, int y, int id, int amount) throws IOException {
		int[] item = null;
		int old = -1;
		synchronized (PILES) {
			List<int[]> pile = PILES.computeIfAbsent(StandInLocs.key(plane, x, y, 0), key -> new ArrayList<>());
			for (int[] held : pile) {
				if (held[0] == id && StandInItems.stacks(id)) {
					item = held;
					old = held[1];
					held[1] = (int) Math.min(Integer.MAX_VALUE, (long) held[1] + amount);
				}
			}
			if (item == null) {
				item = new int[] { id, amount };
				pile.add(item);
			}
		}
		System.out.println(dropper.peer + ": '" + dropper.username + "' dropped " + amount + " x item " + id + " at " + x + ", " + y);
		for (StandInGame session : StandInGame.SESSIONS) {
			if (StandInLocs.sees(session, plane, x, y)) {
				StandInLocs.zone(session, x, y, old == -1 ? ADD : AMOUNT, old == -1 ? added(x, y, item) : amount(x, y, id, old, item[1]));
			}
		}
	}

	/**
	 * 108, a ground item's Take: the item id, x and y (low byte first), the run key (128 minus
	 * it). The player walks to the tile and the item goes from the pile to its inventory.
	 */
	static void take(StandInGame session, byte[] body) throws IOException {
		int id = (body[0] & 0xff) << 8 | body[1] & 0xff;
		int x = body[2] & 0xff | (body[3] & 0xff) << 8;
		int y = body[4] & 0xff | (body[5] & 0xff) << 8;
		int plane = StandInLocs.plane(session);
		int[] taken = null;
		List<Integer> slots = List.of();
		synchronized (PILES) {
			List<int[]> pile = PILES.get(StandInLocs.key(plane, x, y, 0));
			for (int i = 0; pile != null && i < pile.size() && !StandInLocs.IN_CHUNKS.contains(session); i++) {
				if (pile.get(i)[0] == id) {
					taken = pile.get(i);
					slots = StandInItems.inventory(session).add(id, taken[1]);
					break;
				}
			}
			if (!slots.isEmpty()) {
				remove(plane, x, y, taken);
			}
		}
		StandInLocs.arrived(session);
		if (slots.isEmpty()) {
			session.message(taken == null ? "It is gone." : "Your inventory is full.");
			return;
		}
		StandInItems.sendSlots(session, slots);
		synchronized (session) {
			session.targetX = x;
			session.targetY = y;
		}
		System.out.println(session.peer + ": '" + session.username + "' took " + taken[1] + " x item " + id + " at " + x + ", " + y);
	}

	/** Takes an item off its pile and tells each client that sees the tile (161: the id low byte first, the offset negated). */
	static void remove(int plane, int x, int y, int[] item) throws IOException {
		synchronized (PILES) {
			List<int[]> pile = PILES.get(StandInLocs.key(plane, x, y, 0));
			if (pile == null || !pile.remove(item)) {
				return;
			}
		}
		for (StandInGame other : StandInGame.SESSIONS) {
			if (StandInLocs.sees(other, plane, x, y)) {
				StandInLocs.zone(other, x, y, REMOVE, new byte[] { (byte) item[0], (byte) (item[0] >> 8), (byte) -StandInLocs.offset(x, y) });
			}
		}
	}

	/** 191: the amount, the id low byte first, the tile's offset in its zone. */
	static byte[] added(int x, int y, int[] item) {
		int amount = Math.min(65535, item[1]);
		return new byte[] { (byte) (amount >> 8), (byte) amount, (byte) item[0], (byte) (item[0] >> 8), (byte) StandInLocs.offset(x, y) };
	}

	/** 249: the offset, the id, the old and the new amount. */
	static byte[] amount(int x, int y, int id, int old, int now) {
		old = Math.min(65535, old);
		now = Math.min(65535, now);
		return new byte[] { (byte) StandInLocs.offset(x, y), (byte) (id >> 8), (byte) id, (byte) (old >> 8), (byte) old, (byte) (now >> 8),
			(byte) now };
	}

	/** The piles a client that built its region can see, each item as a 191 in its zone's batch. */
	static void sync(StandInGame session, Map<Integer, ByteArrayOutputStream> zones) {
		synchronized (PILES) {
			for (Map.Entry<Long, List<int[]>> pile : PILES.entrySet()) {
				int plane = (int) (pile.getKey() >> 40);
				int x = (int) (pile.getKey() >> 24 & 0xffff);
				int y = (int) (pile.getKey() >> 8 & 0xffff);
				for (int[] item : pile.getValue()) {
					if (StandInLocs.sees(session, plane, x, y)) {
						StandInLocs.batch(zones, x, y, ADD, added(x, y, item));
					}
				}
			}
		}
	}
}
