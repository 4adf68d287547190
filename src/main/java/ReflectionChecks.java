/*
 * Decodes the server's reflection-check packet into a TextUtil record appended to
 * GlobalState.nodes, where it waits for ClientActions.writeReflectionResults; hasPending reports
 * whether any record waits. read consumes every byte of an entry before resolving its class and
 * member, so a failed lookup never misaligns the stream, and the failure is stored as one of the
 * negative codes instead of being thrown. Resolved fields and methods are made accessible here,
 * ahead of the answer. The class also runs the menu's default entry, and its constructor always
 * throws, leaving everything static.
 */
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The server's reflection checks (packet REFLECTION_CHECK): each names members of the client's
 * classes to read, set or call; ClientActions.writeReflectionResults answers them with opcode 103.
 */
public class ReflectionChecks {
	static final int REFLECTION_CHECK = 233;
	// what an entry whose member cannot be found answers in place of a result
	static final int CLASS_NOT_FOUND = -1;
	static final int SECURITY = -2;
	static final int NOT_FOUND = -3;
	static final int OTHER = -4;
	static int cameraMoveSpeed;

	ReflectionChecks() throws Throwable {
		throw new Error();
	}

	// checks wait in GlobalState.nodes until ClientActions.writeReflectionResults answers them
	static boolean hasPending(int unused) {
		// True while any check is queued; the argument is ignored.
		return GlobalState.nodes.getFirst() != null;
	}

	// runs the menu's default entry (the last one added) as a left click at x, y does
	static void doDefaultAction(int x, int y, short unused) {
		int last = client.menuCount * -2141825229 - 1;
		// An empty menu leaves last negative and nothing runs.
		if (last >= 0) {
			MenuActionHandler.handleMenuAction(client.menuArguments0[last], client.menuArguments1[last], client.menuOpcodes[last],
					client.menuIdentifiers[last], client.menuOptions[last], client.menuTargets[last], x, y, (short) 5017);
		}
	}

	/**
	 * Reads one check: its id (int), the entry count (u8), then per entry its type (u8: 0 read an
	 * int field, 1 set one to the int that follows, 2 a field's modifiers, 3 call a method with
	 * the serialized arguments that follow, 4 a method's modifiers), the class and member names;
	 * for types 3 and 4 the parameter count (u8) and each parameter's class name, and for type 3
	 * each argument (int length, bytes). Members are looked up now; one that cannot be found is
	 * answered by an error code.
	 */
	static void read(PacketBuffer in, int unused) {
		TextUtil check = new TextUtil();
		check.count = in.readInt((byte) 0) * -1886802631;
		int size = in.readUnsignedByte(-1621438851);
		check.size = size * 308521953;
		// The arrays are sized with the plain entry count, not the multiplied value kept in size.
		check.offsets = new int[size];
		check.lengths = new int[size];
		check.indices = new int[size];
		check.fields = new Field[size];
		check.methods = new Method[size];
		check.data = new byte[size][][];
		for (int index = 0; index < size; index++) {
			int type = in.readUnsignedByte(-1621438851);
			String className = in.readCString(0);
			String memberName = in.readCString(0);
			// offsets holds each entry's type, indices the value a set writes, and lengths stays 0
			// unless the lookup below fails.
			check.offsets[index] = type;
			if (type == 1) {
				check.indices[index] = in.readInt((byte) 0);
			}
			Class[] parameters = null;
			String[] parameterNames = null;
			if (type == 3 || type == 4) {
				parameterNames = new String[in.readUnsignedByte(-1621438851)];
				for (int parameter = 0; parameter < parameterNames.length; parameter++) {
					parameterNames[parameter] = in.readCString(0);
				}
				if (type == 3) {
					check.data[index] = new byte[parameterNames.length][];
					for (int argument = 0; argument < parameterNames.length; argument++) {
						// Each argument's bytes are kept raw; they are read here even if the
						// method later cannot be found.
						byte[] bytes = new byte[in.readInt((byte) 0)];
						in.readByteArray(bytes, 0, bytes.length, 0);
						check.data[index][argument] = bytes;
					}
				}
			}
			try {
				Class owner = Class.forName(className);
				// Types 0 to 2 name a field, the others a method looked up by its exact parameter
				// types.
				if (type <= 2) {
					check.fields[index] = owner.getDeclaredField(memberName);
					check.fields[index].setAccessible(true);
				} else {
					parameters = new Class[parameterNames.length];
					for (int parameter = 0; parameter < parameters.length; parameter++) {
						parameters[parameter] = typeOf(parameterNames[parameter]);
					}
					check.methods[index] = owner.getDeclaredMethod(memberName, parameters);
					check.methods[index].setAccessible(true);
				}
			} catch (ClassNotFoundException e) {
				check.lengths[index] = CLASS_NOT_FOUND;
			} catch (SecurityException e) {
				check.lengths[index] = SECURITY;
			} catch (NoSuchFieldException | NoSuchMethodException e) {
				// Every failure leaves the entry in place with its code, so the arrays keep one
				// slot per entry.
				check.lengths[index] = NOT_FOUND;
			} catch (Exception e) {
				check.lengths[index] = OTHER;
			}
		}
		GlobalState.nodes.append(check);
	}

	static Class typeOf(String name) throws ClassNotFoundException {
		// Primitive names are mapped by hand because Class.forName cannot load primitive types.
		switch (name) {
		case "int": return int.class;
		case "long": return long.class;
		case "byte": return byte.class;
		case "short": return short.class;
		case "boolean": return boolean.class;
		case "float": return float.class;
		case "double": return double.class;
		case "char": return char.class;
		default: return Class.forName(name);
		}
	}
}
