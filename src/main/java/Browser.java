/*
 * Opens a URL in a browser, prepares an AWT component for keyboard input and builds a Sprite from
 * the shared image tables before releasing them. openUrl tries the desktop BROWSE action first and
 * otherwise hands off to UrlLauncher or Actor depending on osName, which must be set before it is
 * called. createSprite reads CacheIndexTable and ComponentHandler.tiles and then has
 * ClientUtils.clearCaches null them.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

public class Browser {
	
	
	Browser() throws Throwable {
		throw new Error();
	}

	static void openUrl(String url, boolean useDesktop, boolean avoidSystem, int unused) {
		if (useDesktop) {
			// The desktop path runs only when avoidSystem is false and BROWSE is supported; any
			// exception while browsing falls through to the launcher calls below instead of
			// returning.
			if (!avoidSystem && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try {
					Desktop.getDesktop().browse(new URI(url));
					return;
				} catch (Exception _ex) {
				}
			}

			// The prefix tests are case-sensitive, so osName must hold a lower-case name for the
			// Windows or Mac branch to be taken; the Mac branch ignores avoidSystem.
			if (osName.startsWith("win") && !avoidSystem) {
				UrlLauncher.open(url, 0, 732055672);
			} else if (osName.startsWith("mac")) {
				Actor.openUrl(url, 1, "openUrl", (byte) 76);
			} else {
				UrlLauncher.open(url, 2, 1099388096);
			}

		} else {
			UrlLauncher.open(url, 3, 1705969815);
		}
	}

	public static void setupInput(Component target, int _b) {
		// With traversal keys disabled, keys such as Tab arrive at KeyboardHandler as ordinary key
		// events instead of moving focus.
		target.setFocusTraversalKeysEnabled(false);
		target.addKeyListener(KeyboardHandler.instance);
		target.addFocusListener(KeyboardHandler.instance);
	}
	
	public static Sprite createSprite(int _a) {
		// Uses only entry 0 of each table, then clears the tables, so they must be loaded again
		// before another call.
		Sprite sprite = new Sprite();

		sprite.maxWidth = CacheIndexTable.maxWidth * -1425475563;
		sprite.maxHeight = CacheIndexTable.maxHeight * 532014865;

		sprite.offsetX = CacheIndexTable.offsetsX[0];
		sprite.offsetY = CacheIndexTable.offsetsY[0];
		sprite.width = CacheIndexTable.widths[0];
		sprite.height = CacheIndexTable.heights[0];

		int pixelCount = sprite.height * sprite.width;
		byte[] imgData = ComponentHandler.tiles[0];
		sprite.pixels = new int[pixelCount];

		// map palette indices to RGB values
		for (int i = 0; i < pixelCount; i++) {
			// & 255 turns the signed byte into a palette index from 0 to 255.
			sprite.pixels[i] = CacheIndexTable.palette[imgData[i] & 255];
		}

		ClientUtils.clearCaches((byte) -15);

		return sprite;
	}
	
	public static StreamBuffer[] cacheFiles;
	
	static String url;
	static Applet applet = null;
	
	
	static final int INDEX_ZERO = 0;
	static final int INDEX_ONE = 1;
	static final int INDEX_TWO = 2;
	static final int INDEX_THREE = 3;
	static final int INDEX_TWO_ALT = 2;
	
	static Sprite pixelBuffer;

	static String osName = null;
}
