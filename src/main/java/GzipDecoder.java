/*
 * Checks the gzip magic bytes at the read position, skips the 10-byte header and inflates the raw
 * deflate data into out. It uses one lazily made Inflater that is reset after every call,
 * including calls where inflation fails.
 */
import java.util.zip.Inflater;

/**
 * Inflates a gzip member (10-byte header, deflate data, 8-byte trailer) read from a buffer.
 */
public class GzipDecoder {

	Inflater inflater;

	GzipDecoder() {
	}

	void decodeInto(PacketBuffer buffer, byte[] out, int unused) {
		int start = buffer.position * 1226433795;
		if (buffer.buffer[start] != 31 || buffer.buffer[start + 1] != -117) {
			throw new RuntimeException("");
		}

		if (this.inflater == null) {
			this.inflater = new Inflater(true);
		}

		try {
			this.inflater.setInput(buffer.buffer, start + 10, buffer.buffer.length - (start + 10 + 8));
			this.inflater.inflate(out);
		} catch (Exception e) {
			this.inflater.reset();
			throw new RuntimeException("");
		}

		this.inflater.reset();
	}
}
