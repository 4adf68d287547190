/**
 * Flattens a throwable and its whole cause chain into one line of text for error reports; the
 * class holds only static code and its constructor always throws, so it is never instantiated.
 */
public class ErrorFormatter {

	ErrorFormatter() throws Throwable {
		throw new Error();
	}

	// Formats the exception and its stack trace for an error report
	// on one line: the exception, then each stack frame, then the same for each cause
	static String format(Throwable error, int unused) {
		StringBuilder text = new StringBuilder();
		for (Throwable current = error; current != null; current = current.getCause()) {
			if (current != error) {
				text.append(" | caused by ");
			}
			text.append(current.toString());
			StackTraceElement[] frames = current.getStackTrace();
			for (int index = 0; index < frames.length; index++) {
				text.append(' ').append(frames[index].toString());
			}
			// Stops a cause that returns itself from looping forever.
			if (current.getCause() == current) {
				break;
			}
		}
		return text.toString();
	}
}
