/*
 * Sends the shared mix to the sound device in blocks of 256 samples per channel. bindComponent
 * must run first to build the format and byte buffer; applyDelay then opens and starts a line and
 * records its real capacity. produceSample packs outputBuffer into clipped bytes and writes them,
 * getBufferSize reports how many written samples still wait, open flushes them, and resetState
 * closes the line so applyDelay can open a new one.
 */
import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/**
 * The mixer that writes to the machine's sound device (javax.sound.sampled): signed 16-bit
 * little-endian samples at AudioMixer.tickRate, two channels when GlobalState.enabled. A machine
 * without a device fails in applyDelay, and GraphicsFactory.createRasterizer falls back.
 */
public class PrimaryMixer extends AudioMixer {
	AudioFormat format;
	SourceDataLine line;
	/** The line's buffer in samples, as applyDelay asked for it. */
	int capacity;
	byte[] bytes;

	PrimaryMixer() {
	}

	@Override
	void bindComponent(Component component) {
		format = new AudioFormat((float) (tickRate * -1757337595), 16, GlobalState.enabled ? 2 : 1, true, false);
		// 256 samples per channel at 2 bytes each: 1024 bytes for two channels, 512 for one.
		bytes = new byte[256 << (GlobalState.enabled ? 2 : 1)];
	}

	/**
	 * Opens the device line with room for size samples and starts it.
	 */
	@Override
	void applyDelay(int size) throws Exception {
		int frame = GlobalState.enabled ? 4 : 2;
		line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
		try {
			// A failed open clears line before rethrowing, so open and resetState then find no
			// line.
			line.open(format, size * frame);
		} catch (Exception e) {
			line = null;
			throw e;
		}
		line.start();
		capacity = line.getBufferSize() / frame;
	}

	/**
	 * The samples written to the line and not yet played.
	 */
	@Override
	int getBufferSize() {
		int frame = GlobalState.enabled ? 4 : 2;
		// available is free space in bytes; e.g. capacity 4096 with 2048 free bytes in stereo
		// leaves 3584 samples queued.
		return capacity - line.available() / frame;
	}

	@Override
	void produceSample() {
		int count = 256;
		if (GlobalState.enabled) {
			count <<= 1;
		}
		for (int i = 0; i < count; i++) {
			int sample = outputBuffer[i];
			// The mix is 24-bit; the device takes the top 16 bits, clipped.
			if ((sample + 8388608 & -16777216) != 0) {
				// Out of the signed 24-bit range, sample >> 31 is 0 or -1, so this gives 8388607
				// when too high and -8388608 when too low; e.g. 9000000 becomes 8388607.
				sample = 8388607 ^ sample >> 31;
			}
			// Low byte first: bits 8 to 15, then 16 to 23, dropping the lowest 8 bits.
			bytes[i * 2] = (byte) (sample >> 8);
			bytes[i * 2 + 1] = (byte) (sample >> 16);
		}
		line.write(bytes, 0, count << 1);
	}

	/**
	 * Drops what the line still holds, so the next mix starts at once.
	 */
	@Override
	void open() {
		if (line != null) {
			line.flush();
		}
	}

	@Override
	void resetState() {
		if (line != null) {
			line.close();
			line = null;
		}
	}
}
