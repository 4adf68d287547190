import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server's stand-in: the item types (config group 10, one file each in the
 * layout ItemDefinition.decodeParam reads), the inventory panel (interface group
 * StandInInterface.INVENTORY, its grid in the layout Widget2.readGrid reads) and each player's
 * inventory: 28 slots, filled at the first login from -Dstart.items (id:quantity pairs) and sent
 * whole (241) after each login. The client's packets on it: an item's options 1-4 (86, 148, 105,
 * 66) are noted; the fifth, Drop (166), empties the slot and puts the item on the ground of
 * the player's tile (StandInGroundItems, whose Take gives it back); a drag (61) swaps or inserts
 * as the client did; an item used on another (198) and an examine (158) answer with game messages.
 * Changed slots are sent with 146. "::give id [quantity]" gives an item.
 */
class StandInItems {

	static final int SLOTS = 28;
	static final int CONTAINER = 1;
	/** The grid's file in the panel, and its component id. */
	static final int GRID = 2;
	static final int GRID_ID = StandInInterface.id(StandInInterface.INVENTORY, GRID);
	static final int COLUMNS = 4;

	static final int FULL = 241;
	static final int SLOTS_CHANGED = 146;

	/** Widget flags of the grid (WidgetFlags): its items' options, use and drag. */
	static final int GRID_FLAGS = WidgetFlags.ITEM_OPTIONS | WidgetFlags.ITEMS_USABLE | WidgetFlags.ITEMS_DRAGGABLE;

	static final class Type {
		final String name;
		final boolean stacks;
		final String examine;
		final String[] actions;
		int noteOf = -1;
		int template = -1;

		Type(String name, boolean stacks, String examine, String... actions) {
			this.name = name;
			this.stacks = stacks;
			this.examine = examine;
			this.actions = actions;
		}

		/** A note: the item it stands for and the template it is drawn with (opcodes 97, 98). */
		Type note(int noteOf, int template) {
			this.noteOf = noteOf;
			this.template = template;
			return this;
		}
	}

	static final Type[] TYPES = {
		new Type("Coins", true, "A pile of coins."),
		new Type("Bread", false, "A loaf of bread.", "Eat"),
		new Type("Rope", false, "A coil of rope."),
		new Type("Tinderbox", false, "For lighting fires."),
		new Type("Logs", false, "Logs cut from a tree."),
		new Type("Note", false, "A note for items kept elsewhere."),
		new Type("", true, "").note(4, 5) };

	/** Config group 10: the item types. */
	static void addTo(StandInCache cache) {
		byte[][] files = new byte[TYPES.length][];
		for (int id = 0; id < TYPES.length; id++) {
			files[id] = type(TYPES[id]);
		}
		cache.archives.get(2).set(10, StandInInterface.group(files));
	}

	/**
	 * Opcode 2 the name, 11 it stacks, 35-39 its options, 97 and 98 the noted item and the note
	 * template (shorts); 0 ends it.
	 */
	static byte[] type(Type type) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			if (type.noteOf == -1) {
				out.writeByte(2);
				StandInInterface.string(out, type.name);
			}
			if (type.stacks) {
				out.writeByte(11);
			}
			for (int option = 0; option < type.actions.length; option++) {
				out.writeByte(35 + option);
				StandInInterface.string(out, type.actions[option]);
			}
			if (type.noteOf != -1) {
				out.writeByte(97);
				out.writeShort(type.noteOf);
				out.writeByte(98);
				out.writeShort(type.template);
			}
			out.writeByte(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static String name(int id) {
		Type type = TYPES[id];
		return type.noteOf == -1 ? type.name : TYPES[type.noteOf].name;
	}

	static boolean stacks(int id) {
		return TYPES[id].stacks;
	}

	/** The panel: its background, its title and the grid (4 x 7 slots). */
	static byte[][] panel() throws IOException {
		List<byte[]> files = new ArrayList<>();
		files.add(StandInInterface.rectangle(0, 0, 236, 296, StandInInterface.PANEL).parent(StandInInterface.NONE).bytes());
		files.add(StandInInterface.text(8, 6, 220, 20, StandInInterface.font("b12_full"), "Inventory", StandInArt.GOLD)
				.parent(StandInInterface.NONE).bytes());
		files.add(grid(39, 30, COLUMNS, SLOTS / COLUMNS, 10, 4));
		return files.toArray(new byte[0][]);
	}

	/**
	 * A type 2 component in the classic layout: the common fields, the grid's (flags, padding,
	 * no placed slots, five empty options), no tooltip, no button, no requirements or scripts.
	 */
	static byte[] grid(int x, int y, int columns, int rows, int paddingX, int paddingY) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(2);
		out.writeShort(0);
		out.writeShort(x);
		out.writeShort(y);
		out.writeShort(columns);
		out.writeShort(rows);
		out.writeByte(0);
		out.writeShort(StandInInterface.NONE);
		out.writeInt(GRID_FLAGS);
		out.writeByte(paddingX);
		out.writeByte(paddingY);
		out.writeByte(0);
		for (int option = 0; option < 5; option++) {
			StandInInterface.string(out, "");
		}
		StandInInterface.string(out, "");
		out.writeByte(0);
		StandInInterface.string(out, "");
		out.writeByte(0);
		out.writeByte(0);
		return bytes.toByteArray();
	}

