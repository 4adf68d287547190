import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the game server's stand-in: the locs of its world (walls, doors, trees, decorations).
 * Their types go in the config archive (group 6, as ObjectType.decodeField reads them) and
 * their models in archive 7 (plain boxes in StandInModels' layout). The area's loc groups
 * (StandInLoginArea.locations) hold the locs of -Dlocs (id:x:y:type:rotation in world tiles,
 * comma separated; by default a walled yard with a door east of the start tile, a tree and a
 * signpost with a map icon; an empty value places none). A region far off (TEMPLATE_X,
 * TEMPLATE_Y) holds a pattern of walls and trees on uneven ground (heights the client works out
 * itself) that ::chunks builds a region from (StandInEffects).
 *
 * The world's locs are kept here with their changes: a door's Open (46) puts the open door in
 * its place a quarter turned (199) and its Close the closed one back; ::loc id [type] [rotation]
 * puts a loc on the player's tile, ::unloc [layer] takes the one there away (140); an examine
 * (75) answers with the type's text. Each change goes to the clients whose scene holds the tile
 * (153, then the zone packet); a client that has built its region (93) is sent the changes made
 * since start in one batch per zone (98). A client in a region built from chunks is sent none.
 */
class StandInLocs {

	// loc types
	static final int WALL = 0;
	static final int DOOR = 1;
	static final int OPEN_DOOR = 2;
	static final int TREE = 3;
	static final int SIGNPOST = 4;

	/** Per type: name, examine text, natural loc type, first option, its model (of the four below). */
	static final Object[][] TYPES = { { "Wall", "A sturdy wall.", 0, null, 0 }, { "Door", "A wooden door.", 0, "Open", 1 },
		{ "Door", "The door stands open.", 0, "Close", 1 }, { "Tree", "A leafy tree.", 10, null, 2 },
		{ "Signpost", "It points the way.", 22, null, 3 } };

	/** The first model id of the locs' models in archive 7 (after StandInModels' ones). */
	static int firstModel;

	/** The region the chunk-built region's chunks come from (region coordinates). */
	static final int TEMPLATE_X = 40;
	static final int TEMPLATE_Y = 40;

	static final int ADD_LOC = 199;
	static final int REMOVE_LOC = 140;
	static final int ZONE = 153;
	static final int ZONE_BATCH = 98;
	static final int ZONE_CLEAR = 71;
	static final int REGION_BUILT = 93;
	static final int[] LAYERS = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };

	/** A loc on a tile: its type id, loc type and rotation (id -1: none). */
	static final class Loc {
		final int plane;
		final int x;
		final int y;
		final int id;
		final int type;
		final int rotation;

		Loc(int plane, int x, int y, int id, int type, int rotation) {
			this.plane = plane;
			this.x = x;
			this.y = y;
			this.id = id;
			this.type = type;
			this.rotation = rotation;
		}

		int layer() {
			return LAYERS[type];
		}

		long key() {
			return StandInLocs.key(plane, x, y, layer());
		}
	}

	static long key(int plane, int x, int y, int layer) {
		return ((long) plane << 40) + ((long) x << 24) + ((long) y << 8) + layer;
	}

	/** The locs of the map (the area's loc groups) and the world's locs now, by tile and layer. */
	static final Map<Long, Loc> MAP = place(System.getProperty("locs"));
	static final Map<Long, Loc> NOW = new ConcurrentHashMap<>(MAP);
	/** The clients in a region built from chunks: the world's contents are not theirs. */
	static final Set<StandInGame> IN_CHUNKS = ConcurrentHashMap.newKeySet();

	static Map<Long, Loc> place(String setting) {
		Map<Long, Loc> locs = new TreeMap<>();
		if (setting == null) {
			setting = yard(StandInLoginArea.START_X + 4, StandInLoginArea.START_Y - 2) + TREE + ":" + (StandInLoginArea.START_X - 3)
					+ ":" + (StandInLoginArea.START_Y - 4) + ":10:0," + SIGNPOST + ":" + (StandInLoginArea.START_X + 2) + ":"
					+ (StandInLoginArea.START_Y - 4) + ":22:0";
		}
		for (String entry : setting.split(",")) {
			if (!entry.isBlank()) {
				String[] parts = entry.trim().split(":");
				int[] value = new int[parts.length];
				for (int i = 0; i < parts.length; i++) {
					value[i] = Integer.parseInt(parts[i]);
				}
				Loc loc = new Loc(StandInLoginArea.PLANE, value[1], value[2], value[0], value[3], value[4]);
				locs.put(loc.key(), loc);
			}
		}
		return locs;
	}

	/**
	 * A yard of 5 x 5 tiles from its south-west corner: corner walls (type 2, the rotation's edge
	 * and the next: 3 south and west, 0 west and north, 1 north and east, 2 east and south),
	 * straight walls between (type 0 on the west, north, east, south edge for 0 to 3) and a door
	 * in the middle of the west side.
	 */
	static String yard(int x, int y) {
		StringBuilder locs = new StringBuilder();
		int[][] corners = { { 0, 0, 3 }, { 0, 4, 0 }, { 4, 4, 1 }, { 4, 0, 2 } };
		for (int[] corner : corners) {
			locs.append(WALL + ":" + (x + corner[0]) + ":" + (y + corner[1]) + ":2:" + corner[2] + ",");
		}
		for (int i = 1; i < 4; i++) {
			locs.append((i == 2 ? DOOR : WALL) + ":" + x + ":" + (y + i) + ":0:0,");
			locs.append(WALL + ":" + (x + i) + ":" + (y + 4) + ":0:1,");
			locs.append(WALL + ":" + (x + 4) + ":" + (y + i) + ":0:2,");
			locs.append(WALL + ":" + (x + i) + ":" + y + ":0:3,");
		}
		return locs.toString();
	}

	/** The types (config group 6), their models and the template region's map groups. */
	static void fill(StandInCache cache) {
		try {
			firstModel = cache.archives.get(7).size();
			for (byte[] model : models()) {
				cache.add(7, "", model);
			}
			byte[][] types = new byte[TYPES.length][];
			for (int id = 0; id < TYPES.length; id++) {
				types[id] = type(id);
			}
			StandInModels.config(cache, 6, types);
			cache.add(5, "m" + TEMPLATE_X + "_" + TEMPLATE_Y, templateTerrain());
			cache.add(5, "l" + TEMPLATE_X + "_" + TEMPLATE_Y, encode(template(), TEMPLATE_X, TEMPLATE_Y));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The models: a wall on the west edge, a door, a tree, a signpost (the tile's centre at 0, 0; rotation turns them). */
	static byte[][] models() throws IOException {
		return new byte[][] { StandInModels.box(-64, -48, 0, 240, -64, 64, 7 << 10 | 1 << 7 | 70, StandInModels.LOWER),
			StandInModels.box(-64, -56, 0, 200, -56, 56, 8 << 10 | 4 << 7 | 40, StandInModels.LOWER),
			StandInModels.box(-40, 40, 0, 320, -40, 40, 18 << 10 | 5 << 7 | 45, StandInModels.LOWER),
			StandInModels.box(-8, 8, 0, 120, -8, 8, 8 << 10 | 3 << 7 | 60, StandInModels.LOWER) };
	}

	/**
	 * A loc type: 1 its model for its natural type (a wall's also for type 2, the corner), 2 the
	 * name, 30 the first option; a tree 68 map scene 0, a signpost 60 map function 0; 0 ends.
	 */
	static byte[] type(int id) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Object[] type = TYPES[id];
		int model = firstModel + (Integer) type[4];
		int natural = (Integer) type[2];
		bytes.write(1);
		bytes.write(id == WALL ? 2 : 1);
		bytes.write(model >> 8);
		bytes.write(model);
		bytes.write(natural);
		if (id == WALL) {
			bytes.write(model >> 8);
			bytes.write(model);
			bytes.write(2);
		}
		bytes.write(2);
		bytes.writeBytes(((String) type[0]).getBytes(StandardCharsets.ISO_8859_1));
		bytes.write(0);
		if (type[3] != null) {
			bytes.write(30);
			bytes.writeBytes(((String) type[3]).getBytes(StandardCharsets.ISO_8859_1));
			bytes.write(0);
		}
		if (id == TREE) {
			bytes.write(68);
			bytes.write(0);
			bytes.write(0);
		}
		if (id == SIGNPOST) {
			bytes.write(60);
			bytes.write(0);
			bytes.write(0);
		}
		bytes.write(0);
		return bytes.toByteArray();
	}

	/**
	 * A loc group as the region's build reads it: per type id (ascending) the id's step from the
	 * last (a smart, from -1), then per loc (ascending position: plane << 12 | x << 6 | y, local to
	 * the region) its step from the last plus 1 and its type << 2 | rotation; 0 ends each list.
	 */
	static byte[] encode(List<Loc> locs, int regionX, int regionY) {
		Map<Integer, Map<Integer, Integer>> byId = new TreeMap<>();
		for (Loc loc : locs) {
			if (loc.id >= 0 && loc.x >> 6 == regionX && loc.y >> 6 == regionY) {
				int position = loc.plane << 12 | (loc.x & 63) << 6 | loc.y & 63;
				byId.computeIfAbsent(loc.id, id -> new TreeMap<>()).put(position, loc.type << 2 | loc.rotation);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int lastId = -1;
		for (Map.Entry<Integer, Map<Integer, Integer>> id : byId.entrySet()) {
			smart(bytes, id.getKey() - lastId);
			lastId = id.getKey();
			int lastPosition = 0;
			for (Map.Entry<Integer, Integer> loc : id.getValue().entrySet()) {
				smart(bytes, loc.getKey() - lastPosition + 1);
				lastPosition = loc.getKey();
				bytes.write(loc.getValue());
			}
			bytes.write(0);
		}
		bytes.write(0);
		return bytes.toByteArray();
	}

	/** A smart: one byte below 128, else two with 32768 added. */
	static void smart(ByteArrayOutputStream out, int value) {
		if (value < 128) {
			out.write(value);
		} else {
			out.write(value + 32768 >> 8);
			out.write(value);
		}
	}

	/** The area's loc group of one region (StandInLoginArea.locations). */
	static byte[] locations(int region) {
		return encode(new ArrayList<>(MAP.values()), region >> 8, region & 0xff);
	}

	/**
	 * The template region's locs: in each of its 8 x 8 chunks a wall along the west edge of
	 * local x 1 (y 1 to 5) and along the south edge of y 1 (x 2 to 4), and a tree at 5, 5, so a
	 * chunk turned shows its wall turned.
	 */
	static List<Loc> template() {
		List<Loc> locs = new ArrayList<>();
		for (int chunkX = 0; chunkX < 8; chunkX++) {
			for (int chunkY = 0; chunkY < 8; chunkY++) {
				int x = TEMPLATE_X * 64 + chunkX * 8;
				int y = TEMPLATE_Y * 64 + chunkY * 8;
				for (int i = 1; i <= 5; i++) {
					locs.add(new Loc(0, x + 1, y + i, WALL, 0, 0));
				}
				for (int i = 2; i <= 4; i++) {
					locs.add(new Loc(0, x + i, y + 1, WALL, 0, 3));
				}
				locs.add(new Loc(0, x + 5, y + 5, TREE, 10, 0));
			}
		}
		return locs;
	}

	/**
	 * The template region's terrain: each tile of plane 0 has underlay 1 and no stored height
	 * (opcode 0: the client works one out from the terrain's noise); the planes above are empty.
	 */
	static byte[] templateTerrain() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int plane = 0; plane < 4; plane++) {
			for (int tile = 0; tile < 64 * 64; tile++) {
				if (plane == 0) {
					bytes.write(82);
					bytes.write(1);
				}
				bytes.write(0);
			}
		}
		return bytes.toByteArray();
	}

	/** Its commands and handlers, and those of the ground items and the effects. */
	static void register() {
		StandInGroundItems.register();
		StandInEffects.register();
		StandInCommands.register("loc", "loc id [type] [rot]: a loc on your tile (0 wall, 1 door, 3 tree, 4 sign)",
				(session, args) -> {
					int id = Integer.parseInt(args[0]);
					int type = args.length > 1 ? Integer.parseInt(args[1]) : (Integer) TYPES[id][2];
					int rotation = args.length > 2 ? Integer.parseInt(args[2]) : 0;
					change(new Loc(plane(session), session.x, session.y, id, type, rotation));
				});
		StandInCommands.register("unloc", "unloc [layer]: takes away the loc on your tile (layer 0 to 3)",
				(session, args) -> {
					for (int layer = 0; layer < 4; layer++) {
						Loc loc = NOW.get(key(plane(session), session.x, session.y, layer));
						if (loc != null && loc.id >= 0 && (args.length == 0 || Integer.parseInt(args[0]) == layer)) {
							change(new Loc(loc.plane, loc.x, loc.y, -1, loc.type, loc.rotation));
							return;
						}
					}
					session.message("No loc on your tile.");
				});
		StandInGame.on(46, StandInLocs::firstOption);
		StandInGame.on(75, (session, body) -> {
			int id = (body[0] & 0xff) + ((body[1] & 0xff) << 8);
			session.message(id >= 0 && id < TYPES.length ? (String) TYPES[id][1] : "Nothing is known of it.");
		});
		StandInGame.on(REGION_BUILT, (session, body) -> sync(session));
	}

	/**
	 * 46, a loc's first option: y, x (low byte first), the type id (low byte plus 128) and the
	 * run key. A door opens (Open) or closes (Close) in its place; other locs have no first option.
	 */
	static void firstOption(StandInGame session, byte[] body) throws IOException {
		int y = (body[0] & 0xff) << 8 | body[1] & 0xff;
		int x = (body[2] & 0xff) | (body[3] & 0xff) << 8;
		int id = (body[4] & 0xff) << 8 | body[5] - 128 & 0xff;
		Loc loc = NOW.get(key(plane(session), x, y, 0));
		System.out.println(session.peer + ": '" + session.username + "' chose the first option of loc " + id + " at " + x + ", " + y);
		if (IN_CHUNKS.contains(session) || loc == null || loc.id != id || (id != DOOR && id != OPEN_DOOR)) {
			session.message("Nothing interesting happens.");
			arrived(session);
			return;
		}
		// the door swings a quarter turn about its tile
		boolean open = id == DOOR;
		change(new Loc(loc.plane, x, y, open ? OPEN_DOOR : DOOR, loc.type, loc.rotation + (open ? 1 : 3) & 3));
		arrived(session);
	}

	static final int FLAG = 102;

	/** The action is done where the player stands: the minimap's flag goes (102, 255 for none). */
	static void arrived(StandInGame session) throws IOException {
		session.send(FLAG, new byte[] { (byte) 255, (byte) 255 });
	}

	/** Makes a change to the world's locs and tells each client that can see it. */
	static void change(Loc loc) throws IOException {
		NOW.put(loc.key(), loc);
		for (StandInGame session : StandInGame.SESSIONS) {
			if (sees(session, loc.plane, loc.x, loc.y)) {
				zone(session, loc.x, loc.y, loc.id >= 0 ? ADD_LOC : REMOVE_LOC, locPacket(loc));
			}
		}
	}

	/**
	 * Whether the tile is in the session's scene (the area's: all start there) on the plane its
	 * player is on, and the world's contents are its (not a region built from chunks).
	 */
	static boolean sees(StandInGame session, int plane, int x, int y) {
		int localX = x - StandInLoginArea.baseX();
		int localY = y - StandInLoginArea.baseY();
		return !IN_CHUNKS.contains(session) && plane(session) == plane && localX >= 0 && localY >= 0
				&& localX < StandInGame.SCENE_SIZE && localY < StandInGame.SCENE_SIZE;
	}

	/** The plane each player was moved to (StandInEffects' ::tele); the area's plane by default. */
	static final Map<StandInGame, Integer> PLANES = new ConcurrentHashMap<>();

	static int plane(StandInGame session) {
		return PLANES.getOrDefault(session, StandInLoginArea.PLANE);
	}

	/**
	 * 199 adds a loc (type << 2 | rotation negated, the id low byte first plus 128, the tile's
	 * offset in its zone plus 128); 140 removes one (type << 2 | rotation plus 128, the offset
	 * negated).
	 */
	static byte[] locPacket(Loc loc) {
		int shape = loc.type << 2 | loc.rotation;
		if (loc.id >= 0) {
			return new byte[] { (byte) -shape, (byte) (loc.id + 128), (byte) (loc.id >> 8), (byte) (offset(loc.x, loc.y) + 128) };
		}
		return new byte[] { (byte) (shape + 128), (byte) -offset(loc.x, loc.y) };
	}

	/** A tile's offset in its zone (8 x 8 tiles): x << 4 | y. */
	static int offset(int x, int y) {
		return (x & 7) << 4 | y & 7;
	}

	/** Sends a zone packet: 153 the zone's corner in the scene (each 128 minus it), then the packet. */
	static void zone(StandInGame session, int x, int y, int opcode, byte[] body) throws IOException {
		int zoneX = x - StandInLoginArea.baseX() & ~7;
		int zoneY = y - StandInLoginArea.baseY() & ~7;
		synchronized (session.outCipher) {
			session.send(ZONE, new byte[] { (byte) (128 - zoneX), (byte) (128 - zoneY) });
			session.send(opcode, body);
		}
	}

	/**
	 * A client built its region (93): the changes to the locs and the ground items on the ground
	 * now are sent, a batch (98) per zone that has any: the zone's corner (y plus 128, 128 minus x)
	 * then each zone packet's opcode and body.
	 */
	static void sync(StandInGame session) throws IOException {
		IN_CHUNKS.removeIf(other -> !StandInGame.SESSIONS.contains(other));
		PLANES.keySet().removeIf(other -> !StandInGame.SESSIONS.contains(other));
		if (IN_CHUNKS.contains(session)) {
			return;
		}
		Map<Integer, ByteArrayOutputStream> zones = new TreeMap<>();
		for (Loc loc : NOW.values()) {
			Loc original = MAP.get(loc.key());
			boolean changed = original == null ? loc.id >= 0
					: original.id != loc.id || original.type != loc.type || original.rotation != loc.rotation;
			if (changed && sees(session, loc.plane, loc.x, loc.y)) {
				batch(zones, loc.x, loc.y, loc.id >= 0 ? ADD_LOC : REMOVE_LOC, locPacket(loc));
			}
		}
		StandInGroundItems.sync(session, zones);
		for (Map.Entry<Integer, ByteArrayOutputStream> zone : zones.entrySet()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write((zone.getKey() & 0xffff) + 128);
			body.write(128 - (zone.getKey() >> 16));
			body.writeBytes(zone.getValue().toByteArray());
			session.send(ZONE_BATCH, body.toByteArray());
		}
	}

	/** Adds a zone packet to the batch of its zone (keyed by its corner in the scene, x << 16 | y). */
	static void batch(Map<Integer, ByteArrayOutputStream> zones, int x, int y, int opcode, byte[] body) {
		int zone = (x - StandInLoginArea.baseX() & ~7) << 16 | y - StandInLoginArea.baseY() & ~7;
		ByteArrayOutputStream packets = zones.computeIfAbsent(zone, z -> new ByteArrayOutputStream());
		packets.write(opcode);
		packets.writeBytes(body);
	}
}
