public class ActorState {
	String[] optionNames;
	int stateFlags = 1426616623;
	int[] frameDurations;
	final static int PRIORITY_LIMIT = 25;
	static BufferCache sharedCache;
	ObjDefinition animation;
	static final int DEFAULT_PRIORITY = 8;

	ActorState() {
	}

	public static void flushPending(int guard) {
		ItemType.cache.reset();
	}

	static void updateSequenceState(Player player, int sequenceId, int delay, byte guard) {
		// The same running sequence restarts according to its definition. Mode 1 restarts fully
		// with the new delay, mode 2 resets only the step, and other modes carry on.
		if (player.sequenceId * 495733559 == sequenceId && sequenceId != -1) {
			int restartMode = SequenceDefinitions.getItemDefinition(sequenceId, (byte) -15).type * 1860893587;
			if (restartMode == 1) {
				player.sequenceFrame = 0;
				player.sequenceDelay = 0;
				player.sequenceStart = delay * 493551219;
				player.sequenceStep = 0;
			}

			if (restartMode == 2) {
				player.sequenceStep = 0;
			}
		} else if (sequenceId == -1
				|| player.sequenceId * 495733559 == -1
				|| SequenceDefinitions.getItemDefinition(sequenceId, (byte) -66).priority * 2095583033 >= SequenceDefinitions.getItemDefinition(
						player.sequenceId * 495733559, (byte) 2).priority * 2095583033) {
			// a new sequence replaces the current one only with equal or higher priority
			player.sequenceId = -1551541625 * sequenceId;
			player.sequenceFrame = 0;
			player.sequenceDelay = 0;
			player.sequenceStart = delay * 493551219;
			player.sequenceStep = 0;
			// Passing -1 always clears the sequence, since that test comes first.
			player.sequenceCount = player.sequenceDefault * 1361288729;
		}

	}
}
