/**
 * The base of the bitmap fonts. A font is 256 glyphs, each a byte mask drawn in one colour,
 * with per-glyph offsets and an advance width per character from the metrics header.
 * Subclasses clip and draw one glyph.
 */
public abstract class RasterDrawer extends Raster {
	byte[] header;
	int[] glyphOffsetsX;
	int[] glyphOffsetsY;
	int[] glyphWidths;
	int[] glyphHeights;
	int[] colors;
	byte[][] glyphs;
	// Height of a line of text, and of the tallest glyph above the baseline.
	int lineHeight;
	int ascent;

	RasterDrawer(byte[] header, int[] glyphOffsetsX, int[] glyphOffsetsY, int[] glyphWidths, int[] glyphHeights, int[] colors, byte[][] glyphs) {
		this.header = header;
		this.glyphOffsetsX = glyphOffsetsX;
		this.glyphOffsetsY = glyphOffsetsY;
		this.glyphWidths = glyphWidths;
		this.glyphHeights = glyphHeights;
		this.colors = colors;
		this.glyphs = glyphs;
	}

	RasterDrawer(byte[] header) {
		this.header = header;
	}

	abstract void drawOpaque(byte[] pixels, int x, int y, int width, int height, int color);

	abstract void drawAlpha(byte[] pixels, int x, int y, int width, int height, int color, int alpha);

	/**
	 * Writes color wherever the glyph byte is set. After each row the glyph moves srcSkip and
	 * the target destSkip further.
	 */
	static void fillOpaque(int[] target, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destSkip, int srcSkip) {
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				if (glyph[srcOffset++] != 0) {
					target[destOffset] = color;
				}
				destOffset++;
			}
			destOffset += destSkip;
			srcOffset += srcSkip;
		}
	}

	/**
	 * Like fillOpaque, blending color at alpha / 256.
	 */
	static void fillAlpha(int[] target, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destSkip, int srcSkip, int alpha) {
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				if (glyph[srcOffset++] != 0) {
					target[destOffset] = Raster.blend(target[destOffset], color, alpha);
				}
				destOffset++;
			}
			destOffset += destSkip;
			srcOffset += srcSkip;
		}
	}

	/**
	 * Draws text with its left edge at x and baseline at y. A shadow of -1 draws none; any
	 * other value is the colour of a copy drawn one pixel down and right first.
	 */
	void drawLeft(String text, int x, int y, int color, int shadow) {
		throw new UnsupportedOperationException();
	}

	/** The title screen's name for drawLeft: its text starts at x. */
	void drawTextCentered(String text, int x, int y, int color, int shadow) {
		this.drawLeft(text, x, y, color, shadow);
	}

	/**
	 * Draws text centred on x, baseline at y; shadow as in drawLeft.
	 */
	void drawText(String text, int x, int y, int color, int shadow) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Draws text with its right edge at x, baseline at y; shadow as in drawLeft.
	 */
	void drawRightAligned(String text, int x, int y, int color, int shadow) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Breaks text into lines that fit width and lays them out in the box by the alignments
	 * (0 left/top, 1 centre, 2 right/bottom), lineSpacing apart (0 for the font's own).
	 */
	int drawWrapped(String text, int x, int y, int width, int height, int color, int shadow, int xAlignment, int yAlignment, int lineSpacing) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Centred text whose characters bob up and down with cycle.
	 */
	void drawWave(String text, int x, int y, int color, int shadow, int cycle) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Centred text whose characters sway sideways and up and down with cycle.
	 */
	void drawWaveAlt(String text, int x, int y, int color, int shadow, int cycle) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Centred text that shakes with cycle, less as elapsed runs down.
	 */
	void drawShake(String text, int x, int y, int color, int shadow, int cycle, int elapsed) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The width of text in pixels; colour tags take no room.
	 */
	int measureWidth(String text) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The width of the widest line when text is broken into lines of at most width pixels.
	 */
	int getParagraphWidth(String text, int width) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The number of lines when text is broken into lines of at most width pixels.
	 */
	int getLineCount(String text, int width) {
		throw new UnsupportedOperationException();
	}
}
