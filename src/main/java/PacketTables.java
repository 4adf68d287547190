/**
 * Per-opcode sizes of the packets the game server sends (-1 a byte of length follows, -2 a short
 * of length), and the clock offset of the exchange offers.
 */
public class PacketTables {

	static int[] stackDeltas = new int[256];
	static long offerTimeOffset;
}
