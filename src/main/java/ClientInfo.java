public class ClientInfo {

	ClientInfo() throws Throwable {
		throw new Error();
	}

	// Writes the client's settings block of the login packet
	static void writeTo(BitPacketBuffer buffer, int unused) {
		throw new UnsupportedOperationException();
	}
}
