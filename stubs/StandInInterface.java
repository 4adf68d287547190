import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the interface archive (3): group 0 is the root interface of the game screen
 * (765 x 503), one file per component in the layout Widget2.decodeClassic reads: type u8,
 * contentType u16, x and y signed shorts, width and height u16, transparency u8, parent u16
 * (65535 none), the fields of the type, then the tooltip text.
 */
class StandInInterface {

	static final int ROOT = 0;
	static final int NONE = 65535;
	static final Charset TEXT = Charset.forName("windows-1252");

	/** The components: the root, a background, side and chat panels, the viewport, the minimap and a text. */
	static byte[][] gameScreen(List<StandInCache.Group> sprites) throws IOException {
		int font = Arrays.asList(StandInArt.FONTS).indexOf("p12_full");
		int edge = groupOf(sprites, "mapedge");
		return new byte[][] {
			container(0, 0, 765, 503),
			rectangle(0, 0, 765, 503, StandInArt.DARK),
			rectangle(519, 0, 246, 503, StandInArt.STONE),
			rectangle(0, 338, 519, 165, StandInArt.DARK),
			content(1337, 4, 4, 512, 334),
			content(1338, 550, 4, 172, 156),
			text(10, 350, 500, 20, font, "Welcome. This is the stand-in's game screen.", StandInArt.GOLD),
			sprite(560, 180, 16, 16, edge),
		};
	}

	static int groupOf(List<StandInCache.Group> groups, String name) {
		for (int id = 0; id < groups.size(); id++) {
			if (groups.get(id).name.equals(name)) {
				return id;
			}
		}
		throw new IllegalStateException("no sprite group " + name);
	}

	static byte[] container(int x, int y, int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = header(bytes, 0, 0, x, y, width, height, NONE);
		out.writeShort(0);
		out.writeByte(0);
		return end(bytes, out);
	}

	/** A type 0 component the client fills by its contentType: 1337 the viewport, 1338 the minimap. */
	static byte[] content(int contentType, int x, int y, int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = header(bytes, 0, contentType, x, y, width, height, ROOT);
		out.writeShort(0);
		out.writeByte(0);
		return end(bytes, out);
	}

	static byte[] rectangle(int x, int y, int width, int height, int colour) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = header(bytes, 3, 0, x, y, width, height, ROOT);
		out.writeByte(1);
		colours(out, colour);
		return end(bytes, out);
	}

	static byte[] text(int x, int y, int width, int height, int font, String text, int colour) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = header(bytes, 4, 0, x, y, width, height, ROOT);
		out.writeShort(font);
		string(out, text);
		string(out, "");
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(1);
		colours(out, colour);
		return end(bytes, out);
	}

	static byte[] sprite(int x, int y, int width, int height, int group) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = header(bytes, 5, 0, x, y, width, height, ROOT);
		out.writeShort(group);
		out.writeShort(NONE);
		return end(bytes, out);
	}

	static DataOutputStream header(ByteArrayOutputStream bytes, int type, int contentType, int x, int y, int width,
			int height, int parent) throws IOException {
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(type);
		out.writeShort(contentType);
		out.writeShort(x);
		out.writeShort(y);
		out.writeShort(width);
		out.writeShort(height);
		out.writeByte(0);
		out.writeShort(parent);
		return out;
	}

	/** The same colour when normal, active, hovered and active hovered. */
	static void colours(DataOutputStream out, int colour) throws IOException {
		for (int i = 0; i < 4; i++) {
			out.writeInt(colour);
		}
	}

	static void string(DataOutputStream out, String text) throws IOException {
		out.write(text.getBytes(TEXT));
		out.writeByte(0);
	}

	/** The tooltip text (none) ends every component. */
	static byte[] end(ByteArrayOutputStream bytes, DataOutputStream out) throws IOException {
		string(out, "");
		return bytes.toByteArray();
	}
}
