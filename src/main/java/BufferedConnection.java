/*
 * Wraps a socket's streams. Blocking reads either fill the whole requested range or throw, and
 * every write is flushed at once. Closing cannot be undone, and closing twice does nothing more.
 * After close, available reports 0, reads throw, and writes are skipped without an error. The
 * class also provides the millisecond clock and a helper that stops the shared task system.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A socket to a server (update or game), read and written in whole byte runs. currentTime is the
 * millisecond clock the connection code and its callers time out against.
 */
public final class BufferedConnection {

	Socket socket;
	InputStream input;
	OutputStream output;
	Connection taskSystem;
	boolean closed = false;

	public BufferedConnection(Socket socket, Connection taskSystem) throws IOException {
		this.socket = socket;
		this.taskSystem = taskSystem;
		// A read that waits 30 seconds with no data fails with a socket timeout.
		this.socket.setSoTimeout(30000);
		// With no-delay set, small writes are sent at once instead of being batched.
		this.socket.setTcpNoDelay(true);
		this.input = this.socket.getInputStream();
		this.output = this.socket.getOutputStream();
	}

	public static long currentTime(int unused) {
		return System.currentTimeMillis();
	}

	/**
	 * Stops the task system's worker thread at shutdown; a later start creates a new one.
	 */
	static void shutdownTimer(int unused) {
		Connection taskSystem = SpotAnimationType.pendingRequest;
		if (taskSystem != null) {
			// The field is cleared before shutdown, so the stopped system is not handed out again.
			SpotAnimationType.pendingRequest = null;
			taskSystem.shutdown();
		}
	}

	public int available(byte unused) throws IOException {
		return this.closed ? 0 : this.input.available();
	}

	// -1 at the end of the stream; a closed connection has no bytes to give
	public int readByte(byte unused) throws IOException {
		if (this.closed) {
			throw new IOException("closed");
		}
		return this.input.read();
	}

	public void read(byte[] dest, int offset, int length, int unused) throws IOException {
		if (this.closed) {
			throw new IOException("closed");
		}

		while (length > 0) {
			int count = this.input.read(dest, offset, length);
			// A read count of 0 or -1 ends the run early, and the bytes already copied stay in
			// dest.
			if (count <= 0) {
				throw new IOException("EOF");
			}

			offset += count;
			length -= count;
		}
	}

	public void write(byte[] src, int offset, int length, int unused) throws IOException {
		if (!this.closed) {
			this.output.write(src, offset, length);
			this.output.flush();
		}
	}

	public void close(byte unused) {
		if (this.closed) {
			return;
		}

		this.closed = true;
		try {
			// Errors on close are ignored; the connection already counts as closed.
			this.socket.close();
		} catch (IOException e) {
		}
	}
}
