import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the interface archive (3) and for the server's side of the interfaces. Group 0 is
 * the game frame (765 x 503): viewport, minimap, side tabs, the slot their panels open in and
 * the chat area, where the chat box and, over it, a dialogue open. Groups 1-11: the chat box, the
 * tabs' panels (notes, which scroll; settings; information), the dialogue, the inventory
 * (StandInItems), the friends and ignore panels (StandInSocial), the character design
 * (StandInDesign), stats (StandInStats) and offers (StandInExchange). One file per
 * component in the layout Widget2.decodeClassic reads (type u8, contentType u16, x and y signed
 * shorts, width and height u16, transparency u8, parent u16 (65535 none), the fields of the
 * type, the tooltip, the button: action type u8 and option text, the requirements and value
 * scripts); an extended component (Widget2.decodeExtended) starts with 255 and ends with its
 * events' scripts (StandInScripts). Varp definitions (config group 16) for the varps used.
 *
 * The server's side: at login the chat box opens in its slot and the first tab's panel in the
 * side slot; a tab's button (170) selects the tab (varp TAB) and opens its panel (78); the
 * settings button (170) flips varp SETTING (6); "::dialogue text" opens the dialogue (78) and
 * sets its text by a script (132); its continue (169) closes it (112); closing (164) is noted.
 */
class StandInInterface {

	static final int ROOT = 0;
	static final int CHAT = 1;
	static final int NOTES = 2;
	static final int SETTINGS = 3;
	static final int INFO = 4;
	static final int DIALOGUE = 5;
	static final int INVENTORY = 6;
	static final int FRIENDS = 7;
	static final int IGNORES = 8;
	static final int NONE = 65535;
	static final Charset TEXT = Charset.forName("windows-1252");

	/** The varps: the selected side tab and the settings panel's setting. */
	static final int TAB = 0;
	static final int SETTING = 1;
	static final int VARPS = 6;

	/** Files of the game frame the server names. */
	static final String[] TABS = { "Notes", "Settings", "Info", "Inventory", "Friends", "Ignores", "Stats", "Offers" };
	static final int[] PANELS = { NOTES, SETTINGS, INFO, INVENTORY, FRIENDS, IGNORES, StandInStats.PANEL,
			StandInExchange.PANEL };
	static final int TAB_BUTTONS = 8 + TABS.length;
	static final int SIDE_SLOT = 8 + 3 * TABS.length;
	static final int CHAT_SLOT = SIDE_SLOT + 2;
	static final int DIALOGUE_SLOT = SIDE_SLOT + 3;
	/** The tabs in rows of four under the minimap. */
	static final int TAB_ROW = 4;

	/** Files of the groups the scripts and the server name. */
	static final int CHAT_LINES = 1;
	static final int CHAT_LINE_COUNT = 7;
	static final int CHAT_INPUT = 9;
	static final int SETTING_BUTTON = 2;
	static final int LOGOUT_BUTTON = 5;
	static final int LOGOUT_CONTENT = 205;
	static final int DIALOGUE_TEXT = 2;

	static final int CHAT_BACK = 0x1c1c22;
	static final int PANEL = 0x3a352c;
	static final int TAB_COLOUR = 0x2c2822;
	static final int OFF = 0x803030;
	static final int ON = 0x308040;
	static final int LINK = 0x90b0ff;

	static int id(int group, int file) {
		return group << 16 | file;
	}

