import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import javax.imageio.ImageIO;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Stand-in for the game's art and data: plain placeholder content for what the client loads at
 * start, drawn at start. Sprites are flat shapes; font glyphs are drawn from a JDK font so text can
 * be read; title.jpg is a gradient written by javax.imageio; huffman holds code lengths of a real
 * prefix code; "scape main" is a short standard MIDI file.
 *
 * Sprite groups as ObjectDefinition.loadData reads them: each frame's mode byte (0, row-major)
 * and palette indices; the palette (u24 colours from index 1; index 0 is transparent); the largest
 * width and height (u16 each); palette size - 1 (u8); x offsets, y offsets, widths, heights (u16
 * each per frame); the frame count (u16).
 *
 * A font is a sprite group of 256 frames in archive 8 plus a file of 256 advance widths (one
 * unsigned byte per character code, cp1252) in archive 13 with the same group id and file id:
 * fonts are the first groups of both archives.
 */
class StandInArt {

	static final String[] FONTS = {"p11_full", "p12_full", "b12_full"};

	static void fill(StandInCache cache) {
		try {
			for (int archive = 0; archive < StandInCache.ARCHIVES; archive++) {
				fillArchive(cache, archive);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void fillArchive(StandInCache cache, int archive) throws Exception {
		if (archive == 2) {
			// config: the loaders read groups up to 16 (16 gives a count of its files); empty
			// groups give definitions with their defaults
			for (int group = 0; group <= 16; group++) {
				cache.add(2, "", new String[0], new byte[0][]);
			}
		} else if (archive == 3 || archive == 12) {
			// interfaces and scripts: none are needed before login
			cache.add(archive, "", new String[0], new byte[0][]);
		} else if (archive == 6) {
			cache.add(6, "scape main", music());
		} else if (archive == 8) {
			for (String font : FONTS) {
				cache.add(8, font, font(font)[0]);
			}
			for (Map.Entry<String, byte[]> sprite : sprites().entrySet()) {
				cache.add(8, sprite.getKey(), sprite.getValue());
			}
		} else if (archive == 9) {
			// textures: group 0 with no texture in it
			cache.add(9, "", new String[0], new byte[0][]);
		} else if (archive == 10) {
			cache.add(10, "title.jpg", titleImage());
			cache.add(10, "huffman", huffman());
		} else if (archive == 13) {
			for (String font : FONTS) {
				cache.add(13, font, font(font)[1]);
			}
		}
	}

	// colours of the placeholder art
	static final int DARK = 0x2a2a30;
	static final int LIGHT = 0x8c8c96;
	static final int STONE = 0x4a4438;
	static final int GOLD = 0xc8a040;
	static final int RED = 0xb03030;
	static final int GREEN = 0x30a040;
	static final int BLUE = 0x3050b0;
	static final int WHITE = 0xffffff;

	/** The named sprite groups of archive 8, with the frame counts the client's code indexes. */
	static Map<String, byte[]> sprites() throws IOException {
		Map<String, byte[]> sprites = new LinkedHashMap<>();
		sprites.put("logo", sprite(360, 60, panel(360, 60, STONE, GOLD)));
		sprites.put("titlebox", sprite(360, 200, panel(360, 200, DARK, LIGHT)));
		sprites.put("titlebutton", sprite(144, 40, panel(144, 40, STONE, LIGHT)));
		int[][] runes = new int[12][];
		for (int frame = 0; frame < 12; frame++) {
			runes[frame] = rune(128, 128, frame);
		}
		sprites.put("runes", sprite(128, 128, runes));
		sprites.put("title_mute", sprite(32, 32, panel(32, 32, GREEN, LIGHT), panel(32, 32, RED, LIGHT)));
		sprites.put("options_radio_buttons,0", sprite(15, 15, disc(15, 15, LIGHT)));
		sprites.put("options_radio_buttons,2", sprite(15, 15, disc(15, 15, GOLD)));
		sprites.put("sl_back", sprite(88, 19, panel(88, 19, STONE, LIGHT), panel(88, 19, DARK, LIGHT),
				panel(88, 19, BLUE, LIGHT), panel(88, 19, RED, LIGHT)));
		sprites.put("sl_flags", sprite(20, 15, frames(16, 20, 15, BLUE)));
		sprites.put("sl_arrows", sprite(14, 15, fill(14, 15, LIGHT), fill(14, 15, LIGHT), fill(14, 15, GOLD),
				fill(14, 15, GOLD)));
		sprites.put("sl_stars", sprite(12, 11, fill(12, 11, GOLD), fill(12, 11, LIGHT)));
		sprites.put("sl_button", sprite(100, 35, panel(100, 35, STONE, LIGHT)));
		sprites.put("compass", sprite(33, 33, compass(33, 33)));
		sprites.put("mapedge", sprite(146, 151, ring(146, 151, LIGHT)));
		sprites.put("mapscene", sprite(15, 15, frames(100, 15, 15, LIGHT)));
		sprites.put("mapfunction", sprite(15, 15, frames(100, 15, 15, GOLD)));
		sprites.put("hitmarks", sprite(15, 15, frames(8, 15, 15, RED)));
		sprites.put("headicons_pk", sprite(25, 25, frames(8, 25, 25, RED)));
		sprites.put("headicons_prayer", sprite(25, 25, frames(16, 25, 25, LIGHT)));
		sprites.put("headicons_hint", sprite(20, 20, frames(2, 20, 20, GOLD)));
		sprites.put("mapmarker", sprite(15, 20, fill(15, 20, RED), fill(15, 20, GOLD)));
		int[][] crosses = new int[8][];
		for (int frame = 0; frame < 8; frame++) {
			crosses[frame] = cross(16, 16, frame < 4 ? GOLD : RED);
		}
		sprites.put("cross", sprite(16, 16, crosses));
		sprites.put("mapdots", sprite(4, 4, fill(4, 4, GOLD), fill(4, 4, WHITE), fill(4, 4, GREEN),
				fill(4, 4, RED), fill(4, 4, BLUE), fill(4, 4, LIGHT)));
		sprites.put("scrollbar", sprite(16, 16, panel(16, 16, STONE, LIGHT), panel(16, 16, STONE, LIGHT)));
		sprites.put("mod_icons", sprite(13, 13, frames(4, 13, 13, GOLD)));
		sprites.put("mapback", sprite(172, 156, mapBack(172, 156)));
		return sprites;
	}

	/**
	 * Encodes frames of one size (w x h, offsets 0); pixels are 0xRRGGBB colours, 0 transparent.
	 */
	static byte[] sprite(int width, int height, int[]... frames) throws IOException {
		int count = frames.length;
		int[] widths = new int[count];
		int[] heights = new int[count];
		for (int frame = 0; frame < count; frame++) {
			widths[frame] = width;
			heights[frame] = height;
		}
		return sprite(width, height, frames, new int[count], new int[count], widths, heights);
	}

	static byte[] sprite(int maxWidth, int maxHeight, int[][] frames, int[] offsetsX, int[] offsetsY,
			int[] widths, int[] heights) throws IOException {
		List<Integer> palette = new ArrayList<>();
		palette.add(0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int[] frame : frames) {
			out.writeByte(0);
			for (int pixel : frame) {
				int index = palette.indexOf(pixel);
				if (index < 0) {
					index = palette.size();
					palette.add(pixel);
				}
				out.writeByte(index);
			}
		}
		if (palette.size() > 256) {
			throw new IllegalStateException("more than 255 colours in one sprite group");
		}
		for (int index = 1; index < palette.size(); index++) {
			int colour = palette.get(index);
			out.writeByte(colour >> 16);
			out.writeShort(colour & 0xffff);
		}
		out.writeShort(maxWidth);
		out.writeShort(maxHeight);
		out.writeByte(palette.size() - 1);
		for (int[] values : new int[][] {offsetsX, offsetsY, widths, heights}) {
			for (int value : values) {
				out.writeShort(value);
			}
		}
		out.writeShort(frames.length);
		return bytes.toByteArray();
	}

	static int[] fill(int width, int height, int colour) {
		int[] pixels = new int[width * height];
		java.util.Arrays.fill(pixels, colour);
		return pixels;
	}

	/** Frames of one flat colour, each a shade apart so they can be told apart. */
	static int[][] frames(int count, int width, int height, int colour) {
		int[][] frames = new int[count][];
		for (int frame = 0; frame < count; frame++) {
			int shade = (frame % 8) * 8;
			frames[frame] = fill(width, height, Math.max(1, colour - (shade << 16 | shade << 8 | shade)));
		}
		return frames;
	}

	static int[] panel(int width, int height, int fill, int border) {
		int[] pixels = fill(width, height, fill);
		for (int x = 0; x < width; x++) {
			pixels[x] = border;
			pixels[x + (height - 1) * width] = border;
		}
		for (int y = 0; y < height; y++) {
			pixels[y * width] = border;
			pixels[width - 1 + y * width] = border;
		}
		return pixels;
	}

	static boolean inEllipse(int x, int y, double centreX, double centreY, double radiusX, double radiusY) {
		double dx = (x + 0.5 - centreX) / radiusX;
		double dy = (y + 0.5 - centreY) / radiusY;
		return dx * dx + dy * dy <= 1.0;
	}

	static int[] disc(int width, int height, int colour) {
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (inEllipse(x, y, width / 2.0, height / 2.0, width / 2.0, height / 2.0)) {
					pixels[x + y * width] = colour;
				}
			}
		}
		return pixels;
	}

	// a disc with a red needle pointing up (north), so its turning can be seen
	static int[] compass(int width, int height) {
		int[] pixels = disc(width, height, LIGHT);
		for (int y = 2; y < height / 2; y++) {
			for (int x = width / 2 - 1; x <= width / 2 + 1; x++) {
				pixels[x + y * width] = RED;
			}
		}
		return pixels;
	}

	static int[] ring(int width, int height, int colour) {
		int[] pixels = disc(width, height, colour);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (inEllipse(x, y, width / 2.0, height / 2.0, width / 2.0 - 3, height / 2.0 - 3)) {
					pixels[x + y * width] = 0;
				}
			}
		}
		return pixels;
	}

	static int[] cross(int width, int height, int colour) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < Math.min(width, height); i++) {
			pixels[i + i * width] = colour;
			pixels[width - 1 - i + i * width] = colour;
		}
		return pixels;
	}

	/** A ring of a size that changes with the frame, for the title screen's flames. */
	static int[] rune(int width, int height, int frame) {
		int[] pixels = new int[width * height];
		double outer = 20 + frame * 3;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (inEllipse(x, y, width / 2.0, height / 2.0, outer, outer)
						&& !inEllipse(x, y, width / 2.0, height / 2.0, outer - 4, outer - 4)) {
					pixels[x + y * width] = WHITE;
				}
			}
		}
		return pixels;
	}

	/**
	 * The minimap's frame: transparent (0) inside the compass circle at the top left and inside
	 * the map's ellipse, whose rows 5-155 and columns 25-171 GameLoader scans for the open span.
	 */
	static int[] mapBack(int width, int height) {
		int[] pixels = fill(width, height, STONE);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (inEllipse(x, y, 16.5, 16.5, 17, 17) || inEllipse(x, y, 98, 80.5, 72, 75.5)) {
					pixels[x + y * width] = 0;
				}
			}
		}
		return pixels;
	}

	static final Map<String, byte[][]> fonts = new LinkedHashMap<>();

	/** The sprite group and the advance widths of a font, drawn from a JDK font. */
	static synchronized byte[][] font(String name) throws IOException {
		byte[][] font = fonts.get(name);
		if (font != null) {
			return font;
		}
		int style = name.startsWith("b") ? Font.BOLD : Font.PLAIN;
		int size = Integer.parseInt(name.substring(1, name.indexOf('_')));
		Font jdkFont = new Font(Font.SANS_SERIF, style, size);
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D measure = scratch.createGraphics();
		FontMetrics metrics = measure.getFontMetrics(jdkFont);
		measure.dispose();
		int ascent = metrics.getAscent();
		int cellHeight = ascent + metrics.getDescent();
		int cellWidth = size * 3;
		Charset cp1252 = Charset.forName("windows-1252");
		byte[] advances = new byte[256];
		int[][] frames = new int[256][];
		int[] offsetsX = new int[256];
		int[] offsetsY = new int[256];
		int[] widths = new int[256];
		int[] heights = new int[256];
		int maxWidth = 1;
		for (int code = 0; code < 256; code++) {
			String text = new String(new byte[] {(byte) code}, cp1252);
			boolean printable = code >= 32 && code != 127 && text.charAt(0) != '\ufffd'
					&& jdkFont.canDisplay(text.charAt(0));
			int advance = printable ? Math.min(255, metrics.stringWidth(text)) : 0;
			advances[code] = (byte) advance;
			maxWidth = Math.max(maxWidth, advance);
			BufferedImage cell = new BufferedImage(cellWidth, cellHeight, BufferedImage.TYPE_INT_RGB);
			if (printable) {
				Graphics2D graphics = cell.createGraphics();
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				graphics.setFont(jdkFont);
				graphics.setColor(Color.WHITE);
				graphics.drawString(text, 0, ascent);
				graphics.dispose();
			}
			// the frame is the glyph's bounding box; an empty glyph is one transparent pixel
			int left = cellWidth;
			int top = cellHeight;
			int right = -1;
			int bottom = -1;
			for (int y = 0; y < cellHeight; y++) {
				for (int x = 0; x < cellWidth; x++) {
					if ((cell.getRGB(x, y) & 0xffffff) != 0) {
						left = Math.min(left, x);
						right = Math.max(right, x);
						top = Math.min(top, y);
						bottom = Math.max(bottom, y);
					}
				}
			}
			if (right < 0) {
				frames[code] = new int[1];
				widths[code] = 1;
				heights[code] = 1;
				continue;
			}
			int width = right - left + 1;
			int height = bottom - top + 1;
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if ((cell.getRGB(left + x, top + y) & 0xffffff) != 0) {
						pixels[x + y * width] = WHITE;
					}
				}
			}
			frames[code] = pixels;
			offsetsX[code] = left;
			offsetsY[code] = top;
			widths[code] = width;
			heights[code] = height;
			maxWidth = Math.max(maxWidth, right + 1);
		}
		font = new byte[][] {sprite(maxWidth, cellHeight, frames, offsetsX, offsetsY, widths, heights), advances};
		fonts.put(name, font);
		return font;
	}

	/** A 765 x 503 gradient, the size of the client's window. */
	static byte[] titleImage() throws IOException {
		BufferedImage image = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setPaint(new GradientPaint(0, 0, new Color(0x10, 0x14, 0x28), 0, 503, new Color(0x3c, 0x2c, 0x18)));
		graphics.fillRect(0, 0, 765, 503);
		graphics.setColor(new Color(0x24, 0x20, 0x1c));
		graphics.fillRect(0, 400, 765, 103);
		graphics.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (!ImageIO.write(image, "jpg", bytes)) {
			throw new IOException("no JPEG writer");
		}
		return bytes.toByteArray();
	}

	/**
	 * Code lengths (1 byte per character code) of a Huffman code over rough weights: space and
	 * common lower-case letters short, other codes long.
	 */
	static byte[] huffman() {
		long[] weights = new long[256];
		for (int code = 0; code < 256; code++) {
			weights[code] = 1;
		}
		String common = "etaoinshrdlcumwfgypbvkjxqz";
		for (int i = 0; i < common.length(); i++) {
			weights[common.charAt(i)] = 400 - i * 14;
			weights[Character.toUpperCase(common.charAt(i))] = 20;
		}
		for (char c = '0'; c <= '9'; c++) {
			weights[c] = 20;
		}
		for (char c : " .,'!?-:".toCharArray()) {
			weights[c] = c == ' ' ? 1000 : 40;
		}
		// nodes: 0-255 leaves, then joined nodes; parent[] gives each node's depth
		int[] parent = new int[511];
		long[] weight = new long[511];
		PriorityQueue<Integer> queue = new PriorityQueue<>((a, b) -> weight[a] != weight[b]
				? Long.compare(weight[a], weight[b]) : Integer.compare(a, b));
		for (int code = 0; code < 256; code++) {
			weight[code] = weights[code];
			queue.add(code);
		}
		int next = 256;
		while (queue.size() > 1) {
			int a = queue.poll();
			int b = queue.poll();
			weight[next] = weight[a] + weight[b];
			parent[a] = next;
			parent[b] = next;
			queue.add(next++);
		}
		int root = next - 1;
		byte[] lengths = new byte[256];
		for (int code = 0; code < 256; code++) {
			int depth = 0;
			for (int node = code; node != root; node = parent[node]) {
				depth++;
			}
			lengths[code] = (byte) depth;
		}
		return lengths;
	}

	/** A short standard MIDI file (type 0): a few notes on a piano. */
	static byte[] music() throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 96);
		Track track = sequence.createTrack();
		track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 0, 0), 0));
		int[] notes = {60, 64, 67, 72, 67, 64};
		for (int i = 0; i < notes.length; i++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 80), i * 96L));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), i * 96L + 90));
		}
		track.add(new MidiEvent(new MetaMessage(0x2f, new byte[0], 0), notes.length * 96L));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MidiSystem.write(sequence, 0, bytes);
		return bytes.toByteArray();
	}
}
