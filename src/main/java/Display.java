/*
 * Draws a centred text box over the game view and passes exception reports on.
 */
import java.awt.Graphics;

public class Display {

	// draws a boxed message over the game view (loading, connection lost); with boxOnly, called
	// between frames, the box is also copied to the canvas at once
	static void drawLoadingText(String text, boolean boxOnly, int unused) {
		ClippedDrawer font = client.defaultFont;
		// Without a font the box is a fixed 200 wide and no text is drawn. Otherwise it is 16
		// wider than the text, so 120-pixel text gives a 136-wide box at x 192.
		int width = font == null ? 200 : font.measureWidth(text) + 16;
		// centred on the 512 x 334 game view at (4, 4)
		int x = 4 + 256 - width / 2;
		int y = 4 + 167 - 11;
		Raster.fillRect(x, y, width, 22, 0);
		Raster.drawRect(x, y, width, 22, 16777215);
		if (font != null) {
			font.drawText(text, 4 + 256, y + 15, 16777215, -1);
		}

		// The copy to the canvas needs both the shared surface and the canvas; if either is
		// missing, or getGraphics gives null, only the buffer is drawn to.
		if (boxOnly && BufferPool.sharedSource != null && InputSampler.mainCanvas != null) {
			Graphics graphics = InputSampler.mainCanvas.getGraphics();
			if (graphics != null) {
				BufferPool.sharedSource.drawSprite(graphics, 0, 0, 0);
			}
		}
	}

	// reports an exception with an optional message
	static void reportException(String message, Exception exception, int unused) {
		ClientUtils.reportError(message, exception, 0);
	}
}
