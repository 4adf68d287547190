/**
 * A static entry point that hands reply writing to ClientActions.
 */
public class ReflectionWriter {

	ReflectionWriter() throws Throwable {
		throw new Error();
	}

	// Writes the reply to the oldest pending check
	static void write(BitPacketBuffer buffer, int unused) {
		ClientActions.writeReflectionResults(buffer, unused);
	}
}
