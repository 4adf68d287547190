/**
 * Holds one string constant that the definitions share.
 */
public class Constants {

	// the text an unused option is given in the definitions
	static final String NULL_TEXT = "null";
}
