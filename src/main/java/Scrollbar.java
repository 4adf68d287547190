/**
 * Forwards every argument unchanged to GameLoader.drawScrollbar and adds no logic of its own.
 */
public class Scrollbar {

	/** The scroll bar of a scrolled component (GameLoader.drawScrollbar draws it). */
	static void drawScrollbar(int x, int y, int scrollY, int height, int scrollHeight, int dummy) {
		GameLoader.drawScrollbar(x, y, scrollY, height, scrollHeight, dummy);
	}
}
