/**
 * Keeps a few per-state fields plus two static helpers. One helper clears the shared item
 * definition cache. The other decides what a requested sequence does to a player's current
 * sequence: restart it in place when the same one is requested again, or replace it when the new
 * one is allowed to take over.
 */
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
		ItemDefinition.fastCache.clear();
	}

	static void updateSequenceState(Player player, int sequenceId, int delay, byte guard) {
		if (player.activeSlot * 495733559 == sequenceId && sequenceId != -1) {
			int restartMode = ObjectDefinition.getSequence(sequenceId, (byte) -15).rotZ * 1860893587;
			// When the same sequence is requested again, mode 1 zeroes the counters and stores the
			// new delay, mode 2 zeroes only stepX, and any other mode leaves the running sequence
			// untouched.
			if (restartMode == 1) {
				player.clickCount = 0;
				player.hoverX = 0;
				player.hoverY = delay * 493551219;
				player.stepX = 0;
			}

			if (restartMode == 2) {
				player.stepX = 0;
			}
		} else if (sequenceId == -1
				|| player.activeSlot * 495733559 == -1
				|| ObjectDefinition.getSequence(sequenceId, (byte) -66).ambient * 2095583033 >= ObjectDefinition.getSequence(
						player.activeSlot * 495733559, (byte) 2).ambient * 2095583033) {
			// a new sequence replaces the current one only with equal or higher priority
			player.activeSlot = -1551541625 * sequenceId;
			player.clickCount = 0;
			player.hoverX = 0;
			player.hoverY = delay * 493551219;
			player.stepX = 0;
			player.trailLength = player.historyLength * 1361288729;
		}

	}
}
