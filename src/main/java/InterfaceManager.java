// Chat filtering for interface text.
public class InterfaceManager {

	static String censor(String text, int dummy) {
		throw new UnsupportedOperationException();
	}
}
