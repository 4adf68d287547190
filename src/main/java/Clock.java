/**
 * Static entry points whose callers name this holder: the script run with an instruction limit,
 * and the optional tail of a FlagRecord.
 */
public class Clock {

	/**
	 * Placeholders an event's arguments may hold, replaced by what the event carries: the mouse
	 * position in the component (the wheel's rotation as y for the wheel event), the option's
	 * index, the typed key's code and character.
	 */
	static final int MOUSE_X = Integer.MIN_VALUE + 1;
	static final int MOUSE_Y = Integer.MIN_VALUE + 2;
	static final int OPTION = Integer.MIN_VALUE + 3;
	static final int KEY_CODE = Integer.MIN_VALUE + 4;
	static final int KEY_CHAR = Integer.MIN_VALUE + 5;

	/*
	 * The instructions: constants, locals, branches (by the operand, from the next instruction,
	 * when the two ints popped compare so), return, int and string arithmetic; then calls into the
	 * client: a component's text and colour (by component id), a varp, a line of the message
	 * store (ChatLog), the chat box's typed input line (client.chatInput) and a command to the
	 * server (GameCanvas.sendCommand); the friends and ignore lists: an entry's name ("" past the
	 * end) and a friend's world (0 logged out), and a name's removal (240, 64); a number as text;
	 * the character designer's looks (client.designer), the exchange offers (client.exchangeOffers),
	 * the offer list of packet 121 (DataHolder.cacheSlot) and its order, and the screen mode's name.
	 */
	static final int PUSH_INT = 0;
	static final int PUSH_STRING = 1;
	static final int LOAD_INT = 2;
	static final int STORE_INT = 3;
	static final int LOAD_STRING = 4;
	static final int STORE_STRING = 5;
	static final int JUMP = 6;
	static final int IF_EQUAL = 7;
	static final int IF_NOT_EQUAL = 8;
	static final int IF_LESS = 9;
	static final int IF_NOT_LESS = 10;
	static final int RETURN = 11;
	static final int ADD = 12;
	static final int JOIN = 13;
	static final int APPEND_CHAR = 14;
	static final int LENGTH = 15;
	static final int SUBSTRING = 16;
	static final int STRINGS_EQUAL = 17;
	/**
	 * Numbers 18 and 19 are not assigned, so they reach the unknown-instruction error in
	 * runScript.
	 */
	static final int SET_TEXT = 20;
	static final int SET_COLOUR = 21;
	static final int VARP = 22;
	static final int MESSAGE = 23;
	static final int INPUT = 24;
	static final int SET_INPUT = 25;
	static final int COMMAND = 26;
	static final int FRIEND_NAME = 27;
	static final int FRIEND_WORLD = 28;
	static final int IGNORE_NAME = 29;
	static final int REMOVE_FRIEND = 30;
	static final int REMOVE_IGNORE = 31;
	static final int TO_STRING = 32;
	static final int DESIGNER = 33;
	static final int OFFER = 34;
	static final int OFFER_COUNT = 35;
	static final int SORT_OFFERS = 36;
	static final int OFFER_NAME = 37;
	static final int OFFER_ENTRY = 38;
	static final int SCREEN_MODE = 39;

	/** The orders SORT_OFFERS takes, by index: time, price, name, quantity. */
	static final java.util.Comparator[] OFFER_ORDERS = { EntryList.DEFAULT_ORDER, EntryList.RANK_ORDER, EntryList.SIZE_ORDER,
			EntryList.LEVEL_ORDER };

