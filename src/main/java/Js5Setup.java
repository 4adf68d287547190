/**
 * Hands a connected update-server socket to the request loop in client.
 */
public class Js5Setup {

	/**
	 * Replaces the socket. Requests sent on the old one go back to their queues, so they are sent
	 * again; a response read halfway is dropped. The server then learns the login state (2 or 3)
	 * and, after a CRC mismatch, the xor key (4) it must apply to what it sends.
	 */
	static void setSocket(BufferedConnection socket, boolean loggedIn, int unused) {
		// Errors while closing the old socket are ignored, so a dead connection never stops the
		// swap.
		if (Js5Connection.socket != null) {
			try {
				Js5Connection.socket.close((byte) -17);
			} catch (Exception e) {
				;
			}
		}

		Js5Connection.socket = socket;
		// The outgoing buffer, the current request, the partial response and its offset are all
		// cleared, so nothing half-sent or half-read carries over to the new socket.
		ResourceCache.writeFlag(loggedIn);
		ResourceCache.writer.position = 0;
		Network.currentRequest = null;
		Js5Response.buffer = null;
		ResourceCache.offset = 0;

		while (true) {
			// Drains smallBuffer into primaryBuffer under each request's key, adjusting the two
			// counters once per request; the loop ends at the first null.
			DataHolder request = (DataHolder) ResourceCache.smallBuffer.removeFirst();
			if (request == null) {
				break;
			}

			ResourceCache.primaryBuffer.put(request, request.key);
			ResourceCache.length += 365499737;
			ResourceCache.position -= 246478659;
		}

		while (true) {
			// Each request in tertiaryBuffer moves to the front of pool and into secondaryBuffer,
			// with its own pair of counter adjustments.
			DataHolder request = (DataHolder) ResourceCache.tertiaryBuffer.removeFirst();
			if (request == null) {
				break;
			}

			ResourceCache.pool.addFirst(request);
			ResourceCache.secondaryBuffer.put(request, request.key);
			ResourceCache.count -= 1310101395;
			ResourceCache.index -= 82140841;
		}

		// Skipped when mode is 0 or when a null socket was passed, in which case the call only
		// drops the old one.
		if (ResourceCache.mode != 0 && Js5Connection.socket != null) {
			try {
				// Four bytes: 4, the mode byte, then a zero short.
				PacketBuffer packet = new PacketBuffer(4);
				packet.writeByte(4, -1057979999);
				packet.writeByte(ResourceCache.mode, -1057979999);
				packet.writeShort(0, -1057979999);
				Js5Connection.socket.write(packet.buffer, 0, 4, -2106139793);
			} catch (java.io.IOException e) {
				// A failed write closes the new socket too, counts an error and leaves
				// Js5Connection.socket null.
				try {
					Js5Connection.socket.close((byte) -69);
				} catch (Exception closeError) {
					;
				}

				ResourceCache.errorCount -= 344956521;
				Js5Connection.socket = null;
			}
		}

		// The read count and the stored timestamp restart from now for the new connection.
		ResourceCache.readCount = 0;
		ResourceCache.lastTimestamp = BufferedConnection.currentTime(-972374415) * -3565157046296604105L;
	}
}
