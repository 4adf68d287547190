/**
 * Holds the window focus flag; the constructor throws, so the class is only used through its
 * static field.
 */
public class Audio {
	static boolean windowFocused;

	Audio() throws Throwable {
		throw new Error();
	}
}
