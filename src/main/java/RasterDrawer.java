/**
 * The base of the bitmap fonts. A font is 256 glyphs, each a byte mask drawn in one colour,
 * with per-glyph offsets and an advance width per character from the metrics header.
 * Subclasses clip and draw one glyph.
 */
public abstract class RasterDrawer extends Raster {
	/**
	 * Advance width of each glyph code in its low 8 bits; drawGlyph, measureWidth and
	 * measureGlyphs read it as header[code] & 255.
	 */
	byte[] header;
	/**
	 * Per-glyph box position and size, indexed by glyph code; glyphs[code] holds width times
	 * height mask bytes, row by row.
	 */
	int[] glyphOffsetsX;
	int[] glyphOffsetsY;
	int[] glyphWidths;
	int[] glyphHeights;
	int[] colors;
	byte[][] glyphs;
	// Height of a line of text, and of the tallest glyph above the baseline.
	int lineHeight;
	/**
	 * Both are 0 until measureGlyphs sets them, so text drawn before then has its glyph tops
	 * placed at the baseline.
	 */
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

	/**
	 * Only the metrics are set; the glyph arrays stay null.
	 */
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
		// The skips let a caller draw a clipped part: for a glyph 8 wide cut to 5 columns on a
		// target 100 wide, width is 5, srcSkip 3 and destSkip 95, so both offsets land on the next
		// row.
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
	 * Finds the baseline (the bottom edge most drawn glyphs share) and the line height (the
	 * lowest glyph bottom) from the glyph boxes.
	 */
	void measureGlyphs() {
		int[] bottoms = new int[256];
		int lowest = 0;
		for (int code = 0; code < this.glyphs.length && code < 256; code++) {
			// Glyphs with no advance or no set pixel do not vote on the baseline.
			if ((this.header[code] & 255) > 0 && hasInk(this.glyphs[code])) {
				int bottom = this.glyphOffsetsY[code] + this.glyphHeights[code];
				// Bottoms of 256 or more are not counted but still raise lowest.
				if (bottom < 256) {
					bottoms[bottom]++;
				}
				lowest = Math.max(lowest, bottom);
			}
		}
		int baseline = 0;
		for (int bottom = 1; bottom < 256; bottom++) {
			// The strict comparison keeps the smaller bottom on a tie. If 60 glyphs end at 11 and
			// 10 descenders at 14, ascent is 11 and lineHeight 14.
			if (bottoms[bottom] > bottoms[baseline]) {
				baseline = bottom;
			}
		}
		this.ascent = baseline;
		this.lineHeight = Math.max(lowest, baseline);
	}

	private static boolean hasInk(byte[] glyph) {
		for (byte pixel : glyph) {
			if (pixel != 0) {
				return true;
			}
		}
		return false;
	}

