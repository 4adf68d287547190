/*
 * Gathers static text helpers. hashString and isValidNumber delegate to LocDefinition and to a
 * base-10 GameCanvas parse. processInterface forwards to SceneUpdates only for a real group.
 * sanitizeName trims and filters a name under a length limit.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TextUtil extends BaseLink {

	int size;
	int count;
	int[] offsets;
	int[] lengths;
	int[] indices;
	Field[] fields;
	Method[] methods;
	byte[][][] data;
	public static PacketBuffer reader;
	// Pieces of the loading and reconnect messages.
	static String separator = " - ";
	static String lineBreak = "";
	static String closing = "";
	static String trueValue = "true";

	static int hashString(String text, int dummy) {
		return LocDefinition.hashString(text, dummy);
	}

	// the input pass over an interface group (SceneUpdates.queueEffect); -1 is no interface
	static void processInterface(int group, int x, int y, int width, int height, int scrollX, int scrollY, int dummy) {
		if (group != -1) {
			SceneUpdates.queueEffect(group, x, y, width, height, scrollX, scrollY, dummy);
		}
	}

	public static String sanitizeName(CharSequence sequence, GameState wsid, int ignored) {
		if (null == sequence) {
			return null;
		}

		int start = 0;

		int length;
		// Skips leading no-break spaces, spaces, underscores and hyphens.
		for (length = sequence.length(); start < length; ++start) {
			char sequenceChar = sequence.charAt(start);
			if ('\u00a0' != sequenceChar && ' ' != sequenceChar && '_' != sequenceChar && '-' != sequenceChar) {
				break;
			}
		}

		// Drops trailing padding of the same kind, stopping at start so all-padding input yields
		// length zero. For example, "  _ab-" trims to "ab".
		while (length > start) {
			char sequenceChar = sequence.charAt(length - 1);
			if ('\u00a0' != sequenceChar && ' ' != sequenceChar && '_' != sequenceChar && '-' != sequenceChar) {
				break;
			}

			--length;
		}

		int sequenceLength = length - start;
		if (sequenceLength >= 1) {
			// The limit is 20 when wsid's scaled ordinal equals 6, otherwise 12, also for null. It
			// applies to the trimmed length before filtering.
			int wsidCopy = null == wsid ? 12 : (wsid.ordinal * -1324835291 == 6 ? 20 : 12);
			if (sequenceLength <= wsidCopy) {
				StringBuilder builder = new StringBuilder(sequenceLength);

				for (int i = start; i < length; ++i) {
					char outChar = sequence.charAt(i);
					// Characters rejected by CharValidator, or normalized to 0, are dropped, so
					// the result may be shorter than the trimmed text.
					if (CharValidator.isValidChar(outChar, -618519143)) {
						char outChar2 = CharNormalizer.normalize(outChar, (short) 32767);
						if (outChar2 != 0) {
							builder.append(outChar2);
						}
					}
				}

				// Returns null when nothing survives filtering, as it does for null, all-padding
				// or over-long input.
				if (builder.length() == 0) {
					return null;
				} else {
					return builder.toString();
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public static boolean isValidNumber(CharSequence numberString, int ignored) {
		return GameCanvas.parseInteger(numberString, 10, true, (byte) 1);
	}

	TextUtil() {
	}
}
