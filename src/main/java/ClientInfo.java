/**
 * Writes a 24-byte settings block into a buffer, zeros after any exception on random.dat; its
 * constructor always throws, so it is never instantiated.
 */
public class ClientInfo {

	ClientInfo() throws Throwable {
		throw new Error();
	}

	// Writes the client's settings block of the login packet: the 24 bytes of random.dat that the
	// server stores there (packet 211), or zeros while the file holds none
	static void writeTo(BitPacketBuffer buffer, int unused) {
		byte[] data = new byte[24];
		if (Environment.randomDat != null) {
			try {
				Environment.randomDat.seek(0L);
				Environment.randomDat.writeAll(data, 0);
			} catch (Exception e) {
				data = new byte[24];
			}
		}

		buffer.writeByteArray(data, 0, 24, 0);
	}
}