	/** Archive 3's groups, the scripts of archive 12 and the varp definitions of config group 16. */
	static void addTo(StandInCache cache) {
		try {
			List<StandInCache.Group> sprites = cache.archives.get(8);
			byte[][][] groups = { gameScreen(sprites), chatBox(), notes(), settings(), information(), dialogue(),
					StandInItems.panel(), StandInSocial.friendsPanel(), StandInSocial.ignoresPanel(), StandInDesign.panel(),
					StandInStats.panel(), StandInExchange.panel() };
			List<StandInCache.Group> interfaces = cache.archives.get(3);
			interfaces.clear();
			for (byte[][] files : groups) {
				interfaces.add(group(files));
			}
			List<StandInCache.Group> scripts = cache.archives.get(12);
			scripts.clear();
			for (byte[] script : StandInScripts.scripts()) {
				scripts.add(group(new byte[][] { script }));
			}
			byte[][] varps = new byte[VARPS][];
			Arrays.fill(varps, new byte[] { 0 });
			// the volume varps: opcode 2 their type (ChatIcon.onVarpChanged), music to ambient
			for (int volume = 0; volume < StandInAudio.VOLUMES.length; volume++) {
				varps[StandInAudio.VOLUME_VARP + volume] = new byte[] { 2, 0, (byte) (volume + 1), 0 };
			}
			cache.archives.get(2).set(16, group(varps));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static StandInCache.Group group(byte[][] files) {
		String[] names = new String[files.length];
		Arrays.fill(names, "");
		return new StandInCache.Group("", names, files);
	}

	static int font(String name) {
		return Arrays.asList(StandInArt.FONTS).indexOf(name);
	}

	/** The game frame (group 0). */
	static byte[][] gameScreen(List<StandInCache.Group> sprites) throws IOException {
		int font = font("p12_full");
		List<Component> components = new ArrayList<>();
		components.add(container(0, 0, 765, 503).parent(NONE));
		components.add(rectangle(0, 0, 765, 503, StandInArt.DARK));
		components.add(rectangle(519, 0, 246, 503, StandInArt.STONE));
		components.add(rectangle(0, 338, 519, 165, StandInArt.DARK));
		components.add(content(1337, 4, 4, 512, 334));
		components.add(content(1338, 550, 4, 172, 156));
		components.add(text(10, 342, 500, 16, font, "Welcome. This is the stand-in's game screen.", StandInArt.GOLD));
		// the minimap's frame, where the minimap draws its map
		components.add(sprite(575, 9, 146, 151, groupOf(sprites, "mapedge")));
		// each tab: a container (from 8) holding its button (from TAB_BUTTONS) and its label
		for (int tab = 0; tab < TABS.length; tab++) {
			components.add(container(522 + tab % TAB_ROW * 60, 163 + tab / TAB_ROW * 19, 57, 18));
		}
		for (int tab = 0; tab < TABS.length; tab++) {
			components.add(rectangle(0, 0, 57, 18, TAB_COLOUR).activeColour(StandInArt.GOLD).whenVarp(TAB, tab)
					.button(1, TABS[tab]).parent(8 + tab));
		}
		for (int tab = 0; tab < TABS.length; tab++) {
			components.add(text(0, 0, 57, 18, font("p11_full"), TABS[tab], StandInArt.WHITE).centred().parent(8 + tab));
		}
		components.add(container(524, 202, 236, 296));
		components.add(container(4, 360, 511, 139));
		components.add(container(0, 0, 511, 139).parent(SIDE_SLOT + 1));
		components.add(container(0, 0, 511, 139).parent(SIDE_SLOT + 1));
		return files(components);
	}

	/**
	 * The chat box (group 1): its lines, newest at the bottom, filled by a script when it opens
	 * and whenever a message is stored; the input line, whose script runs for each typed key.
	 */
	static byte[][] chatBox() throws IOException {
		int font = font("p12_full");
		int first = id(CHAT, CHAT_LINES);
		List<Component> components = new ArrayList<>();
		components.add(rectangle(0, 0, 511, 139, CHAT_BACK).parent(NONE).extended()
				.on(StandInScripts.LOAD, StandInScripts.CHAT_LINES, first, CHAT_LINE_COUNT)
				.on(StandInScripts.MESSAGE, StandInScripts.CHAT_LINES, first, CHAT_LINE_COUNT));
		for (int line = 0; line < CHAT_LINE_COUNT; line++) {
			components.add(text(4, 2 + (CHAT_LINE_COUNT - 1 - line) * 16, 503, 16, font, "", StandInArt.WHITE).parent(NONE)
					.extended());
		}
		components.add(rectangle(0, 117, 511, 1, StandInArt.LIGHT).parent(NONE));
		int input = id(CHAT, CHAT_INPUT);
		components.add(text(4, 120, 503, 16, font, "", StandInArt.GOLD).parent(NONE).extended()
				.on(StandInScripts.LOAD, StandInScripts.CHAT_INPUT, 0, 0, input)
				.on(StandInScripts.KEY, StandInScripts.CHAT_INPUT, Clock.KEY_CODE, Clock.KEY_CHAR, input));
		return files(components);
	}

	/** The notes panel (group 2): twenty lines in a container that scrolls. */
	static byte[][] notes() throws IOException {
		List<Component> components = new ArrayList<>();
		components.add(rectangle(0, 0, 236, 296, PANEL).parent(NONE));
		int lines = 20;
		components.add(container(4, 4, 212, 288).scrollHeight(lines * 24).parent(NONE));
		for (int line = 0; line < lines; line++) {
			components.add(text(4, line * 24 + 4, 204, 20, font("p12_full"), "Note " + (line + 1)
					+ (line == 0 ? ": this panel scrolls" : line == lines - 1 ? ": the last one" : ""), StandInArt.WHITE)
					.parent(1));
		}
		return files(components);
	}

	/**
	 * The settings panel (group 3): a button whose colour and label follow varp SETTING (its
	 * requirement), and a line a script writes whenever that varp changes.
	 */
	static byte[][] settings() throws IOException {
		int font = font("p12_full");
		List<Component> components = new ArrayList<>();
		components.add(rectangle(0, 0, 236, 296, PANEL).parent(NONE));
		components.add(text(8, 8, 220, 20, font("b12_full"), "Settings", StandInArt.GOLD).parent(NONE));
		components.add(rectangle(20, 40, 196, 30, OFF).activeColour(ON).whenVarp(SETTING, 1).button(1, "Toggle")
				.parent(NONE));
		components.add(text(20, 40, 196, 30, font, "Example setting: off", StandInArt.WHITE).activeText("Example setting: on")
				.activeColour(StandInArt.WHITE)
				.whenVarp(SETTING, 1).centred().parent(NONE));
		int status = id(SETTINGS, 4);
		components.add(text(8, 80, 220, 40, font, "", StandInArt.WHITE).parent(NONE).extended()
				.on(StandInScripts.LOAD, StandInScripts.SETTING_TEXT, SETTING, status, "The server has set it on.",
						"The server has set it off.")
				.filtered(StandInScripts.VAR, new int[] { SETTING }, StandInScripts.SETTING_TEXT, SETTING, status,
						"The server has set it on.", "The server has set it off."));
		// the logout button: the client's content type 205 (AudioMixer.processCommand)
		Component logout = new Component(4, LOGOUT_CONTENT, 20, 250, 196, 30);
		logout.font = font;
		logout.text = "Click here to logout";
		logout.colour = StandInArt.WHITE;
		components.add(logout.centred().button(1, "Logout").parent(NONE));
		return files(components);
	}

	/** The information panel (group 4). */
	static byte[][] information() throws IOException {
		List<Component> components = new ArrayList<>();
		components.add(rectangle(0, 0, 236, 296, PANEL).parent(NONE));
		components.add(text(8, 8, 220, 280, font("p12_full"), "Commands are typed in the chat box as ::name and sent "
				+ "with Enter.<br>::help lists them.<br><br>::dialogue text opens a dialogue.", StandInArt.WHITE)
				.parent(NONE));
		return files(components);
	}

	/**
	 * The dialogue (group 5), opened over the chat box: its text, set by a script the server runs,
	 * a continue button (169) and a close button (164).
	 */
	static byte[][] dialogue() throws IOException {
		int font = font("p12_full");
		List<Component> components = new ArrayList<>();
		components.add(rectangle(0, 0, 511, 139, StandInArt.STONE).parent(NONE));
		components.add(text(0, 4, 511, 20, font("b12_full"), "Stand-in", StandInArt.GOLD).centred().parent(NONE));
		components.add(text(10, 28, 491, 70, font, "", StandInArt.WHITE).centred().parent(NONE).extended());
		components.add(text(10, 108, 491, 20, font, "Click here to continue", LINK).centred()
				.button(6, "Continue").parent(NONE));
		components.add(text(451, 4, 56, 20, font, "Close", StandInArt.LIGHT).button(3, "").parent(NONE));
		return files(components);
	}

	static byte[][] files(List<Component> components) throws IOException {
		byte[][] files = new byte[components.size()][];
		for (int file = 0; file < files.length; file++) {
			files[file] = components.get(file).bytes();
		}
		return files;
	}

	static int groupOf(List<StandInCache.Group> groups, String name) {
		for (int id = 0; id < groups.size(); id++) {
			if (groups.get(id).name.equals(name)) {
				return id;
			}
		}
		throw new IllegalStateException("no sprite group " + name);
	}

	static Component container(int x, int y, int width, int height) {
		return new Component(0, 0, x, y, width, height);
	}

	/** A type 0 component the client fills by its contentType: 1337 the viewport, 1338 the minimap. */
	static Component content(int contentType, int x, int y, int width, int height) {
		return new Component(0, contentType, x, y, width, height);
	}

	static Component rectangle(int x, int y, int width, int height, int colour) {
		Component component = new Component(3, 0, x, y, width, height);
		component.colour = colour;
		return component;
	}

	static Component text(int x, int y, int width, int height, int font, String text, int colour) {
		Component component = new Component(4, 0, x, y, width, height);
		component.font = font;
		component.text = text;
		component.colour = colour;
		return component;
	}

	static Component sprite(int x, int y, int width, int height, int group) {
		Component component = new Component(5, 0, x, y, width, height);
		component.sprite = group;
		return component;
	}

	/** One component file. By default a child of the group's first component, with no button. */
	static final class Component {
		final int type;
		final int contentType;
		final int x;
		final int y;
		final int width;
		final int height;
		int parent = ROOT;
		int scrollHeight;
		int colour;
		int activeColour;
		int font;
		String text = "";
		String activeText = "";
		int xAlignment;
		int yAlignment;
		int sprite;
		int actionType;
		String actionTarget = "";
		int[] requirement;
		int[][] valueScripts = new int[0][];
		boolean extended;
		final ByteArrayOutputStream events = new ByteArrayOutputStream();
		int eventCount;

		Component(int type, int contentType, int x, int y, int width, int height) {
			this.type = type;
			this.contentType = contentType;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		Component parent(int parent) {
			this.parent = parent;
			return this;
		}

		Component scrollHeight(int scrollHeight) {
			this.scrollHeight = scrollHeight;
			return this;
		}

		Component activeColour(int activeColour) {
			this.activeColour = activeColour;
			return this;
		}

		Component activeText(String activeText) {
			this.activeText = activeText;
			return this;
		}

		Component centred() {
			xAlignment = 1;
			yAlignment = 1;
			return this;
		}

		/** An option (its action type and text; GameCanvas's menu builder adds it). */
		Component button(int actionType, String actionTarget) {
			this.actionType = actionType;
			this.actionTarget = actionTarget;
			return this;
		}

		/** Active (its active colour and text) while the varp holds the value. */
		Component whenVarp(int varp, int value) {
			requirement = new int[] { varp, value };
			return this;
		}

		/** Value scripts (ScriptVarEvaluator), whose results a text shows for %1 to %5. */
		Component values(int[]... scripts) {
			valueScripts = scripts;
			return this;
		}

		Component extended() {
			extended = true;
			return this;
		}

		/** A script run on the event (Widget2.setEvent): its id, then its arguments. */
		Component on(int event, int script, Object... args) throws IOException {
			return filtered(event, new int[0], script, args);
		}

		Component filtered(int event, int[] ids, int script, Object... args) throws IOException {
			DataOutputStream out = new DataOutputStream(events);
			out.writeByte(event);
			out.writeByte(args.length + 1);
			out.writeByte(0);
			out.writeInt(script);
			for (Object arg : args) {
				if (arg instanceof String) {
					out.writeByte(1);
					string(out, (String) arg);
				} else {
					out.writeByte(0);
					out.writeInt((Integer) arg);
				}
			}
			out.writeByte(ids.length);
			for (int id : ids) {
				out.writeShort(id);
			}
			++eventCount;
			return this;
		}

		byte[] bytes() throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (extended) {
				out.writeByte(255);
			}
			out.writeByte(type);
			out.writeShort(contentType);
			out.writeShort(x);
			out.writeShort(y);
			out.writeShort(width);
			out.writeShort(height);
			out.writeByte(0);
			out.writeShort(parent);
			if (type == 0) {
				out.writeShort(scrollHeight);
				out.writeByte(0);
			} else if (type == 3) {
				out.writeByte(1);
				colours(out);
			} else if (type == 4) {
				out.writeShort(font);
				string(out, text);
				string(out, activeText);
				out.writeByte(xAlignment);
				out.writeByte(yAlignment);
				out.writeByte(0);
				out.writeByte(1);
				colours(out);
			} else if (type == 5) {
				out.writeShort(sprite);
				out.writeShort(NONE);
			}
			// no tooltip
			string(out, "");
			out.writeByte(actionType);
			string(out, actionTarget);
			if (requirement == null) {
				out.writeByte(0);
				out.writeByte(valueScripts.length);
				for (int[] script : valueScripts) {
					out.writeByte(script.length);
					for (int word : script) {
						out.writeInt(word);
					}
				}
			} else {
				// equal to the value; the value script reads the varp (5) and ends (0)
				out.writeByte(1);
				out.writeByte(1);
				out.writeInt(requirement[1]);
				out.writeByte(1);
				out.writeByte(3);
				out.writeInt(5);
				out.writeInt(requirement[0]);
				out.writeInt(0);
			}
			if (extended) {
				out.writeByte(eventCount);
				out.write(events.toByteArray());
			}
			return bytes.toByteArray();
		}

		/** Normal, active, hovered and active hovered; hovering changes nothing. */
		void colours(DataOutputStream out) throws IOException {
			out.writeInt(colour);
			out.writeInt(activeColour);
			out.writeInt(0);
			out.writeInt(0);
		}
	}

	static void string(DataOutputStream out, String text) throws IOException {
		out.write(text.getBytes(TEXT));
		out.writeByte(0);
	}

	/** Per session: the varps the server has set, and whether the dialogue is open. */
	static final class State {
		final int[] varps = new int[VARPS];
		boolean dialogueOpen;
	}

	static final Map<StandInGame, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

	static State state(StandInGame session) {
		return STATES.computeIfAbsent(session, key -> new State());
	}

	static void register() {
		StandInGame.on(170, StandInInterface::button);
		StandInGame.on(169, StandInInterface::resume);
		StandInGame.on(164, (session, body) -> close(session));
		StandInCommands.register("dialogue", "dialogue text: opens a dialogue with the text", (session, args) -> {
			dialogue(session, args.length == 0 ? "Hello from the stand-in." : String.join(" ", args));
		});
	}

	/** After the root interface: the chat box and the first tab. */
	static void open(StandInGame session) throws IOException {
		// the clan channel first: typed commands are sent only once it is set
		StandInChannel.join(session);
		openInto(session, id(ROOT, CHAT_SLOT), CHAT, 1);
		selectTab(session, 0);
		StandInItems.open(session);
	}

	/** 170: a button, the component's id as an int. */
	static void button(StandInGame session, byte[] body) throws IOException {
		int component = (body[0] & 0xff) << 24 | (body[1] & 0xff) << 16 | (body[2] & 0xff) << 8 | body[3] & 0xff;
		System.out.println(session.peer + ": '" + session.username + "' pressed " + (component >> 16) + ":"
				+ (component & 0xffff));
		if (component >= id(ROOT, TAB_BUTTONS) && component < id(ROOT, TAB_BUTTONS + TABS.length)) {
			selectTab(session, component - id(ROOT, TAB_BUTTONS));
		} else if (component == id(SETTINGS, SETTING_BUTTON)) {
			State state = state(session);
			state.varps[SETTING] = 1 - state.varps[SETTING];
			setVarp(session, SETTING, state.varps[SETTING]);
		}
	}

	static void selectTab(StandInGame session, int tab) throws IOException {
		state(session).varps[TAB] = tab;
		setVarp(session, TAB, tab);
		openInto(session, id(ROOT, SIDE_SLOT), PANELS[tab], 1);
	}

	/** 169: the dialogue's continue, with the component's id (bytes 1, 0, 3, 2) and child. */
	static void resume(StandInGame session, byte[] body) throws IOException {
		int component = (body[0] & 0xff) << 8 | body[1] & 0xff | (body[2] & 0xff) << 24 | (body[3] & 0xff) << 16;
		State state = state(session);
		if (state.dialogueOpen && component >> 16 == DIALOGUE) {
			state.dialogueOpen = false;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(id(ROOT, DIALOGUE_SLOT));
			session.send(112, bytes.toByteArray());
		}
	}

	/** 164: the client closed its modal interfaces (the dialogue among them). */
	static void close(StandInGame session) {
		state(session).dialogueOpen = false;
	}

	/** Opens the dialogue over the chat box and runs the script that sets its text (132). */
	static void dialogue(StandInGame session, String text) throws IOException {
		state(session).dialogueOpen = true;
		openInto(session, id(ROOT, DIALOGUE_SLOT), DIALOGUE, 0);
		runScript(session, StandInScripts.SET_TEXT, id(DIALOGUE, DIALOGUE_TEXT), text);
	}

	/**
	 * 78: the interface id (u16, low byte first), the slot component's id (int, low byte first),
	 * the kind (0 closed by 164, 1 stays), negated.
	 */
	static void openInto(StandInGame session, int slot, int group, int kind) throws IOException {
		session.send(78, new byte[] { (byte) group, (byte) (group >> 8), (byte) slot, (byte) (slot >> 8),
				(byte) (slot >> 16), (byte) (slot >> 24), (byte) -kind });
	}

	/** 6: the value (a byte) and the varp (u16, the low byte plus 128). */
	static void setVarp(StandInGame session, int varp, int value) throws IOException {
		session.send(6, new byte[] { (byte) value, (byte) (varp >> 8), (byte) (varp + 128) });
	}

	/**
	 * 132: the arguments' kinds ("s" a string, else an int), the arguments from the last, then
	 * the script's id.
	 */
	static void runScript(StandInGame session, int script, Object... args) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		StringBuilder kinds = new StringBuilder();
		for (Object arg : args) {
			kinds.append(arg instanceof String ? 's' : 'i');
		}
		string(out, kinds.toString());
		for (int i = args.length - 1; i >= 0; i--) {
			if (args[i] instanceof String) {
				string(out, (String) args[i]);
			} else {
				out.writeInt((Integer) args[i]);
			}
		}
		out.writeInt(script);
		session.send(132, bytes.toByteArray());
	}
}