	/** A player's inventory: item id (-1 for none) and quantity by slot. */
	static final class Inventory {
		final int[] ids = new int[SLOTS];
		final int[] quantities = new int[SLOTS];

		Inventory() {
			Arrays.fill(ids, -1);
		}

		/** Adds to a stack of the item, else one slot a non-stacking item; the slots changed. */
		List<Integer> add(int id, int quantity) {
			List<Integer> changed = new ArrayList<>();
			if (stacks(id)) {
				int slot = indexOf(id);
				if (slot == -1) {
					slot = indexOf(-1);
				}
				if (slot != -1) {
					ids[slot] = id;
					quantities[slot] = (int) Math.min(Integer.MAX_VALUE, (long) quantities[slot] + quantity);
					changed.add(slot);
				}
				return changed;
			}
			for (int n = 0; n < quantity; n++) {
				int slot = indexOf(-1);
				if (slot == -1) {
					break;
				}
				ids[slot] = id;
				quantities[slot] = 1;
				changed.add(slot);
			}
			return changed;
		}

		int indexOf(int id) {
			for (int slot = 0; slot < SLOTS; slot++) {
				if (ids[slot] == id) {
					return slot;
				}
			}
			return -1;
		}

		void swap(int first, int second) {
			int id = ids[first];
			int quantity = quantities[first];
			ids[first] = ids[second];
			quantities[first] = quantities[second];
			ids[second] = id;
			quantities[second] = quantity;
		}

		/** Insert mode: the item moves to the target and the ones between shift one slot toward the source. */
		void insert(int source, int target) {
			int step = source < target ? 1 : -1;
			for (int slot = source; slot != target; slot += step) {
				swap(slot, slot + step);
			}
		}
	}

	/** Inventories by player name: kept across logins while the stand-in runs. */
	static final Map<String, Inventory> INVENTORIES = new java.util.concurrent.ConcurrentHashMap<>();

