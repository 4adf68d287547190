/**
 * The mixer that writes to the machine's sound device (javax.sound.sampled).
 */
public class PrimaryMixer extends AudioMixer {

	PrimaryMixer() {
	}
}
