import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Part of the game server's stand-in: what it shows in the world for a moment or points at,
 * and where it puts the player. "::projectile dx dy [graphic]" sends a projectile (185) from the
 * player's tile to the tile dx, dy from it, "::projectile npc [graphic]" one after the nearest
 * NPC; "::tilegfx dx dy [graphic] [height]" plays a spot animation on a tile (145); both use
 * StandInModels' spot animation 0 by default. "::hint tile dx dy [position] [height]" sets the
 * hint arrow (179) over a tile (position 2 its middle, 3 to 6 the middle of its west, east,
 * south, north side),
 * "::hint npc" over the nearest NPC, "::hint player name" over another player, "::hint off"
 * clears it. "::tele x y [plane]" moves the player to a tile of its scene (75). "::chunks" builds
 * the player's region from chunks of StandInLocs' template region, each turned a quarter more
 * than the one before (37), "::chunks off" builds the area's region again (212).
 */
class StandInEffects {

	static final int PROJECTILE = 185;
	static final int TILE_GRAPHIC = 145;
	static final int HINT = 179;
	static final int TELEPORT = 75;
	static final int CHUNK_REGION = 37;

	static void register() {
		StandInCommands.register("projectile", "projectile dx dy|npc [graphic]: a projectile from your tile",
				StandInEffects::projectile);
		StandInCommands.register("tilegfx", "tilegfx dx dy [graphic] [height]: a spot animation on a tile near you",
				(session, args) -> {
					int x = session.x + Integer.parseInt(args[0]);
					int y = session.y + Integer.parseInt(args[1]);
					int graphic = args.length > 2 ? Integer.parseInt(args[2]) : StandInModels.HALO_SPOT;
					int height = args.length > 3 ? Integer.parseInt(args[3]) : 0;
					StandInLocs.zone(session, x, y, TILE_GRAPHIC,
							new byte[] { (byte) StandInLocs.offset(x, y), (byte) (graphic >> 8), (byte) graphic, (byte) height, 0, 0 });
				});
		StandInCommands.register("hint", "hint tile dx dy [2-6] [height] | npc | player name | off: the hint arrow",
				StandInEffects::hint);
		StandInCommands.register("tele", "tele x y [plane]: moves you to a tile of your scene", StandInEffects::teleport);
		StandInCommands.register("chunks", "chunks [off]: your region built from a far region's chunks (off: undone)",
				StandInEffects::chunks);
	}

	/**
	 * 185: the start tile's offset in its zone, the end's distance from it (signed bytes), the
	 * target (an NPC's index + 1, 0 none), the graphic, the start and end heights above the
	 * ground (in 4s), the cycles before it sets off and until it lands, its slope and how far
	 * from its start it appears.
	 */
	static void projectile(StandInGame session, String[] args) throws IOException {
		int dx;
		int dy;
		int target = 0;
		int graphicArg;
		if (args[0].equalsIgnoreCase("npc")) {
			StandInWorld.Npc npc = StandInWorld.nearestNpc(session);
			if (npc == null) {
				throw new IllegalStateException("no npc");
			}
			dx = npc.x - session.x;
			dy = npc.y - session.y;
			target = npc.index + 1;
			graphicArg = 1;
		} else {
			dx = Integer.parseInt(args[0]);
			dy = Integer.parseInt(args[1]);
			graphicArg = 2;
		}
		int graphic = args.length > graphicArg ? Integer.parseInt(args[graphicArg]) : StandInModels.HALO_SPOT;
		int distance = Math.max(Math.abs(dx), Math.abs(dy));
		int start = 20;
		int end = start + 20 + distance * 8;
		StandInLocs.zone(session, session.x, session.y, PROJECTILE,
				new byte[] { (byte) StandInLocs.offset(session.x, session.y), (byte) dx, (byte) dy, (byte) (target >> 8), (byte) target,
					(byte) (graphic >> 8), (byte) graphic, 40, 30, (byte) (start >> 8), (byte) start, (byte) (end >> 8), (byte) end, 16,
					64 });
	}

