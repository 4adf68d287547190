/*
 * Holds one colour and texture definition loaded from file group 4 of an archive, plus static
 * helpers for widget trees, sprite loading and stack-trace summaries. get checks the shared cache,
 * and otherwise decodes the file's opcode stream through decodeFields and decodeField, runs
 * applyColour and caches the result. applyColour must run after decoding, because it turns the
 * decoded colour and colourSeed into hue, saturation and lightness through rgbToHsl, which
 * overwrites those three fields on every call. updateComponentTree and resetClientState walk the
 * client's widgets and sub-interfaces, dispatching script events or refreshing them.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class ComponentDefinition extends LinkNode2 {

	public static final int DEFAULT_FLAG = 226;
	/**
	 * Shared by get, with entries keyed by definition id.
	 */
	public static LruCache cache = new LruCache(64);
	/**
	 * Set by opcode 1. It is converted last in applyColour, so its HSL values are the ones left in
	 * hue, saturation and lightness.
	 */
	public int colourSeed = 0;
	public int textureId = 1689028581;
	public int hue;
	/**
	 * Set by opcode 7. When it reads -1, applyColour leaves the target fields untouched.
	 */
	public int colour;
	public static final int FLAG_AG = 191;
	public int saturation;
	public int lightness;
	/**
	 * Copied from colour's HSL in applyColour; they keep Java's default of zero when no colour is
	 * set.
	 */
	public int targetHue;
	public int targetSaturation;
	public int targetLightness;
	/**
	 * Cleared by opcode 5, and no opcode sets it back.
	 */
	public boolean visible = true;
	static final int SEED_Q = 286331153;
	public static Archive archive;
	static Archive spriteSource;
	static final int FLAG_Z = 16;
	public static final int FLAG_EF = 205;

	/**
	 * The colour branch copies hue, saturation and lightness into the target fields before the
	 * second rgbToHsl call overwrites them with colourSeed's values, so swapping these steps would
	 * lose colour's values.
	 */
	public void applyColour(byte b) {
		if (colour * -1954439965 != -1) {
			if (b == FLAG_Z) {
				return;
			}
			rgbToHsl(colour * -1954439965, -1873431371);
			targetHue = hue * 1144203131;
			targetSaturation = saturation * -389260101;
			targetLightness = lightness * 81085141;
		}
		rgbToHsl(colourSeed * 637661171, -1873431371);
	}

	/**
	 * Reads one opcode byte at a time until a zero terminator and hands each to decodeField. A
	 * stream that starts with 0 leaves every default in place.
	 */
	public void decodeFields(PacketBuffer buffer, int i, int d) {
		while (true) {
			int j = buffer.readUnsignedByte(-1340721564);
			if (j == 0) {
				break;
			} else {
				decodeField(buffer, j, i, 201656617);
			}
		}
	}

	/**
	 * Takes packed RGB with red in bits 16 to 23 and stores HSL scaled to about 0 to 256. Each
	 * channel is divided by 256, so a full 255 gives 0.996.
	 */
	void rgbToHsl(int rgb, int d) {
		double red = (double) (rgb >> 16 & 255) / 256D;
		double green = (double) (rgb >> 8 & 255) / 256D;
		double blue = (double) (rgb & 255) / 256D;
		double minC = red;
		if (green < minC) {
			minC = green;
		}
		if (blue < minC) {
			minC = blue;
		}
		double maxC = red;
		if (green > maxC) {
			maxC = green;
		}
		if (blue > maxC) {
			maxC = blue;
		}
		double hueValue = 0.0D;
		double saturationValue = 0.0D;
		double lightnessValue = (minC + maxC) / 2D;
		// For a grey, where min equals max, hue and saturation stay 0, which also avoids dividing
		// by zero.
		if (minC != maxC) {
			if (lightnessValue < 0.5D) {
				saturationValue = (maxC - minC) / (minC + maxC);
			}
			if (lightnessValue >= 0.5D) {
				saturationValue = (maxC - minC) / (2D - maxC - minC);
			}
			// The hue sector depends on which channel is largest: red gives -1 to 1, green 1 to 3
			// and blue 3 to 5, later divided by 6 and scaled by 256.
			if (red == maxC) {
				hueValue = (green - blue) / (maxC - minC);
			} else if (maxC == green) {
				hueValue = 2D + (blue - red) / (maxC - minC);
			} else if (blue == maxC) {
				hueValue = 4D + (red - green) / (maxC - minC);
			}
		}
		// Pure red (255, 0, 0) gives red 0.996, lightness 0.498 and saturation 0.996/0.996 = 1.0,
		// so saturation scales to 256 and takes the upper clamp branch, while lightness becomes
		// 127. Hue is not clamped, and in the red sector with blue above green it is negative.
		hue = (int) (hueValue / 6D * 256D) * 1473606993;
		saturation = (int) (saturationValue * 256D) * -1764680937;
		lightness = (int) (lightnessValue * 256D) * -1999436647;
		if (saturation * 816303271 < 0) {
			saturation = 0;
		} else if (saturation * 816303271 > 255) {
			saturation = 977927145;
		}
		if (lightness * -772468823 < 0) {
			lightness = 0;
		} else if (lightness * -772468823 > 255) {
			lightness = 1244763239;
		}
	}

	/**
	 * Builds a one-line summary: an optional ClientException message, then one token per stack
	 * frame, then the exception's own first trace line. A frame "at Foo.bar(Foo.java:42)" becomes
	 * "Foo:42".
	 */
	static String describeException(Throwable t, int d) throws IOException {
		String result = "";
		if (t instanceof ClientException) {
			ClientException clientException = (ClientException) t;
			result = clientException.message + " | ";
			t = clientException.cause;
		}
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		t.printStackTrace(printWriter);
		printWriter.close();
		String trace = stringWriter.toString();
		BufferedReader bufferedReader = new BufferedReader(new StringReader(trace));
		// The first trace line holds the exception's class and message and is added only at the
		// end.
		String firstLine = bufferedReader.readLine();
		while (true) {
			String line = bufferedReader.readLine();
			if (null == line) {
				result = result + "| " + firstLine;
				break;
			}
			int open = line.indexOf('(');
			int close = line.indexOf(')', open + 1);
			if (open >= 0 && close >= 0) {
				String location = line.substring(open + 1, close);
				int javaIndex = location.indexOf(".java:");
				if (javaIndex >= 0) {
					// keep "File:line" without the ".java" extension
					location = location.substring(0, javaIndex) + location.substring(5 + javaIndex);
					result = result + location + ' ';
					continue;
				}
				// Frames such as "(Native Method)" lack ".java:", so the line is cut before the
				// parenthesis and reduced to its last token, for example "Foo.bar".
				line = line.substring(0, open);
			}
			// Lines without parentheses, such as "... 3 more", are reduced to their last word.
			line = line.trim();
			line = line.substring(line.lastIndexOf(' ') + 1);
			line = line.substring(line.lastIndexOf('\t') + 1);
			result = result + line + ' ';
		}
		return result;
	}

	/**
	 * The overlay definition id: file id of config group 4, decoded once and kept in cache. A
	 * missing file gives a definition with its defaults.
	 */
	static ComponentDefinition get(int id, int d) {
		ComponentDefinition cached = (ComponentDefinition) cache.get(id);
		if (cached != null) {
			return cached;
		}
		byte[] data = archive.getFile(4, id, -2093685594);
		ComponentDefinition definition = new ComponentDefinition();
		if (data != null) {
			definition.decodeFields(new PacketBuffer(data), id, 0);
		}
		// Runs even when no file exists, and before caching, so every cached entry already carries
		// its derived HSL values.
		definition.applyColour((byte) 0);
		cache.put(definition, id);
		return definition;
	}

	public ComponentDefinition() {
		colour = -1570801867;
	}

	/**
	 * Opcodes 1 and 7 each read one medium value, 2 reads one unsigned byte and 5 reads nothing.
	 * Any other opcode reads no bytes and changes nothing.
	 */
	void decodeField(PacketBuffer buffer, int opcode, int d, int d1) {
		if (opcode == 1) {
			colourSeed = (buffer.readMedium(-1279986384) * 186335547);
			return;
		}
		if (opcode == 2) {
			textureId = buffer.readUnsignedByte(-473727477) * -1689028581;
			return;
		}
		if (opcode == 5) {
			visible = false;
			return;
		}
		if (opcode == 7) {
			colour = buffer.readMedium(-961068285) * 1570801867;
			return;
		}
	}

	/**
	 * Builds a new array on each call, always in the order FIRST to FIFTH.
	 */
	public static ComponentOption[] getOptions(int d) {
		return new ComponentOption[] { ComponentOption.FIRST,
				ComponentOption.SECOND, ComponentOption.THIRD,
				ComponentOption.FOURTH, ComponentOption.FIFTH };
	}

	/**
	 * Sends opcode 164 through outBuffer and refreshes each sub-interface whose tick reads 0 or 3.
	 * It then marks pendingWidget as updated and clears it, so that widget is handled once.
	 */
	static final void resetClientState(int d) {
		client.outBuffer.writeOpcode
				(164, -716941601);
		for (SubInterface clientState = (SubInterface) client.subInterfaces.first(); clientState != null; clientState = (SubInterface) client.subInterfaces.next()) {
			if (clientState.tick * 58202875 == 0
					|| clientState.tick * 58202875 == 3) {
				KeyStream.refreshWidget(clientState, true, 1898964478);
			}
		}
		if (null != client.pendingWidget) {
			LocDefinition.markUpdated(client.pendingWidget,
					1236870753);
			client.pendingWidget = null;
		}
	}

	/**
	 * Walks the tree depth-first. A type-0 widget's children and any group linked through its
	 * SubInterface are visited before the widget's own handler. Linked groups are visited only if
	 * loadCacheEntry succeeds.
	 */
	static final void updateComponentTree(Widget2[] widgets, int eventType, int d) {
		for (int index = 0; index < widgets.length; index++) {
			Widget2 widget = widgets[index];
			if (widget != null) {
				if (widget.type * -1112595769 == 0) {
					if (null != widget.children) {
						updateComponentTree(widget.children, eventType,
								-172550555);
					}
					SubInterface
							clientState = (SubInterface) client.subInterfaces
									.get(widget.id * -166984235);
					if (null != clientState) {
						int groupId = clientState.pending * -698817353;
						if (LocDefinition.loadCacheEntry(groupId, -1323363645)) {
							updateComponentTree(Widget2.groups[groupId], eventType,
									-1224391929);
						}
					}
				}
				// An eventType of 0 dispatches the primary handler and 1 the secondary one; any
				// other value only recurses.
				if (eventType == 0 && null != widget.primaryHandler) {
					ScriptEvent action = new ScriptEvent();
					action.target = widget;
					action.argsList = widget.primaryHandler;
					GameCanvas.dispatchEvent(action, 1963555920);
				}
				if (
				eventType == 1 && null != widget.secondaryHandler) {
					if (widget.childIndex * 511459105 >= 0) {
						// skip dynamic children that are no longer attached to their parent
						Widget2 parent = WorldUtil.lookupCacheEntry(widget.id * -166984235,
								(byte) -1);
						// The parent is found by the widget's id. The continue skips only this
						// widget, and its siblings are still visited.
						if (parent == null
								|| parent.children == null
								|| widget.childIndex * 511459105 >= parent.children.length
								|| parent.children[widget.childIndex * 511459105] != widget) {
							continue;
						}
					}
					ScriptEvent action = new ScriptEvent();
					action.target = widget;
					action.argsList = widget.secondaryHandler;
					GameCanvas.dispatchEvent(action, 1963555920);
				}
			}
		}
	}

	/**
	 * Resolves the group by name, then the file id by tag inside that group, and loads that file's
	 * sprites.
	 */
	public static Sprite[] loadComponents(Archive archive, String name, String tag, int d) {
		int interfacesId = archive.getGroupId(name, -1868647579);
		return Widget2.loadImages(archive, interfacesId,
				archive.getFileId(interfacesId, tag, 1438729345), 1949764667);
	}
}
