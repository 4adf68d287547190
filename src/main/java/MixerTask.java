/**
 * An event queued in AudioMixer2, ordered by delay (in samples). execute returns the delay until
 * the next run, or a negative value to remove the event.
 */
public abstract class MixerTask extends BaseLink {
	int delay;

	abstract int execute(AudioMixer2 mixer);

	abstract void onRemoved();
}
