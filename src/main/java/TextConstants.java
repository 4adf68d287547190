/**
 * Holds a single replaceable static label string.
 */
public class TextConstants {
	static String hiddenAction = "Hidden";
}
