/**
 * An event queued in StreamMixer, ordered by delay (in samples). execute returns the delay until
 * the next run, or a negative value to remove the event.
 */
public abstract class MixerTask extends BaseLink {
	/**
	 * Samples left before execute is due; this is the value the queue orders events by.
	 */
	int delay;

	abstract int execute(StreamMixer mixer);

	abstract void onRemoved();
}
