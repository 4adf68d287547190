/**
 * Texts of the title screen, the login box and the menus.
 */
public class Strings {
	/**
	 * None of these texts is final, so an assignment anywhere changes the text for every reader
	 * from then on.
	 */
	static String BACK_TEXT = "Free";
	static String CONFIRM_TEXT = "Continue";
	static String CONNECTED_TEXT = "Connected";
	static String CONNECTING_TEXT = "Connecting...";
	static String DISCONNECTED_TEXT = "Disconnected";
	static String ERROR_TEXT = "Warning!";
	static String HINT_TEXT = "Lost your code?";
	// an item's fifth option when its type has no options (the menu action 37)
	static String LABEL_ATTACK = "Drop";
	static String LABEL_CANCEL = "Cancel";
	static String LABEL_DROP = "Drop";
	// the option of a close button (action type 3: the menu action 26 closes the modal interfaces)
	static String LABEL_EXAMINE = "Close";
	static String LABEL_USE = "Use";
	// an item's examine entry (the menu action 1005)
	static String LABEL_WALK_HERE = "Examine";
	static String LOAD_ERROR_TEXT = "Authenticator";
	static String LOGIN_LABEL = "Select a world";
	static String LOGIN_PREFIX = "World";
	static String NO_TEXT = "Existing user";
	static String OPTION_ONE = "World";
	static String OPTION_TWO = "Players";
	static String OPTION_THREE = "Location";
	static String OPTION_FOUR = "Type";
	static String PASS_LABEL = "computer:";
	/**
	 * Ends with a colon and a space, so text can follow it directly; USER_PREFIX and STATUS_TEXT
	 * share the colon form.
	 */
	static String PREFIX_TEXT = "Password: ";
	static String PROMPT_TEXT = "Welcome";
	static String QUIT_TEXT = "Cancel";
	static String REGISTER_TEXT = "Members";
	static String RETRY_TEXT = "Login";
	static String STATUS_TEXT = "User:";
	static String TOO_HIGH_TEXT = "Full";
	static String UNKNOWN_TEXT = "Offline";
	static String USER_LABEL = "Trust this";
	static String USER_PREFIX = "Code: ";
	static String YES_TEXT = "New user";
	/**
	 * Together the three lines read as one message: the rule split over two lines, then the
	 * request to try again.
	 */
	static String badCodeLine1 = "The code must be";
	static String badCodeLine2 = "six digits long.";
	static String badCodeLine3 = "Please try again.";
	static String cancel = "Cancel";
	static String chooseOption = "Choose Option";
	/**
	 * Ends with ": " so a value written after it needs no extra spacing.
	 */
	static String systemUpdate = "System update in: ";
	/**
	 * Both parts begin with a space, so each joins the text before it with exactly one space.
	 */
	static String moreOptionsStart = " / ";
	static String moreOptionsEnd = " more options";
	static String connectingLine1 = "";
	static String connectingLine2 = "Connecting to server...";
	static String connectingLine3 = "";
	static String connectionLost = "Connection lost";
	static String loading = "Loading - please wait.";
	/**
	 * Both suffixes begin with a space, so a name placed directly in front reads as "Name has
	 * logged in."
	 */
	static String loggedInSuffix = " has logged in.";
	static String loggedOutSuffix = " has logged out.";
	static String loginPromptLine1 = "Enter your username";
	static String loginPromptLine2 = "and password.";
	static String loginPromptLine3 = "";
	/**
	 * A one-letter unit mark for shortened amounts; thousandSuffix is the matching K.
	 */
	static String millionSuffix = "M";
	static String noPasswordLine1 = "";
	static String noPasswordLine2 = "Please enter your password.";
	static String noPasswordLine3 = "";
	static String noUsernameLine1 = "";
	static String noUsernameLine2 = "Please enter your username.";
	static String noUsernameLine3 = "";
	/**
	 * A single space placed between parts of an option line.
	 */
	static String optionSeparator = " ";
	static String pleaseWait = "Please wait...";
	static String reconnecting = "Please wait - attempting to reconnect";
	static String thousandSuffix = "K";
	/**
	 * The worldNoticeBoth, worldNotice and worldWarning groups are each a three-line notice. The
	 * Both and Warning groups end with the same third line.
	 */
	static String worldNoticeBothLine1 = "This world has special rules";
	static String worldNoticeBothLine2 = "for both combat and skills.";
	static String worldNoticeBothLine3 = "Please take care.";
	static String worldNoticeLine1 = "This world has special rules.";
	static String worldNoticeLine2 = "Please read them";
	static String worldNoticeLine3 = "before you play.";
	static String worldWarningLine1 = "Warning: on this world";
	static String worldWarningLine2 = "other players can attack you.";
	static String worldWarningLine3 = "Please take care.";

	/**
	 * Always throws, so no instance can be made and every member is reached statically.
	 */
	Strings() throws Throwable {
		throw new Error();
	}

	// Whether the widget flags let the widget be the target of a "use"
	static boolean isUseTarget(int flags, int unused) {
		// True when any bit of the USE_TARGET mask is set in flags; all other bits are ignored.
		return (flags & WidgetFlags.USE_TARGET) != 0;
	}
}
