/**
 * Matches a name case-insensitively against client.ignores by linear scan; a null name is never
 * ignored.
 */
public class IgnoreList {

	static boolean isIgnored(String name, int dummy) {
		if (name == null) {
			return false;
		}
		for (int i = 0; i < client.ignoreCount * 1956621445; ++i) {
			if (name.equalsIgnoreCase(client.ignores[i].name)) {
				return true;
			}
		}
		return false;
	}
}
