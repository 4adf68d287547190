/**
 * Wraps throwables into ClientException, sorts a String array together with a parallel short
 * array, and loads ConfigDefinition objects through a cache; the three static methods share no
 * state.
 */
public class ExceptionUtils {

	public static ClientException wrapException(Throwable t, String message) {
		ClientException exception;
		// An existing ClientException is reused and its message grows by a space and the new text,
		// so repeated wrapping builds one combined message.
		if (t instanceof ClientException) {
			exception = (ClientException) t;
			exception.message = exception.message + ' ' + message;
		} else {
			exception = new ClientException(t, message);
		}

		return exception;
	}

	ExceptionUtils() throws Throwable {
		throw new Error();
	}

	public static void quickSort(String[] keys, short[] values, int start, int end) {
		if (start < end) {
			// The middle element is the pivot and is swapped to the end; every swap is mirrored in
			// values so each short stays with its key.
			int partitionIndex = (start + end) / 2;
			int part = start;
			String pivotString = keys[partitionIndex];
			keys[partitionIndex] = keys[end];
			keys[end] = pivotString;
			short pivotShort = values[partitionIndex];
			values[partitionIndex] = values[end];
			values[end] = pivotShort;

			for (int i = start; i < end; i++) {
				// A null pivot sends every element left of it and a null key never moves left of a
				// non-null pivot, so nulls sort last; ties go left only at odd positions, since
				// compareTo must be below i & 1.
				if (null == pivotString || keys[i] != null && keys[i].compareTo(pivotString) < (i & 1)) {
					String key = keys[i];
					keys[i] = keys[part];
					keys[part] = key;

					short val = values[i];
					values[i] = values[part];
					values[part++] = val;
				}
			}

			keys[end] = keys[part];
			keys[part] = pivotString;

			values[end] = values[part];
			values[part] = pivotShort;

			quickSort(keys, values, start, part - 1);
			quickSort(keys, values, part + 1, end);
		}
	}

	static final int MAX_DEPTH = 14;
	public static final int BUFFER_LIMIT = 512;
	protected static final int DEFAULT_BUFFER = 32;

	public static ConfigDefinition loadDefinition(int id, int _a) {
		ConfigDefinition widget = (ConfigDefinition) ConfigDefinition.cache.get(id);

		if (widget != null) {
			return widget;
		}

		// On a miss the data comes from group 16 of GroupConfig.archive; when that is null an
		// undecoded definition is still cached, so the id is not fetched again.
		byte[] data = GroupConfig.archive.getFile(16, id, -2111528994);
		widget = new ConfigDefinition();

		if (null != data) {
			widget.decode(new PacketBuffer(data), -1867430119);
		}

		ConfigDefinition.cache.put(widget, id);
		return widget;
	}
}
