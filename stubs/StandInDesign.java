import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server's stand-in: the players' looks and the character design panel. More
 * identity kits beside StandInModels' head and body (config group 3; part p of a male look is body
 * part p, of a female look p + 7, as ModelSet's designer takes them), each player's looks kept by
 * name (the first selectable kit of each part and a colour from the name until changed), the
 * design panel (interface group PANEL: each part's and colour's arrows and the gender buttons,
 * the client's content types 300-325, and the accept, 326) opened into the side slot by
 * "::design". The accept's packet (203: the gender, each part's kit as a short, 65535 for none,
 * the 5 colours) is logged and checked; good looks are kept and every client that sees the
 * player is sent them (StandInWorld.LOOKS).
 */
class StandInDesign {

	static final int PANEL = 9;
	static final int ACCEPT = 203;
	static final int SIZE = 20;
	static final int PARTS = 7;
	static final int FEMALE = 7;
	static final String[] PART_NAMES = { "Head", "Jaw", "Torso", "Arms", "Hands", "Legs", "Feet" };
	static final String[] COLOUR_NAMES = { "Hair", "Torso", "Legs", "Feet", "Skin" };
	static final int COLOURS = 64;

	/** The body part of each kit by id (0 and 1 StandInModels' head and body). */
	static final int[] KIT_PARTS = { 0, 2, 0, 2, 1, FEMALE, FEMALE + 2, 0 };
	/** A kit the designer never offers (a part an NPC look wears). */
	static final int HIDDEN = 7;

