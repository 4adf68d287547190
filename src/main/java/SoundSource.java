/**
 * Sound data that streams play from. consumed counts what the mixer has taken from it in the
 * current pass.
 */
public class SoundSource {
	int consumed;

	/**
	 * Nothing is set here; consumed starts at 0.
	 */
	SoundSource() {
	}
}
