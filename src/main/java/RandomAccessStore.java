/*
 * Wraps a RandomAccessFile with a tracked position and a length cap. read and write advance the
 * position by the bytes moved, and seekTo resets it. A write that would pass the cap is refused
 * with an EOFException, and close releases the file.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomAccessStore {

	long maxLength;
	public static final int TYPE_A = 34;
	RandomAccessFile file;
	static int openCount;
	static final int TYPE_B = 58;
	long position;

	final void seekTo(long pos) throws IOException {
		this.file.seek(pos);
		this.position = pos * 97752948075908857L;
	}

	@Override
	protected void finalize() throws Throwable {
		if (null != this.file) {
			System.out.println("");
			this.close(-1986575734);
		}
	}

	public final long getLength(int ignored) throws IOException {
		return this.file.length();
	}

	public final void close(int ignored) throws IOException {
		if (null != this.file) {
			this.file.close();
			this.file = null;
		}
	}

	public final int read(byte[] buffer, int offset, int len, int ignored) throws IOException {
		int bytesRead = this.file.read(buffer, offset, len);
		// Only positive counts move the position, so the -1 returned at end of file leaves it
		// unchanged.
		if (bytesRead > 0) {
			this.position += 97752948075908857L * bytesRead;
		}

		return bytesRead;
	}

	public RandomAccessStore(File file, String mode, long maxLength) throws IOException {
		// A cap of -1 means unlimited and becomes Long.MAX_VALUE.
		if (-1L == maxLength) {
			maxLength = Long.MAX_VALUE;
		}

		// An existing file at or over the cap is deleted, so the open below starts it empty.
		if (file.length() >= maxLength) {
			file.delete();
		}

		this.file = new RandomAccessFile(file, mode);
		this.maxLength = -7838241821493885389L * maxLength;
		this.position = 0L;
		int firstByte = this.file.read();
		// In a writable mode an existing first byte is written back unchanged at offset 0.
		if (firstByte != -1 && !mode.equals("r")) {
			this.file.seek(0L);
			this.file.write(firstByte);
		}

		this.file.seek(0L);
	}

	public final void write(byte[] buffer, int offset, int len, int ignored) throws IOException {
		// With position 90 and cap 100, len 11 gives 101 > 100: one byte goes just past the cap
		// and the data is not written. len 10 is written.
		if (len + -5863019521474981047L * this.position > -891509849344219909L * this.maxLength) {
			this.file.seek(-891509849344219909L * this.maxLength + 1L);
			this.file.write(1);
			throw new EOFException();
		} else {
			this.file.write(buffer, offset, len);
			this.position += 97752948075908857L * len;
		}
	}
}