	/** The glyph index (cp1252 code) of a character; characters cp1252 lacks become '?'. */
	static int glyphCode(char c) {
		// Codes below 128 and from 160 to 255 are the same in cp1252 as in Unicode; the rest go
		// through the encoder, so '€' becomes 128 and an unmappable character comes back as the
		// encoder's '?' replacement.
		if (c < 128 || c >= 160 && c < 256) {
			return c;
		}
		byte[] encoded = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("windows-1252"));
		return encoded.length == 1 ? encoded[0] & 255 : '?';
	}

	/**
	 * The tag that starts at index (text.charAt(index) is '<'), without its brackets, or null when
	 * no '>' closes it.
	 */
	static String tagAt(String text, int index) {
		// Searching from index + 1 finds the first '>' after the '<'; a lone '<' with none yields
		// null and is drawn as a glyph.
		int close = text.indexOf('>', index + 1);
		return close < 0 ? null : text.substring(index + 1, close);
	}

	/** The mod icon a <img=n> tag names, or null. */
	static CacheEntry tagImage(String tag) {
		try {
			// substring(4) skips "img="; a bad number or an index outside the icon array gives
			// null, and the tag then draws nothing and takes no width.
			int index = Integer.parseInt(tag.substring(4));
			CacheEntry[] icons = GraphicsFactory.drawers;
			return icons != null && index >= 0 && index < icons.length ? icons[index] : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Draws one line of text, left edge x and baseline y. Tags: <col=rrggbb> and </col> set and
	 * reset the colour, <img=n> draws mod icon n, <lt> and <gt> are the brackets; others take no
	 * room. Glyph i moves by (dx, dy) of the effect (0 none, 1 wave, 2 wave and sway, 3 shake).
	 */
	void drawLine(String text, int x, int y, int color, int shadow, int effect, int cycle, int amplitude) {
		if (text == null) {
			return;
		}
		int current = color;
		for (int index = 0; index < text.length(); index++) {
			char c = text.charAt(index);
			if (c == '<') {
				String tag = tagAt(text, index);
				if (tag != null) {
					// Moves index onto the closing '>' so the loop's increment steps past it: for
					// "<col=ff0000>" the tag is 10 long and index moves 11.
					index += tag.length() + 1;
					if (tag.startsWith("col=")) {
						try {
							current = Integer.parseInt(tag.substring(4), 16);
						} catch (NumberFormatException e) {
							// A colour that is not hex falls back to the base colour.
							current = color;
						}
					} else if (tag.equals("/col")) {
						current = color;
					} else if (tag.startsWith("img=")) {
						CacheEntry icon = tagImage(tag);
						if (icon != null) {
							// The icon's bottom rests on the baseline and the pen moves by its
							// width.
							icon.drawAt(x, y - icon.maxHeight);
							x += icon.maxWidth;
						}
					} else if (tag.equals("lt") || tag.equals("gt")) {
						// The index passed is the tag's last position, which sets this glyph's
						// phase in the effects.
						x = this.drawGlyph(tag.equals("lt") ? '<' : '>', x, y, current, shadow, index, effect, cycle, amplitude);
					}
					continue;
				}
			}
			x = this.drawGlyph(glyphCode(c), x, y, current, shadow, index, effect, cycle, amplitude);
		}
	}

	/** Draws glyph code at pen position x, baseline y, and returns the next pen position. */
	private int drawGlyph(int code, int x, int y, int color, int shadow, int index, int effect, int cycle, int amplitude) {
		int dx = 0;
		int dy = 0;
		if (effect == 1) {
			// Waves are 5 pixels high; the phase moves half a radian per character and a fifth per
			// cycle.
			dy = (int) (Math.sin(index / 2.0D + cycle / 5.0D) * 5.0D);
		} else if (effect == 2) {
			dx = (int) (Math.sin(index / 5.0D + cycle / 5.0D) * 5.0D);
			dy = (int) (Math.sin(index / 3.0D + cycle / 5.0D) * 5.0D);
		} else if (effect == 3) {
			// Shake uses the caller's amplitude and an unscaled cycle, so it changes much faster
			// than the waves.
			dy = (int) (Math.sin(index / 1.5D + cycle) * amplitude);
		}
		int width = this.glyphWidths[code];
		int height = this.glyphHeights[code];
		int left = x + dx + this.glyphOffsetsX[code];
		// A glyph whose box ends at ascent sits on the baseline; the y offsets count from the top
		// of the line.
		int top = y + dy - this.ascent + this.glyphOffsetsY[code];
		if (shadow != -1) {
			// The shadow goes first so the main glyph covers it; it gets the same offset from the
			// effect.
			this.drawOpaque(this.glyphs[code], left + 1, top + 1, width, height, shadow);
		}
		this.drawOpaque(this.glyphs[code], left, top, width, height, color);
		// The advance ignores dx, so effects never move later characters.
		return x + (this.header[code] & 255);
	}

	/**
	 * Draws text with its left edge at x and baseline at y. A shadow of -1 draws none; any
	 * other value is the colour of a copy drawn one pixel down and right first.
	 */
	void drawLeft(String text, int x, int y, int color, int shadow) {
		this.drawLine(text, x, y, color, shadow, 0, 0, 0);
	}

	/** The title screen's name for drawLeft: its text starts at x. */
	void drawTextCentered(String text, int x, int y, int color, int shadow) {
		this.drawLeft(text, x, y, color, shadow);
	}

	/**
	 * Draws text centred on x, baseline at y; shadow as in drawLeft.
	 */
	void drawText(String text, int x, int y, int color, int shadow) {
		if (text != null) {
			// measureWidth halves with truncation: text 51 wide centred on 100 starts at 75.
			this.drawLine(text, x - this.measureWidth(text) / 2, y, color, shadow, 0, 0, 0);
		}
	}

	/**
	 * Draws text with its right edge at x, baseline at y; shadow as in drawLeft.
	 */
	void drawRightAligned(String text, int x, int y, int color, int shadow) {
		if (text != null) {
			this.drawLine(text, x - this.measureWidth(text), y, color, shadow, 0, 0, 0);
		}
	}

	/**
	 * Breaks text into lines that fit width and lays them out in the box by the alignments
	 * (0 left/top, 1 centre, 2 right/bottom), lineSpacing apart (0 for the font's own).
	 */
	int drawWrapped(String text, int x, int y, int width, int height, int color, int shadow, int xAlignment, int yAlignment, int lineSpacing) {
		if (text == null) {
			return 0;
		}
		if (lineSpacing == 0) {
			lineSpacing = this.lineHeight;
		}
		java.util.List<String> lines = this.breakLines(text, width);
		int top = y;
		if (yAlignment == 1) {
			top = y + (height - lines.size() * lineSpacing) / 2;
		} else if (yAlignment == 2) {
			top = y + height - lines.size() * lineSpacing;
		}
		// When lineSpacing exceeds the line height, half the extra goes above each line.
		int baseline = top + this.ascent + (lineSpacing - this.lineHeight) / 2;
		for (String line : lines) {
			if (xAlignment == 0) {
				this.drawLeft(line, x, baseline, color, shadow);
			} else if (xAlignment == 1) {
				this.drawText(line, x + width / 2, baseline, color, shadow);
			} else {
				this.drawRightAligned(line, x + width, baseline, color, shadow);
			}
			baseline += lineSpacing;
		}
		return lines.size();
	}

	/**
	 * Splits text at <br> tags and between words so that each line is at most width pixels wide
	 * (width 0: no limit). A colour set on one line carries to the next.
	 */
	java.util.List<String> breakLines(String text, int width) {
		java.util.List<String> lines = new java.util.ArrayList<String>();
		String carried = "";
		// The -1 limit keeps empty pieces, so a trailing <br> and doubled spaces each survive as
		// an empty line or an extra space.
		for (String paragraph : text.split("<br>", -1)) {
			String line = carried;
			for (String word : paragraph.split(" ", -1)) {
				// The first word of a line joins without a space; a line that is only the carried
				// tag still counts as empty.
				String longer = line.equals(carried) ? line + word : line + " " + word;
				// A line breaks only when it already holds a word, so a word wider than width gets
				// a line of its own instead of being split.
				if (width > 0 && !line.equals(carried) && this.measureWidth(longer) > width) {
					lines.add(line);
					// The carried tag measures zero width but stays in the text, so measuring and
					// drawing the next line both see it.
					carried = lastColorTag(line, carried);
					line = carried + word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
			carried = lastColorTag(line, carried);
		}
		return lines;
	}

	/** The colour tag in force at the end of line ("" when none). */
	private static String lastColorTag(String line, String previous) {
		int open = line.lastIndexOf("<col=");
		int close = line.lastIndexOf("</col>");
		if (open < 0 && close < 0) {
			return previous;
		}
		// Whichever of the last opening and last closing tag comes later wins: "a<col=ff0000>b"
		// gives "<col=ff0000>", and a later "</col>" gives "".
		return open > close ? line.substring(open, line.indexOf('>', open) + 1) : "";
	}

	/**
	 * Centred text whose characters bob up and down with cycle.
	 */
	void drawWave(String text, int x, int y, int color, int shadow, int cycle) {
		if (text != null) {
			this.drawLine(text, x - this.measureWidth(text) / 2, y, color, shadow, 1, cycle, 0);
		}
	}

	/**
	 * Centred text whose characters sway sideways and up and down with cycle.
	 */
	void drawWaveAlt(String text, int x, int y, int color, int shadow, int cycle) {
		if (text != null) {
			this.drawLine(text, x - this.measureWidth(text) / 2, y, color, shadow, 2, cycle, 0);
		}
	}

	/**
	 * Centred text that shakes with cycle, less as elapsed runs down.
	 */
	void drawShake(String text, int x, int y, int color, int shadow, int cycle, int elapsed) {
		if (text != null) {
			// The amplitude is elapsed clamped to 0..150 and divided by 30, so 0 to 5 pixels:
			// elapsed 90 gives 3.
			this.drawLine(text, x - this.measureWidth(text) / 2, y, color, shadow, 3, cycle, Math.max(0, Math.min(elapsed, 150)) / 30);
		}
	}

	/**
	 * The width of text in pixels; colour tags take no room.
	 */
	int measureWidth(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		// Tag handling must match drawLine's, or centred and right-aligned text would land off
		// target.
		for (int index = 0; index < text.length(); index++) {
			char c = text.charAt(index);
			if (c == '<') {
				String tag = tagAt(text, index);
				if (tag != null) {
					index += tag.length() + 1;
					if (tag.startsWith("img=")) {
						CacheEntry icon = tagImage(tag);
						width += icon == null ? 0 : icon.maxWidth;
					} else if (tag.equals("lt") || tag.equals("gt")) {
						width += this.header[tag.equals("lt") ? '<' : '>'] & 255;
					}
					continue;
				}
			}
			width += this.header[glyphCode(c)] & 255;
		}
		return width;
	}

	/**
	 * The width of the widest line when text is broken into lines of at most width pixels.
	 */
	int getParagraphWidth(String text, int width) {
		int widest = 0;
		for (String line : this.breakLines(text, width)) {
			// Lines keep any carried colour tag, which measures zero, so the widest is not
			// inflated.
			widest = Math.max(widest, this.measureWidth(line));
		}
		return widest;
	}

	/**
	 * The number of lines when text is broken into lines of at most width pixels.
	 */
	int getLineCount(String text, int width) {
		return this.breakLines(text, width).size();
	}
}
