public class LoginErrors {

	LoginErrors() throws Throwable {
		throw new Error();
	}

	// Shows the message for a login reply code and ends the attempt
	static void handleResponse(int response, byte unused) {
		throw new UnsupportedOperationException();
	}
}
