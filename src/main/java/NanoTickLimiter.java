/**
 * Paces a loop with System.nanoTime. sleepTicks sleeps until the stored target time, or for
 * minSleepMillis if that is longer, then steps the target forward one tickInterval per counted
 * tick and returns the count.
 */
public class NanoTickLimiter extends TickLimiter {

	long lastNanos = System.nanoTime() * -25805572797132529L;

	@Override
	public void resetTimer(int guard) {
		this.lastNanos = System.nanoTime() * -25805572797132529L;
	}

	NanoTickLimiter() {
	}

	@Override
	int sleepTicks(int tickInterval, int minSleepMillis, int guard) {
		long minDelay = minSleepMillis * 1000000L;
		long delay = 6833613739162680815L * this.lastNanos - System.nanoTime();
		if (delay < minDelay) {
			delay = minDelay;
		}

		TimeUtil.sleep(delay / 1000000L);
		long now = System.nanoTime();
		int ticks;
		// At least one and at most ten ticks are counted per call.
		for (ticks = 0; ticks < 10 && (ticks < 1 || 6833613739162680815L * this.lastNanos < now); ++ticks) {
			this.lastNanos += (long) tickInterval * 1422161987133710784L;
		}

		// Still behind after the tick loop ends: the target jumps to now, so missed ticks are
		// dropped rather than replayed on later calls.
		if (6833613739162680815L * this.lastNanos < now) {
			this.lastNanos = now * -25805572797132529L;
		}

		return ticks;
	}
}