	/**
	 * Runs the script the event names (argsList[0]) with the rest of argsList as its first
	 * locals. A script that runs more than instructionLimit instructions, meets an instruction it
	 * does not know or fails in one is stopped there and reported.
	 */
	static void runScript(ScriptEvent event, int instructionLimit, int unused) {
		Object[] args = event.argsList;
		// args[0] must hold an Integer id; this cast runs before the try below, so its failure is
		// not reported there.
		int id = (Integer) args[0];
		int pc = 0;
		try {
			// An id with no script file ends the run without a report.
			ClientScript script = ClientScript.get(id);
			if (script == null) {
				return;
			}
			// Locals are sized from the script's header; more arguments of one kind than that
			// throws and is reported.
			int[] ints = new int[script.intLocals];
			String[] strings = new String[script.stringLocals];
			int intCount = 0;
			int stringCount = 0;
			// Arguments fill the two kinds of locals in their own order: (id, 5, "a", 7) gives int
			// locals 5 and 7 and string local "a".
			for (int i = 1; i < args.length; i++) {
				if (args[i] instanceof String) {
					strings[stringCount++] = (String) args[i];
				} else {
					// Every non-string argument must be an Integer; placeholders are swapped for
					// the event's data here.
					ints[intCount++] = eventValue(event, (Integer) args[i]);
				}
			}
			// Both stacks are fixed at 1000 entries; going deeper throws and ends the script with
			// a report.
			int[] intStack = new int[1000];
			String[] stringStack = new String[1000];
			int intTop = 0;
			int stringTop = 0;
			int executed = 0;
			while (true) {
				// The count includes the instruction about to run, so a limit of 3 allows exactly
				// 3 instructions and stops the fourth.
				if (++executed > instructionLimit) {
					throw new IllegalStateException("over " + instructionLimit + " instructions");
				}
				// Running past the last instruction without RETURN throws an index error, reported
				// like any other failure.
				int opcode = script.opcodes[pc];
				int operand = script.intOperands[pc];
				// pc moves before the instruction runs, so branch offsets count from the next
				// instruction: JUMP with operand 2 at index 4 goes on at 7.
				++pc;
				if (opcode == PUSH_INT) {
					intStack[intTop++] = operand;
				} else if (opcode == PUSH_STRING) {
					// The string operand is read at pc - 1 because pc has already moved on.
					stringStack[stringTop++] = script.stringOperands[pc - 1];
				} else if (opcode == LOAD_INT) {
					intStack[intTop++] = ints[operand];
				} else if (opcode == STORE_INT) {
					ints[operand] = intStack[--intTop];
				} else if (opcode == LOAD_STRING) {
					stringStack[stringTop++] = strings[operand];
				} else if (opcode == STORE_STRING) {
					strings[operand] = stringStack[--stringTop];
				} else if (opcode == JUMP) {
					pc += operand;
				} else if (opcode >= IF_EQUAL && opcode <= IF_NOT_LESS) {
					// The right operand is the one pushed last: PUSH_INT 3, PUSH_INT 5, IF_LESS
					// tests 3 < 5 and branches.
					int right = intStack[--intTop];
					int left = intStack[--intTop];
					// IF_NOT_LESS is the remaining case, tested as left >= right.
					if (opcode == IF_EQUAL ? left == right
							: opcode == IF_NOT_EQUAL ? left != right : opcode == IF_LESS ? left < right : left >= right) {
						pc += operand;
					}
				} else if (opcode == RETURN) {
					return;
				} else if (opcode == ADD) {
					int right = intStack[--intTop];
					// ADD pops one value and adds it into the one below, leaving a single result.
					intStack[intTop - 1] += right;
				} else if (opcode == JOIN) {
					String right = stringStack[--stringTop];
					stringStack[stringTop - 1] = stringStack[stringTop - 1] + right;
				} else if (opcode == APPEND_CHAR) {
					// The character's code is popped from the int stack and appended to the string
					// on top.
					stringStack[stringTop - 1] = stringStack[stringTop - 1] + (char) intStack[--intTop];
				} else if (opcode == LENGTH) {
					intStack[intTop++] = stringStack[--stringTop].length();
				} else if (opcode == SUBSTRING) {
					// end is popped before start, so a script pushes start first; start 1 and end
					// 3 on "hello" give "el".
					int end = intStack[--intTop];
					int start = intStack[--intTop];
					stringStack[stringTop - 1] = stringStack[stringTop - 1].substring(start, end);
				} else if (opcode == STRINGS_EQUAL) {
					String right = stringStack[--stringTop];
					// Both strings are popped; the int pushed is 1 when they are equal, else 0.
					intStack[intTop++] = stringStack[--stringTop].equals(right) ? 1 : 0;
				} else if (opcode == SET_TEXT) {
					String text = stringStack[--stringTop];
					Widget2 widget = WorldUtil.lookupCacheEntry(intStack[--intTop], (byte) -1);
					// A component is marked for redraw only when its text really changes.
					if (!text.equals(widget.text)) {
						widget.text = text;
						LocDefinition.markUpdated(widget, -1);
					}
				} else if (opcode == SET_COLOUR) {
					int colour = intStack[--intTop];
					Widget2 widget = WorldUtil.lookupCacheEntry(intStack[--intTop], (byte) -1);
					// color is stored multiplied, so it is compared in plain form and the redraw
					// happens only for a new colour.
					if (colour != widget.color * -1450598921) {
						widget.color = colour * -2057161785;
						LocDefinition.markUpdated(widget, -1);
					}
				} else if (opcode == VARP) {
					// VARP replaces the varp id on top of the stack with that varp's value.
					intStack[intTop - 1] = Varps.values[intStack[intTop - 1]];
				} else if (opcode == MESSAGE) {
					// Index 0 is the newest shown message; an index past them gives "".
					stringStack[stringTop++] = ChatLog.line(intStack[--intTop]);
				} else if (opcode == INPUT) {
					stringStack[stringTop++] = client.chatInput;
				} else if (opcode == SET_INPUT) {
					client.chatInput = stringStack[--stringTop];
				} else if (opcode == COMMAND) {
					GameCanvas.sendCommand(stringStack[--stringTop], 0);
				} else if (opcode == FRIEND_NAME) {
					int index = intStack[--intTop];
					// An index at or past the friend count gives "" instead of an error; a
					// negative index throws.
					stringStack[stringTop++] = index < client.friendCount * 625444217 ? client.friends[index].name : "";
				} else if (opcode == FRIEND_WORLD) {
					int index = intStack[intTop - 1];
					// FRIEND_WORLD reads the index in place and replaces it, so the stack depth
					// stays the same.
					intStack[intTop - 1] = index < client.friendCount * 625444217 ? client.friends[index].world * -257128453 : 0;
				} else if (opcode == IGNORE_NAME) {
					int index = intStack[--intTop];
					stringStack[stringTop++] = index < client.ignoreCount * 1956621445 ? client.ignores[index].name : "";
				} else if (opcode == REMOVE_FRIEND) {
					FlagChecker.removeFriend(stringStack[--stringTop], (byte) 0);
				} else if (opcode == REMOVE_IGNORE) {
					GameUtil.removeFriend(stringStack[--stringTop], 0);
				} else if (opcode == TO_STRING) {
					stringStack[stringTop++] = Integer.toString(intStack[--intTop]);
				} else if (opcode == DESIGNER) {
					// The part index is replaced in place by the designer's value for it.
					intStack[intTop - 1] = designer(intStack[intTop - 1]);
				} else if (opcode == OFFER) {
					// The offer slot comes from the stack, the field from the instruction's
					// operand.
					intStack[intTop - 1] = offer(client.exchangeOffers[intStack[intTop - 1]], operand);
				} else if (opcode == OFFER_COUNT) {
					// 0 while no offer list has arrived.
					intStack[intTop++] = DataHolder.cacheSlot == null ? 0 : DataHolder.cacheSlot.entries.size();
				} else if (opcode == SORT_OFFERS) {
					// The flag is pushed last: 1 sorts ascending, any other value passes false.
					boolean ascending = intStack[--intTop] == 1;
					int order = intStack[--intTop];
					if (DataHolder.cacheSlot != null) {
						// Without an offer list nothing is sorted, but both values are still
						// popped.
						DataHolder.cacheSlot.sortEntries(OFFER_ORDERS[order], ascending, 0);
					}
				} else if (opcode == OFFER_NAME) {
					// OFFER_NAME has no null check, so an offer list must be present.
					stringStack[stringTop++] = ((NamedEntry) DataHolder.cacheSlot.entries.get(intStack[--intTop])).getName((short) 0);
				} else if (opcode == OFFER_ENTRY) {
					NamedEntry entry = (NamedEntry) DataHolder.cacheSlot.entries.get(intStack[intTop - 1]);
					// Operand 0 gives the entry's id; any other operand reads that field of its
					// settings through offer.
					intStack[intTop - 1] = operand == 0 ? entry.id * 1213788625 : offer(entry.settings, operand);
				} else if (opcode == SCREEN_MODE) {
					stringStack[stringTop++] = ClientSettings.screenMode == null ? "" : ClientSettings.screenMode.name;
				} else {
					// Unassigned opcodes end the script through the report below.
					throw new IllegalStateException("unknown instruction " + opcode);
				}
			}
		} catch (Exception e) {
			// Every failure ends the run here; pc is already past a failing instruction, except at
			// the limit, which is hit before the next one is read.
			ClientUtils.reportError("script " + id + " at " + pc, e, 0);
		}
	}

