// Adds entries to the right-click menu.
public class MenuBuilder {

	static void addEntry(String option, String target, int opcode, int identifier, int argument0, int argument1, int dummy) {
		throw new UnsupportedOperationException();
	}
}
