import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the client script archive (12): the scripts the stand-in's interfaces run, one
 * group each (the group id is the script id), in the layout ClientScript reads: the numbers of int
 * and string locals (u16 each), the number of instructions (u16), then each opcode (u8) with its
 * operand (a string ended by 0 for PUSH_STRING, else an int). The instructions are Clock's.
 */
class StandInScripts {

	/** The scripts by id. */
	static final int CHAT_LINES = 0;
	static final int CHAT_INPUT = 1;
	static final int SETTING_TEXT = 2;
	static final int SET_TEXT = 3;
	static final int FRIENDS = 4;
	static final int IGNORES = 5;
	static final int REMOVE_FRIEND = 6;
	static final int REMOVE_IGNORE = 7;

	/** The component events the interfaces use (Widget2.setEvent). */
	static final int LOAD = 0;
	/** The event the input pass queues once when the component is clicked (Widget2 "hover enter"). */
	static final int CLICK = 2;
	static final int TICK = 9;
	static final int VAR = 10;
	static final int MESSAGE = 14;
	static final int KEY = 19;

	/** The client's key codes for Enter and Backspace. */
	static final int ENTER = 84;
	static final int BACKSPACE = 85;
	static final int INPUT_LIMIT = 80;

	static List<byte[]> scripts() throws IOException {
		List<byte[]> scripts = new ArrayList<>();
		scripts.add(chatLines());
		scripts.add(chatInput());
		scripts.add(settingText());
		scripts.add(setText());
		scripts.add(list(Clock.FRIEND_NAME, true));
		scripts.add(list(Clock.IGNORE_NAME, false));
		scripts.add(remove(Clock.FRIEND_NAME, Clock.REMOVE_FRIEND));
		scripts.add(remove(Clock.IGNORE_NAME, Clock.REMOVE_IGNORE));
		return scripts;
	}

	/**
	 * The chat box's lines (the first line's component, the number of lines): line i (its
	 * component the first plus i) shows message i of the store, the newest first.
	 */
	static byte[] chatLines() throws IOException {
		return new Script(3, 0)
				.op(Clock.PUSH_INT, 0).op(Clock.STORE_INT, 2)
				.label("loop")
				.op(Clock.LOAD_INT, 2).op(Clock.LOAD_INT, 1).jump(Clock.IF_NOT_LESS, "end")
				.op(Clock.LOAD_INT, 0).op(Clock.LOAD_INT, 2).op(Clock.ADD, 0)
				.op(Clock.LOAD_INT, 2).op(Clock.MESSAGE, 0)
				.op(Clock.SET_TEXT, 0)
				.op(Clock.LOAD_INT, 2).op(Clock.PUSH_INT, 1).op(Clock.ADD, 0).op(Clock.STORE_INT, 2)
				.jump(Clock.JUMP, "loop")
				.label("end")
				.op(Clock.RETURN, 0)
				.bytes();
	}

