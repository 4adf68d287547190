/**
 * Closes the shared Huffman archive and draws the click cross, the overlay and an optional FPS and
 * memory readout.
 */
public class GameUtils2 {

	GameUtils2() throws Throwable {
		throw new Error();
	}

	public static void closeStream(byte _a) {
		if (HuffmanCodec.sharedArchive != null) {
			// An argument of -1 leaves the archive open.
			if (_a == -1) {
				return;
			}

			HuffmanCodec.sharedArchive.close((byte) -46);
		}
	}

	public static final int TEXT_COLOR = 198;
	public static final int MENU_ID = 67;

	static final void drawOverlay(int offsetX, int offsetY, int width, int height, short style) {
		if (client.clickCrossState * 162627095 == 1) {
			// The sprite index is the timer divided by 100, state 2 uses the set starting at index
			// 4, and the sprite is drawn 8 pixels up and left of the click.
			GroupConfig.crossSprites[client.clickCrossTimer * 1483058535 / 100].draw(client.lastClickX * -210927597 - 8, client.lastClickY * 1593947369 - 8);
		}

		if (client.clickCrossState * 162627095 == 2) {
			GroupConfig.crossSprites[client.clickCrossTimer * 1483058535 / 100 + 4].draw(client.lastClickX * -210927597 - 8, client.lastClickY * 1593947369 - 8);
		}

		Overlay.render(489669627);
		if (client.displayFps) {
			int x = offsetX + 512 - 5;
			int y = offsetY + 20;

			client.defaultFont.drawRightAligned("Fps:" + client.fps * 1498873501, x, y, 16776960, -1);
			y += 15;

			Runtime runtime = Runtime.getRuntime();
			// Memory in use is shown in KB; the colour becomes 16711680 above 32768 KB in
			// low-memory mode or above 65536 KB otherwise, so 40000 KB is flagged only in
			// low-memory mode.
			int memUsed = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);

			int color = 16776960;
			if (memUsed > 32768 && client.lowMemory) {
				color = 16711680;
			}

			if (memUsed > 65536 && !client.lowMemory) {
				color = 16711680;
			}

			client.defaultFont.drawRightAligned("Mem:" + memUsed + "k", x, y, color, -1);
			y += 15;
		}
	}

	static final int SCROLL_STEP = 18;

	static final int TAB_HEIGHT = 32;

	static BufferCache jingleArchive;

	static final int MAX_TEXTURES = 128;
	static byte[][] landscapeData;
}