	/** More kits after StandInModels' two: boxes for a male head, torso and jaw, a female look. */
	static void fill(StandInCache cache) {
		try {
			List<StandInCache.Group> models = cache.archives.get(7);
			int first = models.size();
			cache.add(7, "", StandInModels.box(56, 150, 200, 56, StandInModels.SKIN, StandInModels.UPPER));
			cache.add(7, "", StandInModels.box(80, 0, 150, 44, StandInModels.BODY_COLOUR, StandInModels.LOWER));
			cache.add(7, "", StandInModels.box(30, 140, 160, 20, StandInModels.BODY_COLOUR, StandInModels.UPPER));
			cache.add(7, "", StandInModels.box(36, 150, 186, 36, StandInModels.SKIN, StandInModels.UPPER));
			cache.add(7, "", StandInModels.box(56, 0, 146, 36, StandInModels.BODY_COLOUR, StandInModels.LOWER));
			int[] kitModels = { StandInModels.HEAD, StandInModels.BODY, first, first + 1, first + 2, first + 3, first + 4,
				StandInModels.HALO };
			byte[][] theirs = cache.archives.get(2).get(3).files;
			byte[][] files = java.util.Arrays.copyOf(theirs, KIT_PARTS.length);
			for (int id = theirs.length; id < KIT_PARTS.length; id++) {
				files[id] = StandInModels.kit(KIT_PARTS[id], kitModels[id]);
			}
			// opcode 3 before the end: not selectable
			files[HIDDEN] = java.util.Arrays.copyOf(files[HIDDEN], files[HIDDEN].length + 1);
			files[HIDDEN][files[HIDDEN].length - 2] = 3;
			StandInModels.config(cache, 3, files);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The kits the designer offers for a body part, in id order. */
	static List<Integer> kitsOf(int bodyPart) {
		List<Integer> ids = new ArrayList<>();
		for (int id = 0; id < KIT_PARTS.length; id++) {
			if (KIT_PARTS[id] == bodyPart && id != HIDDEN) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** A player's looks: the gender, the kit worn for each part (-1 none), the 5 colours. */
	static final class Looks {
		boolean female;
		final int[] parts = new int[PARTS];
		final int[] colours = new int[5];
	}

	static final Map<String, Looks> LOOKS = new java.util.concurrent.ConcurrentHashMap<>();

	static Looks looks(String name) {
		return LOOKS.computeIfAbsent(name.trim().toLowerCase(), key -> {
			Looks looks = new Looks();
			for (int part = 0; part < PARTS; part++) {
				List<Integer> offered = kitsOf(part);
				looks.parts[part] = offered.isEmpty() ? -1 : offered.get(0);
			}
			// the first colour from the name, so players differ
			looks.colours[0] = 1 + Math.floorMod(name.hashCode(), COLOURS - 1);
			return looks;
		});
	}

	/** The panel: a row for each part and colour (its arrows and a line its script fills), the buttons. */
	static byte[][] panel() throws IOException {
		int font = StandInInterface.font("p11_full");
		List<StandInInterface.Component> components = new ArrayList<>();
		components.add(StandInInterface.rectangle(0, 0, 236, 296, StandInInterface.PANEL).parent(StandInInterface.NONE));
		components.add(StandInInterface.text(8, 4, 220, 18, StandInInterface.font("b12_full"), "Character design", StandInArt.GOLD)
				.parent(StandInInterface.NONE));
		// the look being designed (content type 327): the renderer stand-in draws no model
		components.add(new StandInInterface.Component(6, 327, 160, 24, 70, 200).parent(StandInInterface.NONE));
		int rows = PARTS + 5;
		for (int row = 0; row <= rows; row++) {
			int y = 24 + row * 18;
			int first = 3 + row * 3;
			String label = row < PARTS ? PART_NAMES[row] : row < rows ? COLOUR_NAMES[row - PARTS] + " colour" : "Looks";
			if (row < rows) {
				int content = row < PARTS ? 300 + row * 2 : 314 + (row - PARTS) * 2;
				components.add(arrow(8, y, content, "<", "Previous"));
				components.add(arrow(132, y, content + 1, ">", "Next"));
			} else {
				components.add(arrow(8, y, 324, "M", "Male"));
				components.add(arrow(132, y, 325, "F", "Female"));
			}
			components.add(StandInInterface.text(28, y, 104, 16, font, "", StandInArt.WHITE).parent(StandInInterface.NONE)
					.extended().on(StandInScripts.TICK, StandInScripts.DESIGN_TEXT, row, StandInInterface.id(PANEL, first + 2), label));
		}
		StandInInterface.Component accept = new StandInInterface.Component(4, 326, 40, 264, 156, 24);
		accept.font = StandInInterface.font("p12_full");
		accept.text = "Accept";
		accept.colour = StandInArt.GOLD;
		components.add(accept.centred().button(1, "Accept").parent(StandInInterface.NONE));
		return StandInInterface.files(components);
	}

	/** A button with a content type (AudioMixer.processCommand) shown as a short text. */
	static StandInInterface.Component arrow(int x, int y, int content, String text, String option) {
		StandInInterface.Component arrow = new StandInInterface.Component(4, content, x, y, 18, 16);
		arrow.font = StandInInterface.font("p11_full");
		arrow.text = text;
		arrow.colour = StandInArt.GOLD;
		return arrow.centred().button(1, option).parent(StandInInterface.NONE);
	}

	static void register() {
		StandInGame.on(ACCEPT, StandInDesign::accept);
		StandInCommands.register("design", "design: opens the character design panel", (session, args) -> {
			StandInInterface.openInto(session, StandInInterface.id(StandInInterface.ROOT, StandInInterface.SIDE_SLOT), PANEL, 1);
		});
	}

	/** 203: the looks the player designed, kept and shown to all when every part and colour is offered. */
	static void accept(StandInGame session, byte[] body) throws IOException {
		Looks looks = new Looks();
		looks.female = body[0] == 1;
		String parts = "";
		boolean good = body.length == SIZE && body[0] >> 1 == 0;
		for (int part = 0; part < PARTS; part++) {
			int kit = (body[1 + part * 2] & 0xff) << 8 | body[2 + part * 2] & 0xff;
			looks.parts[part] = kit == 65535 ? -1 : kit;
			parts += (part == 0 ? "" : ",") + looks.parts[part];
			good &= kit == 65535 || kitsOf(part + (looks.female ? FEMALE : 0)).contains(kit);
		}
		for (int colour = 0; colour < 5; colour++) {
			looks.colours[colour] = body[1 + PARTS * 2 + colour] & 0xff;
			good &= looks.colours[colour] < COLOURS;
		}
		System.out.println(session.peer + ": '" + session.username + "' designed " + (looks.female ? "female" : "male")
				+ " looks: kits " + parts + ", colours " + java.util.Arrays.toString(looks.colours) + (good ? "" : " (refused)"));
		if (!good) {
			session.message("Those looks cannot be chosen.");
			return;
		}
		LOOKS.put(session.username.trim().toLowerCase(), looks);
		StandInWorld.player(session).event(StandInWorld.LOOKS, session.username);
	}

	/** The 12 slots as the appearance writes them: kit id + 256 per part in its slot, else 0. */
	static int[] slots(String name) {
		Looks looks = looks(name);
		int[] slots = new int[12];
		for (int part = 0; part < PARTS; part++) {
			slots[part] = looks.parts[part] == -1 ? 0 : looks.parts[part] + 256;
		}
		return slots;
	}
}