	/**
	 * The input line's key (the key code, its character, the line's component): Enter sends a
	 * line that begins with "::" as a command (the rest of it) and empties the line; Backspace
	 * takes off the last character; a character from space up is added while the line is shorter
	 * than its limit. The line shows with a "*" after it.
	 */
	static byte[] chatInput() throws IOException {
		return new Script(3, 1)
				.op(Clock.INPUT, 0).op(Clock.STORE_STRING, 0)
				.op(Clock.LOAD_INT, 0).op(Clock.PUSH_INT, ENTER).jump(Clock.IF_NOT_EQUAL, "not enter")
				.op(Clock.LOAD_STRING, 0).op(Clock.LENGTH, 0).op(Clock.PUSH_INT, 2).jump(Clock.IF_LESS, "clear")
				.op(Clock.LOAD_STRING, 0).op(Clock.PUSH_INT, 0).op(Clock.PUSH_INT, 2).op(Clock.SUBSTRING, 0)
				.push("::").op(Clock.STRINGS_EQUAL, 0).op(Clock.PUSH_INT, 0).jump(Clock.IF_EQUAL, "clear")
				.op(Clock.LOAD_STRING, 0).op(Clock.PUSH_INT, 2).op(Clock.LOAD_STRING, 0).op(Clock.LENGTH, 0)
				.op(Clock.SUBSTRING, 0).op(Clock.COMMAND, 0)
				.label("clear")
				.push("").op(Clock.STORE_STRING, 0).jump(Clock.JUMP, "show")
				.label("not enter")
				.op(Clock.LOAD_INT, 0).op(Clock.PUSH_INT, BACKSPACE).jump(Clock.IF_NOT_EQUAL, "not backspace")
				.op(Clock.LOAD_STRING, 0).op(Clock.LENGTH, 0).op(Clock.PUSH_INT, 0).jump(Clock.IF_EQUAL, "show")
				.op(Clock.LOAD_STRING, 0).op(Clock.PUSH_INT, 0).op(Clock.LOAD_STRING, 0).op(Clock.LENGTH, 0)
				.op(Clock.PUSH_INT, -1).op(Clock.ADD, 0).op(Clock.SUBSTRING, 0).op(Clock.STORE_STRING, 0)
				.jump(Clock.JUMP, "show")
				.label("not backspace")
				.op(Clock.LOAD_INT, 1).op(Clock.PUSH_INT, ' ').jump(Clock.IF_LESS, "show")
				.op(Clock.LOAD_STRING, 0).op(Clock.LENGTH, 0).op(Clock.PUSH_INT, INPUT_LIMIT).jump(Clock.IF_NOT_LESS, "show")
				.op(Clock.LOAD_STRING, 0).op(Clock.LOAD_INT, 1).op(Clock.APPEND_CHAR, 0).op(Clock.STORE_STRING, 0)
				.label("show")
				.op(Clock.LOAD_STRING, 0).op(Clock.SET_INPUT, 0)
				.op(Clock.LOAD_INT, 2).op(Clock.LOAD_STRING, 0).push("*").op(Clock.JOIN, 0).op(Clock.SET_TEXT, 0)
				.op(Clock.RETURN, 0)
				.bytes();
	}

	/**
	 * A line that follows a 0/1 varp (the varp, the line's component; the texts for 1 and 0):
	 * the text and colour for its value.
	 */
	static byte[] settingText() throws IOException {
		return new Script(2, 2)
				.op(Clock.LOAD_INT, 0).op(Clock.VARP, 0).op(Clock.PUSH_INT, 1).jump(Clock.IF_EQUAL, "on")
				.op(Clock.LOAD_INT, 1).op(Clock.LOAD_STRING, 1).op(Clock.SET_TEXT, 0)
				.op(Clock.LOAD_INT, 1).op(Clock.PUSH_INT, StandInArt.RED).op(Clock.SET_COLOUR, 0)
				.op(Clock.RETURN, 0)
				.label("on")
				.op(Clock.LOAD_INT, 1).op(Clock.LOAD_STRING, 0).op(Clock.SET_TEXT, 0)
				.op(Clock.LOAD_INT, 1).op(Clock.PUSH_INT, StandInArt.GREEN).op(Clock.SET_COLOUR, 0)
				.op(Clock.RETURN, 0)
				.bytes();
	}

	/** A component's text (the component; the text), the server runs it with packet 132. */
	static byte[] setText() throws IOException {
		return new Script(1, 1)
				.op(Clock.LOAD_INT, 0).op(Clock.LOAD_STRING, 0).op(Clock.SET_TEXT, 0)
				.op(Clock.RETURN, 0)
				.bytes();
	}

