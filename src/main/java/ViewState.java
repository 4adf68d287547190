/**
 * Holds two static default strings; nothing here assigns them.
 */
public class ViewState {

	static String primaryDefault;
	static String quaternaryDefault;
}
