/**
 * Only holds a static mixer; constructing it always throws Error.
 */
public class SecondaryAudio {
	// The sound effects output (mixer 1)
	static AudioMixer engine;

	SecondaryAudio() throws Throwable {
		throw new Error();
	}
}
