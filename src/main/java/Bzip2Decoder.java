/**
 * Allocates fixed-size working state for block decoding: six groups of 258-entry code tables,
 * 256-entry symbol maps, a 4096-byte move-to-front buffer and two 18002-byte block buffers. The
 * static helpers are separate: one clears shared GameUtil collections, and one decides whether a
 * widget is drawn.
 */
public final class Bzip2Decoder {

	int hashVal;
	int bitIndex;
	int outIndex;
	int quantum;
	int valueCount;
	int blockSize;
	int alphaSize;
	int tableIndex;
	int scanIndex;
	int alphaIndex;
	byte[] outBuf;

	final int groupSize;

	byte[] input;
	int zeroRun;
	final int blockSizeBase;

	final int maxAlphaSize;

	boolean[] inUse;

	int pos;

	boolean[] inUseGroups;

	byte[] seqToUnseq;

	int endPos;

	final int bufferSize;

	byte[] mtf;

	final int blockCapacity;

	final int nGroups;

	int runCount;

	int[] mtfSymbols;

	byte[] blockBuffer;

	int phase;

	byte tableBuffer[];

	byte blockMode;

	int cftab[];

	int[] mtfBase;

	byte[][] codeLengths;

	int[][] codeValues;

	int[][] codeBases;

	int[][] codeLimits;

	int[] codeMinLengths;
	// stream positions and counters; Bzip2Decompressor keeps the ints multiplied
	int bitBuffer;
	int bitsLeft;
	int blockLimit;
	int blockPos;
	int inputCountdown;
	int inputPos;
	int lastByte;
	int maxBlockSize;
	int origPointer;
	int outPos;
	int outRemaining;
	byte runByte;
	int runRemaining;
	int symbolCount;
	int tPointer;
	int totalOut;

	Bzip2Decoder() {
		blockSizeBase = 16;
		maxAlphaSize = 258;
		nGroups = 6;
		groupSize = 50;
		bufferSize = 4096;
		blockCapacity = 18002;

		phase = 0;
		pos = 0;

		mtfSymbols = new int[256];
		cftab = new int[257];
		inUse = new boolean[256];
		inUseGroups = new boolean[16];
		seqToUnseq = new byte[256];
		mtf = new byte[4096];
		mtfBase = new int[16];
		blockBuffer = new byte[blockCapacity];
		tableBuffer = new byte[blockCapacity];
		// Every code table has one row per group, nGroups rows in all, and the byte rows share the
		// int rows' length of 258.
		codeLengths = new byte[nGroups][258];
		codeValues = new int[nGroups][258];
		codeBases = new int[nGroups][258];
		codeLimits = new int[nGroups][258];
		codeMinLengths = new int[nGroups];
	}

	/**
	 * Empties three GameUtil collections and sets loginState back to 0; the byte argument is
	 * ignored.
	 */
	static void reset(byte unused) {
		GameUtil.registry.clear();
		GameUtil.bufferPool.clear();
		GameUtil.resourceTable.clear();
		GameUtil.loginState = 0;
	}

	static Preferences cache;

	static final int LIMIT_AL = 0x33;

	static boolean shouldDraw(Widget2 widget, int unused) {
		if (client.filterWidgets) {
			if (KeyMapper.getCombatLevel(widget, 1108375652) != 0) {
				return false;
			}

			// -1112595769 is odd, so the 32-bit product is zero only when type itself is zero.
			if (widget.type * -1112595769 == 0) {
				return false;
			}
		}

		// This is reached when filtering is off or the widget passes both checks, and the result
		// is then just the widget's hidden flag.
		return widget.hidden;
	}
}
