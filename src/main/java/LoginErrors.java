/**
 * Maps a login reply code to three message lines and ends the attempt. handleResponse takes the
 * lines from messageFor and passes them to WorldState.setResponse. It closes and drops
 * HuffmanCodec.sharedArchive if one is open, then sets game state 10. messageFor builds a fresh
 * array on every call, and any code it does not list gets a generic text naming the code; 7 gives
 * "Unexpected server response", "(code 7).". The constructor throws, so no instance can be made.
 */
public class LoginErrors {

	LoginErrors() throws Throwable {
		throw new Error();
	}

	// Shows the message for a login reply code and ends the attempt
	static void handleResponse(int response, byte unused) {
		String[] lines = messageFor(response);
		WorldState.setResponse(lines[0], lines[1], lines[2], 0);
		if (HuffmanCodec.sharedArchive != null) {
			HuffmanCodec.sharedArchive.close((byte) 0);
			HuffmanCodec.sharedArchive = null;
		}

		// Back to the title screen; the login box stays open with the reply lines.
		BitPacketBuffer.setGameState(10, (short) 0);
	}

	// The three lines shown for a reply code: -3 and -2 come from the client itself (timeout,
	// failed connection), the rest from the server.
	static String[] messageFor(int response) {
		switch (response) {
			case -3:
				return new String[] { "", "Connection timed out.", "Please try again." };
			case -2:
				return new String[] { "", "Error connecting to server.", "Please try again." };
			case 3:
				return new String[] { "", "Invalid username or password.", "Please try again." };
			case 6:
				return new String[] { "", "The game has been updated.", "Please reload this page." };
			case 15:
				return new String[] { "", "Your session has ended.", "Please log in again." };
			case 21:
				return new String[] { "", "You have only just left another world.", "Please try again." };
			case 23:
				return new String[] { "", "The login server did not answer.", "Please try again." };
			default:
				return new String[] { "Unexpected server response", "(code " + response + ").", "Please try again." };
		}
	}
}
