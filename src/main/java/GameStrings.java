public class GameStrings {
	static String continueText = "Click here to continue";
	static String defaultAction = "Drop";
	static String defaultOption = "Take";
	static String hiddenOption = "Hidden";
	static String restrictedItemName = "Members object";

	GameStrings() throws Throwable {
		throw new Error();
	}
}