	/** An argument as the script gets it: a placeholder replaced by what the event carries. */
	static int eventValue(ScriptEvent event, int value) {
		// Each placeholder maps to an event field read back from its stored form; any other value
		// passes through, so ordinary ints are unchanged.
		if (value == MOUSE_X) {
			return event.startX * -1425876071;
		}
		if (value == MOUSE_Y) {
			return event.startY * 1687759309;
		}
		if (value == OPTION) {
			return event.count;
		}
		if (value == KEY_CODE) {
			return event.depth * 749351957;
		}
		if (value == KEY_CHAR) {
			return event.endX * 2067702951;
		}
		return value;
	}

	/**
	 * A part of the designer's looks, as it would send them: 0-6 a part's kit (-1 none), 7-11 a
	 * colour's choice, 12 whether they are female.
	 */
	static int designer(int index) {
		ModelSet looks = client.designer;
		if (looks.models == null) {
			// The model list is built from the current female flag the first time it is needed.
			looks.setVariant(looks.female, (byte) 0);
		}
		if (index < ModelSet.PARTS) {
			int id = looks.models[index];
			// Kit ids are stored offset by 256: 300 gives 44, and anything outside 256..511 gives
			// -1.
			return id >= 256 && id < 512 ? id - 256 : -1;
		}
		// Indexes PARTS to PARTS + 4 read the five colours; any larger index returns the female
		// flag.
		if (index < ModelSet.PARTS + 5) {
			return looks.colors[index - ModelSet.PARTS];
		}
		return looks.female ? 1 : 0;
	}