	/**
	 * A list panel's lines (the first name line's component, the first "Remove" line's, the
	 * number of lines): line i shows entry i's name (the instruction that gives it), with
	 * worlds in green for a friend on a world and red for one logged out, and "Remove" beside a
	 * name.
	 */
	static byte[] list(int name, boolean worlds) throws IOException {
		Script script = new Script(4, 1)
				.op(Clock.PUSH_INT, 0).op(Clock.STORE_INT, 3)
				.label("loop")
				.op(Clock.LOAD_INT, 3).op(Clock.LOAD_INT, 2).jump(Clock.IF_NOT_LESS, "end")
				.op(Clock.LOAD_INT, 3).op(name, 0).op(Clock.STORE_STRING, 0)
				.op(Clock.LOAD_INT, 0).op(Clock.LOAD_INT, 3).op(Clock.ADD, 0).op(Clock.LOAD_STRING, 0).op(Clock.SET_TEXT, 0);
		if (worlds) {
			script.op(Clock.LOAD_INT, 0).op(Clock.LOAD_INT, 3).op(Clock.ADD, 0)
					.op(Clock.LOAD_INT, 3).op(Clock.FRIEND_WORLD, 0).op(Clock.PUSH_INT, 0).jump(Clock.IF_EQUAL, "offline")
					.op(Clock.PUSH_INT, StandInArt.GREEN).jump(Clock.JUMP, "colour")
					.label("offline")
					.op(Clock.PUSH_INT, StandInArt.RED)
					.label("colour")
					.op(Clock.SET_COLOUR, 0);
		}
		return script.op(Clock.LOAD_INT, 1).op(Clock.LOAD_INT, 3).op(Clock.ADD, 0)
				.op(Clock.LOAD_STRING, 0).op(Clock.LENGTH, 0).op(Clock.PUSH_INT, 0).jump(Clock.IF_EQUAL, "blank")
				.push("Remove").jump(Clock.JUMP, "set")
				.label("blank")
				.push("")
				.label("set")
				.op(Clock.SET_TEXT, 0)
				.op(Clock.LOAD_INT, 3).op(Clock.PUSH_INT, 1).op(Clock.ADD, 0).op(Clock.STORE_INT, 3)
				.jump(Clock.JUMP, "loop")
				.label("end")
				.op(Clock.RETURN, 0)
				.bytes();
	}

	/** A "Remove" (the line's index): the entry's name, when there is one, removed (the instruction). */
	static byte[] remove(int name, int removal) throws IOException {
		return new Script(1, 1)
				.op(Clock.LOAD_INT, 0).op(name, 0).op(Clock.STORE_STRING, 0)
				.op(Clock.LOAD_STRING, 0).op(Clock.LENGTH, 0).op(Clock.PUSH_INT, 0).jump(Clock.IF_EQUAL, "end")
				.op(Clock.LOAD_STRING, 0).op(removal, 0)
				.label("end")
				.op(Clock.RETURN, 0)
				.bytes();
	}

	/** A script being written: instructions, with branches to labels resolved at the end. */
	static final class Script {
		final int intLocals;
		final int stringLocals;
		final List<Integer> opcodes = new ArrayList<>();
		final List<Object> operands = new ArrayList<>();
		final Map<String, Integer> labels = new HashMap<>();

		Script(int intLocals, int stringLocals) {
			this.intLocals = intLocals;
			this.stringLocals = stringLocals;
		}

		Script op(int opcode, int operand) {
			opcodes.add(opcode);
			operands.add(operand);
			return this;
		}

		Script push(String text) {
			opcodes.add(Clock.PUSH_STRING);
			operands.add(text);
			return this;
		}

		Script label(String name) {
			labels.put(name, opcodes.size());
			return this;
		}

		/** A branch; its operand is counted from the instruction after it. */
		Script jump(int opcode, String label) {
			opcodes.add(opcode);
			operands.add(label);
			return this;
		}

		byte[] bytes() throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(intLocals);
			out.writeShort(stringLocals);
			out.writeShort(opcodes.size());
			for (int i = 0; i < opcodes.size(); i++) {
				int opcode = opcodes.get(i);
				Object operand = operands.get(i);
				out.writeByte(opcode);
				if (opcode == Clock.PUSH_STRING) {
					StandInInterface.string(out, (String) operand);
				} else if (operand instanceof String) {
					out.writeInt(labels.get(operand) - (i + 1));
				} else {
					out.writeInt((Integer) operand);
				}
			}
			return bytes.toByteArray();
		}
	}
}
