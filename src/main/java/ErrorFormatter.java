public class ErrorFormatter {

	ErrorFormatter() throws Throwable {
		throw new Error();
	}

	// Formats the exception and its stack trace for an error report
	static String format(Throwable error, int unused) {
		throw new UnsupportedOperationException();
	}
}