	/**
	 * A field of an offer (ExchangeOffer): 1 its state, 2 whether it sells, 3 the item, 4 the
	 * price of one, 5 the quantity, 6 the quantity traded, 7 the coins they came to; 0 for a slot
	 * never sent.
	 */
	static int offer(FlagRecord offer, int field) {
		if (offer == null) {
			return 0;
		}
		// Any field outside 1..6, 0 included, falls to the default and returns extra.
		switch (field) {
		case 1: return offer.getType(0);
		case 2: return offer.getFlag(0);
		case 3: return offer.offsetX * 1586697453;
		case 4: return offer.heightHint * -547101075;
		case 5: return offer.widthHint * -55621177;
		case 6: return offer.depthHint * -1300566201;
		default: return offer.extra * 1853046955;
		}
	}

	/**
	 * The extra data after a FlagRecord read with its flag set (no sender sets it): a byte count
	 * and that many bytes, which the record keeps nothing of; the buffer is left after them.
	 */
	static void readExtraData(PacketBuffer buffer, int unused) {
		int length = buffer.readUnsignedByte(0);
		// position is stored multiplied by -1225019989, as ChatDecoder shows, so subtracting
		// length * 1225019989 adds length: a count of 5 skips 5 bytes.
		buffer.position -= length * 1225019989;
	}
}
