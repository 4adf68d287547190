/**
 * Per-opcode sizes of the packets the game server sends (-1 a byte of length follows, -2 a short
 * of length), and the clock offset of the exchange offers.
 */
public class PacketTables {

	/*
	 * Derived from what each handler in Mob.processPacket (and SceneUpdates.handleSceneUpdate for
	 * the zone packets) reads: the sum of its fixed reads (byte variants 1, short variants 2,
	 * medium 3, int variants 4, long 8), or the longest branch where the reads depend on a kind
	 * read first (179, hint arrow: 6, shorter kinds padded); -2 where the handler reads to the end
	 * of the packet or loops over entries (region, player update, containers, interface tree,
	 * friends, ignores, clan channel, scripts, zone batch, screen mode update); -1 where it reads
	 * strings or a choice of layouts of unknown length (messages, chat, clan member, offers, world
	 * hop, player option, text). Opcodes no handler knows stay 0 (an unknown opcode is reported
	 * and ends the session).
	 */
	static int[] stackDeltas = new int[256];
	/**
	 * Static, so one value is shared by every user; the static block below never sets it, so it
	 * stays 0 until something assigns it.
	 */
	static long offerTimeOffset;

	static {
		// Each pair is { opcode, size }; opcodes index stackDeltas directly, so each must lie in 0
		// to 255, and an opcode missing from the list keeps the array's default of 0.
		int[][] sizes = {
			{ 6, 3 }, { 8, 4 }, { 9, 0 }, { 13, -2 }, { 19, 8 }, { 20, -1 }, { 27, 8 }, { 30, 0 },
			{ 33, 0 }, { 37, -2 }, { 42, 2 }, { 45, 1 }, { 47, 5 }, { 51, 6 }, { 64, 0 }, { 67, 6 },
			{ 71, 2 }, { 75, 3 }, { 78, 7 }, { 84, 4 }, { 86, -1 }, { 94, -1 }, { 95, 1 }, { 97, -2 },
			{ 98, -2 }, { 102, 2 }, { 110, 2 }, { 112, 4 }, { 117, -2 }, { 120, 2 }, { 121, -2 },
			{ 122, 0 }, { 127, 6 }, { 129, -1 }, { 132, -2 }, { 133, -1 }, { 139, 0 }, { 141, -2 },
			{ 146, -2 }, { 147, 6 }, { 149, 2 }, { 150, 12 }, { 153, 2 }, { 154, 10 }, { 162, -2 },
			{ 165, 5 }, { 166, 8 }, { 172, 0 }, { 179, 6 }, { 183, 4 }, { 186, 6 }, { 187, -2 },
			{ 190, 6 }, { 197, 2 }, { 198, 4 }, { 203, 10 }, { 211, 28 }, { 212, -2 }, { 217, 0 },
			{ 220, 1 }, { 221, 6 }, { 225, -1 }, { 234, -2 }, { 237, -1 }, { 241, -2 }, { 242, -1 },
			{ 252, 6 }, { 253, 2 }, { 254, 5 },
			// reflection checks (ReflectionChecks.read)
			{ 233, -2 },
			// zone packets, also sent alone
			{ 25, 5 }, { 28, 14 }, { 38, 4 }, { 140, 2 }, { 145, 6 }, { 161, 3 }, { 185, 15 },
			{ 191, 5 }, { 199, 4 }, { 249, 7 } };
		// Pairs are applied in list order, so an opcode listed twice would take the later size;
		// the npc update is set after the loop and so overrides any pair for NpcUpdate.OPCODE.
		for (int[] entry : sizes) {
			stackDeltas[entry[0]] = entry[1];
		}
		// the npc update (NpcUpdate), in the player update's shape
		stackDeltas[NpcUpdate.OPCODE] = -2;
	}
}