	/**
	 * 179 (6 bytes, the rest padding): the kind, then 1 an NPC's index, 2 to 6 a tile (world x,
	 * y) and the height above it, 10 a player's index; 0 clears the arrow.
	 */
	static void hint(StandInGame session, String[] args) throws IOException {
		byte[] body = new byte[6];
		switch (args[0].toLowerCase()) {
		case "tile":
			int x = session.x + Integer.parseInt(args[1]);
			int y = session.y + Integer.parseInt(args[2]);
			int height = args.length > 4 ? Integer.parseInt(args[4]) : 120;
			body = new byte[] { (byte) (args.length > 3 ? Integer.parseInt(args[3]) : 2), (byte) (x >> 8), (byte) x, (byte) (y >> 8),
				(byte) y, (byte) height };
			break;
		case "npc":
			StandInWorld.Npc npc = StandInWorld.nearestNpc(session);
			if (npc == null) {
				throw new IllegalStateException("no npc");
			}
			body[0] = 1;
			body[1] = (byte) (npc.index >> 8);
			body[2] = (byte) npc.index;
			break;
		case "player":
			StandInGame other = null;
			for (StandInGame candidate : StandInGame.SESSIONS) {
				if (candidate != session && candidate.username.trim().equalsIgnoreCase(args[1])) {
					other = candidate;
				}
			}
			if (other == null) {
				throw new IllegalArgumentException("no other player " + args[1]);
			}
			body[0] = 10;
			body[1] = (byte) (other.index >> 8);
			body[2] = (byte) other.index;
			break;
		case "off":
			break;
		default:
			throw new IllegalArgumentException(args[0]);
		}
		session.send(HINT, body);
	}

	/**
	 * 75: the scene x, the plane << 1 with 1 set (a jump, not a walk; 128 minus it), the scene y
	 * negated. The stand-in's player stands there from then on.
	 */
	static void teleport(StandInGame session, String[] args) throws IOException {
		int x = Integer.parseInt(args[0]);
		int y = Integer.parseInt(args[1]);
		int plane = args.length > 2 ? Integer.parseInt(args[2]) : StandInLocs.plane(session);
		int localX = x - StandInLoginArea.baseX();
		int localY = y - StandInLoginArea.baseY();
		if (localX < 1 || localY < 1 || localX > StandInGame.SCENE_SIZE - 2 || localY > StandInGame.SCENE_SIZE - 2 || plane < 0
				|| plane > 3) {
			throw new IllegalArgumentException("not in the scene");
		}
		synchronized (session) {
			session.x = session.targetX = x;
			session.y = session.targetY = y;
		}
		StandInLocs.PLANES.put(session, plane);
		session.send(TELEPORT, new byte[] { (byte) localX, (byte) (128 - (plane << 1 | 1)), (byte) -localY });
	}

	/**
	 * 37, a region from chunks: the chunk y (low byte plus 128), the plane (128 minus it), the
	 * player's scene y (low byte plus 128, low byte first), the chunk x, the scene x (low byte
	 * first); then for each plane, x and y of the 13 x 13 chunks a bit (1: a chunk follows) and
	 * the chunk in 26 bits (its plane << 24 | x << 14 | y << 3 | rotation << 1, in chunks of the
	 * world), whole bytes after them, and the template region's four XTEA key ints (zero). Only
	 * plane 0 has chunks. Before it each zone of the scene is cleared of the world's contents (71:
	 * the zone's y 128 minus it, x negated): the region from chunks has none of them.
	 */
	static void chunks(StandInGame session, String[] args) throws IOException {
		int localX = session.x - StandInLoginArea.baseX();
		int localY = session.y - StandInLoginArea.baseY();
		int plane = StandInLocs.plane(session);
		if (args.length > 0 && args[0].equalsIgnoreCase("off")) {
			StandInLocs.IN_CHUNKS.remove(session);
			session.send(StandInLogin.STATIC_REGION, StandInLogin.staticRegion(localX, localY, plane));
			return;
		}
		for (int zoneX = 0; zoneX < StandInGame.SCENE_SIZE; zoneX += 8) {
			for (int zoneY = 0; zoneY < StandInGame.SCENE_SIZE; zoneY += 8) {
				session.send(StandInLocs.ZONE_CLEAR, new byte[] { (byte) (128 - zoneY), (byte) -zoneX });
			}
		}
		StandInLocs.IN_CHUNKS.add(session);
		int chunkX = StandInLoginArea.chunkX();
		int chunkY = StandInLoginArea.chunkY();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(chunkY >> 8);
		body.write(chunkY + 128);
		body.write(128 - plane);
		body.write(localY + 128);
		body.write(localY >> 8);
		body.write(chunkX >> 8);
		body.write(chunkX);
		body.write(localX);
		body.write(localX >> 8);
		StandInWorld.Bits bits = new StandInWorld.Bits();
		for (int level = 0; level < 4; level++) {
			for (int x = 0; x < 13; x++) {
				for (int y = 0; y < 13; y++) {
					bits.put(1, level == 0 ? 1 : 0);
					if (level == 0) {
						int sourceX = StandInLocs.TEMPLATE_X * 8 + x % 8;
						int sourceY = StandInLocs.TEMPLATE_Y * 8 + y % 8;
						bits.put(26, sourceX << 14 | sourceY << 3 | (x + y & 3) << 1);
					}
				}
			}
		}
		bits.write(new byte[16]);
		body.writeBytes(bits.bytes());
		session.send(CHUNK_REGION, body.toByteArray());
	}
}
