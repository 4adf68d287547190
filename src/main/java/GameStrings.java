/**
 * Holds changeable static labels shown by the client; the constructor always throws an Error, so
 * none is ever instantiated.
 */
public class GameStrings {
	// shown on a dialogue's continue button once clicked, until the server answers
	static String continueText = "Please wait...";
	static String defaultAction = "Drop";
	static String defaultOption = "Take";
	static String hiddenOption = "Hidden";
	static String restrictedItemName = "Members object";

	GameStrings() throws Throwable {
		throw new Error();
	}
}
