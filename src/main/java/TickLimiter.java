// Tick limiter of the main loop: how many game ticks are due, sleeping until the first one.
public abstract class TickLimiter {

	/**
	 * Subclasses supply the timing; nothing here defines what guard does.
	 */
	public abstract void resetTimer(int guard);

	abstract int sleepTicks(int tickInterval, int minSleepMillis, int guard);
}
