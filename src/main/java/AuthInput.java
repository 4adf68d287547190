/**
 * Holds the code typed so far; the constructor throws, so only the static field is used.
 */
public class AuthInput {
	// The six digit code typed into the login box
	static String code = "";

	AuthInput() throws Throwable {
		throw new Error();
	}
}
