/**
 * Holds the only reference to the running pointer sampler; its constructor throws, so it is never
 * instantiated.
 */
public class MouseRecorder {
	// The running pointer sampler, null when none runs
	static InputSampler instance;

	MouseRecorder() throws Throwable {
		throw new Error();
	}
}