	static Inventory inventory(StandInGame session) {
		return INVENTORIES.computeIfAbsent(session.username.trim().toLowerCase(), name -> {
			Inventory inventory = new Inventory();
			for (String entry : System.getProperty("start.items", "0:100000,1:2,2:1,3:1,4:3,6:25").split(",")) {
				String[] parts = entry.trim().split(":");
				if (parts.length == 2) {
					inventory.add(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
				}
			}
			return inventory;
		});
	}

	static void register() {
		int[][] options = { { 86, 1 }, { 148, 2 }, { 105, 3 }, { 66, 4 } };
		for (int[] option : options) {
			StandInGame.on(option[0], (session, body) -> option(session, option[1], body));
		}
		StandInGame.on(166, StandInItems::drop);
		StandInGame.on(61, StandInItems::move);
		StandInGame.on(198, StandInItems::useOnItem);
		StandInGame.on(158, StandInItems::examine);
		StandInCommands.register("give", "give id [quantity]: gives an item (0 coins, 1 bread, 2 rope, 3 tinderbox, "
				+ "4 logs, 6 noted logs)", (session, args) -> {
			int id = Integer.parseInt(args[0]);
			int quantity = args.length > 1 ? Integer.parseInt(args[1]) : 1;
			if (id < 0 || id >= TYPES.length || quantity < 1) {
				throw new IllegalArgumentException("no such item or quantity");
			}
			List<Integer> changed = inventory(session).add(id, quantity);
			if (changed.isEmpty()) {
				session.message("Your inventory is full.");
				return;
			}
			sendSlots(session, changed);
			session.message("You are given " + quantity + " x " + name(id) + ".");
		});
	}

	/** After login: the whole inventory (241). */
	static void open(StandInGame session) throws IOException {
		sendAll(session);
	}

	/**
	 * 241: the grid's component id (int), the container id (u16), the slot count (u16), then each
	 * slot: its quantity as a byte plus 128 (255 and then the quantity as an int, bytes 1, 0, 3, 2,
	 * from 255 up) and the item id plus one (u16, low byte first; 0 empty).
	 */
	static void sendAll(StandInGame session) throws IOException {
		Inventory inventory = inventory(session);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(GRID_ID);
		out.writeShort(CONTAINER);
		out.writeShort(SLOTS);
		for (int slot = 0; slot < SLOTS; slot++) {
			int quantity = inventory.ids[slot] == -1 ? 0 : inventory.quantities[slot];
			if (quantity >= 255) {
				out.writeByte(255 + 128);
				out.write(new byte[] { (byte) (quantity >> 8), (byte) quantity, (byte) (quantity >> 24), (byte) (quantity >> 16) });
			} else {
				out.writeByte(quantity + 128);
			}
			int id = inventory.ids[slot] + 1;
			out.write(new byte[] { (byte) id, (byte) (id >> 8) });
		}
		session.send(FULL, bytes.toByteArray());
	}

	/**
	 * 146: the grid's id (int) and the container id (u16), then for each slot its index (one
	 * byte below 128, else a short with 32768 added), the item id plus one (u16) and, for an item,
	 * its quantity (a byte; 255 and then an int from 255 up).
	 */
	static void sendSlots(StandInGame session, List<Integer> slots) throws IOException {
		Inventory inventory = inventory(session);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(GRID_ID);
		out.writeShort(CONTAINER);
		for (int slot : slots) {
			out.writeByte(slot);
			out.writeShort(inventory.ids[slot] + 1);
			if (inventory.ids[slot] != -1) {
				int quantity = inventory.quantities[slot];
				if (quantity >= 255) {
					out.writeByte(255);
					out.writeInt(quantity);
				} else {
					out.writeByte(quantity);
				}
			}
		}
		session.send(SLOTS_CHANGED, bytes.toByteArray());
	}

	static int u16(byte[] body, int at) {
		return (body[at] & 0xff) << 8 | body[at + 1] & 0xff;
	}

	/** Two bytes with 128 added to the low one: high first (ADD) or low first (LE_ADD). */
	static int u16Add(byte[] body, int at, boolean lowFirst) {
		return lowFirst ? (body[at + 1] & 0xff) << 8 | body[at] - 128 & 0xff : (body[at] & 0xff) << 8 | body[at + 1] - 128 & 0xff;
	}

	static int u16LE(byte[] body, int at) {
		return (body[at + 1] & 0xff) << 8 | body[at] & 0xff;
	}

	/** An int from four bytes given as the byte positions (0 the lowest) in the order sent. */
	static int int32(byte[] body, int at, int... order) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value |= (body[at + i] & 0xff) << 8 * order[i];
		}
		return value;
	}

	/** Whether the slot of the stand-in's grid holds the item the client names. */
	static boolean holds(StandInGame session, int widget, int slot, int item) {
		Inventory inventory = inventory(session);
		return widget == GRID_ID && slot >= 0 && slot < SLOTS && inventory.ids[slot] == item;
	}

	static void log(StandInGame session, String text) {
		System.out.println(session.peer + ": '" + session.username + "' " + text);
	}

	/**
	 * Options 1-4 of an item (MenuActionHandler 33-36): 86 item (ADD), widget (bytes 1, 0, 3,
	 * 2), slot; 148 slot (LE), item, widget; 105 widget (LE), item, slot (ADD); 66 item, slot
	 * (LE), widget (LE).
	 */
	static void option(StandInGame session, int option, byte[] body) throws IOException {
		int item;
		int slot;
		int widget;
		if (option == 1) {
			item = u16Add(body, 0, false);
			widget = int32(body, 2, 1, 0, 3, 2);
			slot = u16(body, 6);
		} else if (option == 2) {
			slot = u16LE(body, 0);
			item = u16(body, 2);
			widget = int32(body, 4, 3, 2, 1, 0);
		} else if (option == 3) {
			widget = int32(body, 0, 0, 1, 2, 3);
			item = u16(body, 4);
			slot = u16Add(body, 6, false);
		} else {
			item = u16(body, 0);
			slot = u16LE(body, 2);
			widget = int32(body, 4, 0, 1, 2, 3);
		}
		log(session, "chose item option " + option + " on " + describe(item) + " in slot " + slot);
		if (holds(session, widget, slot, item)) {
			String[] actions = TYPES[item].actions;
			String text = option <= actions.length ? actions[option - 1] : "option " + option;
			session.message(text + ": nothing more happens here.");
		}
	}

	static String describe(int item) {
		return item >= 0 && item < TYPES.length ? name(item) + " (" + item + ")" : "item " + item;
	}

	/** 166, the fifth option (Drop): item (ADD), widget (bytes 2, 3, 0, 1), slot (LE). */
	static void drop(StandInGame session, byte[] body) throws IOException {
		int item = u16Add(body, 0, false);
		int widget = int32(body, 2, 2, 3, 0, 1);
		int slot = u16LE(body, 6);
		if (!holds(session, widget, slot, item)) {
			log(session, "asked to drop " + describe(item) + " from slot " + slot + ", which does not hold it");
			return;
		}
		Inventory inventory = inventory(session);
		int quantity = inventory.quantities[slot];
		inventory.ids[slot] = -1;
		inventory.quantities[slot] = 0;
		log(session, "dropped " + quantity + " x " + describe(item) + " from slot " + slot);
		sendSlots(session, List.of(slot));
		StandInGroundItems.drop(session, StandInLocs.plane(session), session.x, session.y, item, quantity);
	}

	/**
	 * 61, a drag in the grid: the source slot (LE), the target slot (ADD), the mode (128 minus
	 * it: 1 insert, else swap) and the widget (LE). The client has already moved its items.
	 */
	static void move(StandInGame session, byte[] body) {
		int source = u16LE(body, 0);
		int target = u16Add(body, 2, false);
		int mode = 128 - body[4] & 0xff;
		int widget = int32(body, 5, 0, 1, 2, 3);
		if (widget != GRID_ID || source >= SLOTS || target >= SLOTS) {
			log(session, "dragged in component " + (widget >> 16) + ":" + (widget & 0xffff) + " (61), not the inventory");
			return;
		}
		Inventory inventory = inventory(session);
		if (mode == 1) {
			inventory.insert(source, target);
		} else {
			inventory.swap(source, target);
		}
		log(session, "moved slot " + source + " to " + target + " (61, " + (mode == 1 ? "insert" : "swap") + ")");
	}

	/**
	 * 198, an item used on another: the target's widget (LE), slot, the used item's widget
	 * (bytes 1, 0, 3, 2), the target's item (ADD), the used item (LE_ADD) and its slot (ADD).
	 */
	static void useOnItem(StandInGame session, byte[] body) throws IOException {
		int targetWidget = int32(body, 0, 0, 1, 2, 3);
		int targetSlot = u16(body, 4);
		int usedWidget = int32(body, 6, 1, 0, 3, 2);
		int targetItem = u16Add(body, 10, false);
		int usedItem = u16Add(body, 12, true);
		int usedSlot = u16Add(body, 14, false);
		log(session, "used " + describe(usedItem) + " (slot " + usedSlot + ") on " + describe(targetItem) + " (slot "
				+ targetSlot + ") (198)");
		if (holds(session, usedWidget, usedSlot, usedItem) && holds(session, targetWidget, targetSlot, targetItem)) {
			session.message("You use the " + name(usedItem) + " on the " + name(targetItem) + ". Nothing happens.");
		}
	}

	/** 158, examine an item type: its id (LE_ADD). */
	static void examine(StandInGame session, byte[] body) throws IOException {
		int item = u16Add(body, 0, true);
		log(session, "examined " + describe(item) + " (158)");
		if (item >= 0 && item < TYPES.length) {
			Type type = TYPES[item];
			session.message(type.noteOf == -1 ? type.examine : "A note for some " + name(item).toLowerCase() + ".");
		}
	}
}
