/**
 * Static texts for the wait after leaving another world; the constructor throws, so no instance
 * can be made.
 */
public class LoginText {
	static String waitLine1 = "You have only just left another world.";
	static String waitLine2 = "Your profile will be transferred in:";
	static String waitPrefix = " seconds.";

	LoginText() throws Throwable {
		throw new Error();
	}
}
