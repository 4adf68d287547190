/*
 * Buffers random access to a RandomAccessStore through two caches. frontBuffer holds a window of
 * source bytes starting at windowStart, and overflowBuffer gathers written bytes from spillStart
 * until flushSpill sends them to the source. write, writeAll and writeBytes fill a caller's array
 * from position, taking pending overflow bytes first, then the window, then the source.
 * writeBuffered stores bytes into overflow, or sends large blocks straight to the source while
 * updating the window. mark follows the source's own offset so seekTo runs only when needed, and
 * flush must run before closing so pending bytes persist.
 */
import java.io.EOFException;
import java.io.IOException;

// Field values are stored multiplied by fixed constants; every read multiplies by the matching inverse.
public class StreamBuffer {

	/**
	 * Read cache; the frontFill bytes after windowStart mirror the source at those offsets.
	 */
	byte[] frontBuffer;
	int frontFill;
	long windowStart = 8739973078565283117L;
	/**
	 * Count of pending bytes in overflowBuffer, measured from spillStart.
	 */
	int validLength;
	byte[] overflowBuffer;
	/**
	 * Source offset of overflowBuffer[0]; each use first checks the decoded value against -1
	 * before treating overflowBuffer as holding pending bytes, and flushSpill restores this
	 * starting value.
	 */
	long spillStart = 594600131935271431L;
	/**
	 * Logical cursor shared by reads and writes; seek only stores it, so source I/O waits for the
	 * next transfer.
	 */
	long position;
	/**
	 * Where the source's own pointer is taken to be; compared with position to skip redundant
	 * seekTo calls and advanced by each source read or write.
	 */
	long mark;
	/**
	 * Largest source offset reached, seeded from the source length and raised by writes.
	 */
	long maxMark;
	/**
	 * Logical length; writeBuffered raises it when a write ends beyond it.
	 */
	long limit;
	RandomAccessStore source;

	/**
	 * Fills the whole array from position, or throws EOFException when the data runs out.
	 */
	public void writeAll(byte[] buffer, int unused) throws IOException {
		this.write(buffer, 0, buffer.length, -1304645618);
	}

	public long getLimit(byte unused) {
		return this.limit * 5131993149022527255L;
	}

	/**
	 * Negative targets throw an IOException with an empty message; any other value, even past
	 * limit, is stored without touching the source.
	 */
	public void seek(long newPosition) throws IOException {
		if (newPosition < 0L) {
			throw new IOException("");
		} else {
			this.position = newPosition * 6197159708293249221L;
		}
	}

	/**
	 * Both caches start empty and their sizes are fixed here; limit is derived from maxMark, which
	 * comes from the source length.
	 */
	public StreamBuffer(RandomAccessStore source, int frontSize, int overflowSize) throws IOException {
		this.validLength = 0;
		this.source = source;
		this.maxMark = this.source.getLength(1036557473) * 5321166060170176669L;
		this.limit = this.maxMark * -6581528111126378221L;
		this.frontBuffer = new byte[frontSize];
		this.overflowBuffer = new byte[overflowSize];
		this.position = 0L;
	}

	/**
	 * Despite its name, copies length bytes from the stream at position into buffer from offset,
	 * advancing position. For example, with a front buffer of 40 or more bytes, spillStart 100,
	 * validLength 20 and a 95-byte source, a 40-byte request at 90 gets 5 source bytes, 5 zeros
	 * for 95 to 99, 20 overflow bytes, then EOFException for the missing 10.
	 */
	public void write(byte[] buffer, int offset, int length, int unused) throws IOException {
		try {
			// Only the upper bound is checked; the exception carries the overshoot count.
			if (offset + length > buffer.length) {
				throw new ArrayIndexOutOfBoundsException(
						offset + length - buffer.length);
			}

			// Fast path: the whole request lies inside the pending overflow bytes, so neither the
			// window nor the source is touched.
			if (this.spillStart * 2345279781809597513L != -1L
					&& -2746991560156772851L * this.position >= 2345279781809597513L * this.spillStart
					&& length + this.position * -2746991560156772851L <= 2345279781809597513L
							* this.spillStart + this.validLength * -263907017) {
				System.arraycopy(this.overflowBuffer,
						(int) (-2746991560156772851L * this.position - 2345279781809597513L * this.spillStart), buffer, offset,
						length);
				this.position += length * 6197159708293249221L;
				return;
			}

			// The request's start is kept so the overflow overlay below can place bytes at
			// matching offsets after position has moved.
			long startPosition = -2746991560156772851L * this.position;
			int startOffset = offset;
			int requested = length;
			int chunk;
			int readCount;
			// Serve what the window already holds at position, up to the window's end.
			if (this.position * -2746991560156772851L >= 4639869499545210203L * this.windowStart
					&& -2746991560156772851L * this.position < this.frontFill * 475258981 + this.windowStart * 4639869499545210203L) {
				chunk = (int) (this.frontFill * 475258981 - (this.position * -2746991560156772851L
						- this.windowStart * 4639869499545210203L));
				if (chunk > length) {
					chunk = length;
				}

				System.arraycopy(this.frontBuffer,
						(int) (this.position * -2746991560156772851L - this.windowStart * 4639869499545210203L), buffer, offset,
						chunk);
				this.position += chunk * 6197159708293249221L;
				offset += chunk;
				length -= chunk;
			}

			// Remainders larger than frontBuffer bypass it and read the source directly until done
			// or read returns -1; smaller ones refill the window at position.
			if (length > this.frontBuffer.length) {
				this.source.seekTo(-2746991560156772851L * this.position);
				this.mark = this.position * 8469461258723261971L;

				for (; length > 0; length -= readCount) {
					readCount = this.source.read(buffer, offset, length, 2142312175);
					if (readCount == -1) {
						break;
					}

					this.mark += -1722318127834846049L * readCount;
					this.position += readCount * 6197159708293249221L;
					offset += readCount;
				}
			} else if (length > 0) {
				// flushFront reloads the window at position, so copying starts at frontBuffer[0];
				// near the source's end frontFill may be below length.
				this.flushFront((byte) 61);
				chunk = length;
				if (length > this.frontFill * 475258981) {
					chunk = this.frontFill * 475258981;
				}

				System.arraycopy(this.frontBuffer, 0, buffer, offset, chunk);
				offset += chunk;
				length -= chunk;
				this.position += chunk * 6197159708293249221L;
			}

			// Overflow bytes can lie past the source's end; offsets between where reading stopped
			// and spillStart become zeros, capped at the remaining length.
			if (-1L != 2345279781809597513L * this.spillStart) {
				if (this.spillStart * 2345279781809597513L > -2746991560156772851L
						* this.position && length > 0) {
					chunk = offset
							+ (int) (this.spillStart * 2345279781809597513L
									- -2746991560156772851L * this.position);
					if (chunk > offset + length) {
						chunk = offset + length;
					}

					while (offset < chunk) {
						buffer[offset++] = 0;
						--length;
						this.position += 6197159708293249221L;
					}
				}

				// Intersect the original request with the pending range and copy that slice over
				// what was read, because those bytes have not reached the source yet.
				long copyStart = -1L;
				long copyEnd = -1L;
				if (this.spillStart * 2345279781809597513L >= startPosition
						&& 2345279781809597513L * this.spillStart < startPosition
								+ requested) {
					copyStart = 2345279781809597513L * this.spillStart;
				} else if (startPosition >= this.spillStart * 2345279781809597513L
						&& startPosition < this.validLength * -263907017 + this.spillStart * 2345279781809597513L) {
					copyStart = startPosition;
				}

				if (2345279781809597513L * this.spillStart
						+ this.validLength * -263907017 > startPosition
						&& 2345279781809597513L * this.spillStart
								+ this.validLength * -263907017 <= startPosition
										+ requested) {
					copyEnd = this.validLength * -263907017
							+ 2345279781809597513L * this.spillStart;
				} else if (requested + startPosition > this.spillStart * 2345279781809597513L
						&& startPosition + requested <= this.spillStart * 2345279781809597513L
								+ this.validLength * -263907017) {
					copyEnd = startPosition + requested;
				}

				if (copyStart > -1L && copyEnd > copyStart) {
					System.arraycopy(this.overflowBuffer,
							(int) (copyStart - this.spillStart * 2345279781809597513L), buffer,
							startOffset + (int) (copyStart - startPosition), (int) (copyEnd - copyStart));
					// If the overlay ends past where reading stopped, those bytes count as
					// delivered: length shrinks and position jumps to copyEnd.
					if (copyEnd > -2746991560156772851L * this.position) {
						length = (int) (length - (copyEnd
								- -2746991560156772851L * this.position));
						this.position = copyEnd * 6197159708293249221L;
					}
				}
			}
		} catch (IOException e) {
			// An I/O failure overwrites mark with a fixed value before rethrowing; later calls
			// compare mark with position to decide on seekTo.
			this.mark = 1722318127834846049L;
			throw e;
		}

		// Bytes still missing after source, zero fill and overlay mean the request ran past the
		// data.
		if (length > 0) {
			throw new EOFException();
		}
	}

	/**
	 * Despite its name, discards the window and refills it from the source at position, seeking
	 * only when mark differs. The loop ends when the buffer is full or read returns -1.
	 */
	void flushFront(byte unused) throws IOException {
		this.frontFill = 0;
		if (-2746991560156772851L * this.position != this.mark * 4896564821566811999L) {
			this.source.seekTo(-2746991560156772851L * this.position);
			this.mark = 8469461258723261971L * this.position;
		}

		this.windowStart = this.position * -7320767952079040841L;

		while (this.frontFill * 475258981 < this.frontBuffer.length) {
			int readCount = this.source.read(this.frontBuffer,
					this.frontFill * 475258981,
					this.frontBuffer.length - this.frontFill * 475258981,
					1936371521);
			if (readCount == -1) {
				break;
			}

			this.mark += readCount * -1722318127834846049L;
			this.frontFill += readCount * 248238445;
		}

	}

	/**
	 * Stores length bytes from buffer at position. For example, with a 64-byte overflowBuffer
	 * holding 50 bytes from spillStart 0 and position 50, a 30-byte write fills 14 bytes, flushes
	 * all 64, then opens a new region at 64 holding the other 16.
	 */
	public void writeBuffered(byte[] buffer, int offset, int length, int unused)
			throws IOException {
		try {
			// A write ending past limit extends the logical length to the write's end.
			if (length + this.position * -2746991560156772851L > this.limit * 5131993149022527255L) {
				this.limit = -7177600287360202585L
						* (this.position * -2746991560156772851L + length);
			}

			// The pending region must stay contiguous: a write starting before it or past its end
			// flushes it first, while one starting exactly at its end appends.
			if (-1L != 2345279781809597513L * this.spillStart
					&& (this.position * -2746991560156772851L < 2345279781809597513L
							* this.spillStart
							|| -2746991560156772851L * this.position > this.validLength * -263907017 + 2345279781809597513L
									* this.spillStart)) {
				this.flushSpill(1220222773);
			}

			int chunk;
			// When the write cannot fit in the remaining room, overflowBuffer is filled to its end
			// and flushed.
			if (-1L != 2345279781809597513L * this.spillStart
					&& this.position * -2746991560156772851L + length > 2345279781809597513L
							* this.spillStart + this.overflowBuffer.length) {
				chunk = (int) (this.overflowBuffer.length - (-2746991560156772851L
						* this.position - 2345279781809597513L * this.spillStart));
				System.arraycopy(buffer, offset, this.overflowBuffer,
						(int) (this.position * -2746991560156772851L - this.spillStart
								* 2345279781809597513L),
						chunk);
				this.position += chunk * 6197159708293249221L;
				offset += chunk;
				length -= chunk;
				this.validLength = -21500793 * this.overflowBuffer.length;
				this.flushSpill(1220222773);
			}

			// A block larger than overflowBuffer cannot fit in any open region, so by now that
			// region is flushed and the block goes straight to the source.
			if (length > this.overflowBuffer.length) {
				if (this.position * -2746991560156772851L != this.mark * 4896564821566811999L) {
					this.source.seekTo(this.position * -2746991560156772851L);
					this.mark = 8469461258723261971L * this.position;
				}

				this.source.write(buffer, offset, length, -623762601);
				this.mark += -1722318127834846049L * length;
				if (this.mark * 4896564821566811999L > 3685804530703719861L
						* this.maxMark) {
					this.maxMark = -8512371501790927549L * this.mark;
				}

				// The part of the written block that overlaps the window is copied into
				// frontBuffer so reads from the window see the new bytes.
				long copyStart = -1L;
				long copyEnd = -1L;
				if (-2746991560156772851L * this.position >= 4639869499545210203L
						* this.windowStart
						&& this.position * -2746991560156772851L < this.windowStart * 4639869499545210203L
								+ this.frontFill * 475258981) {
					copyStart = -2746991560156772851L * this.position;
				} else if (4639869499545210203L * this.windowStart >= this.position
						* -2746991560156772851L
						&& 4639869499545210203L * this.windowStart < length
								+ -2746991560156772851L * this.position) {
					copyStart = 4639869499545210203L * this.windowStart;
				}

				if (length + this.position * -2746991560156772851L > this.windowStart
						* 4639869499545210203L && length
								+ this.position * -2746991560156772851L <= this.frontFill * 475258981
										+ this.windowStart * 4639869499545210203L) {
					copyEnd = length
							+ this.position * -2746991560156772851L;
				} else if (this.frontFill * 475258981
						+ 4639869499545210203L * this.windowStart > -2746991560156772851L
								* this.position
						&& 4639869499545210203L * this.windowStart
								+ this.frontFill * 475258981 <= length
										+ -2746991560156772851L * this.position) {
					copyEnd = this.frontFill * 475258981
							+ this.windowStart * 4639869499545210203L;
				}

				if (copyStart > -1L && copyEnd > copyStart) {
					System.arraycopy(buffer,
							(int) (offset + copyStart - -2746991560156772851L * this.position),
							this.frontBuffer, (int) (copyStart
									- 4639869499545210203L * this.windowStart),
							(int) (copyEnd - copyStart));
				}

				this.position += 6197159708293249221L * length;
				return;
			}

			if (length > 0) {
				// Opens a region at position when none is open; otherwise the checks above leave
				// position inside the region or at its end.
				if (-1L == 2345279781809597513L * this.spillStart) {
					this.spillStart = this.position * 4979465706629571493L;
				}

				System.arraycopy(buffer, offset, this.overflowBuffer,
						(int) (-2746991560156772851L * this.position
								- 2345279781809597513L * this.spillStart),
						length);
				this.position += length * 6197159708293249221L;
				// validLength only grows, so rewriting bytes inside the region keeps its length.
				if (-2746991560156772851L * this.position - this.spillStart
						* 2345279781809597513L > -263907017 * this.validLength) {
					this.validLength = (int) (-2746991560156772851L * this.position
							- 2345279781809597513L * this.spillStart) * -21500793;
				}
			}
		} catch (IOException e) {
			this.mark = 1722318127834846049L;
			throw e;
		}
	}

	/**
	 * Writes the pending bytes to the source at spillStart and updates mark and maxMark. It copies
	 * the part overlapping the window into frontBuffer so cached reads match, then empties the
	 * region.
	 */
	void flushSpill(int unused) throws IOException {
		if (-1L != 2345279781809597513L * this.spillStart) {
			if (2345279781809597513L * this.spillStart != this.mark
					* 4896564821566811999L) {
				this.source.seekTo(this.spillStart * 2345279781809597513L);
				this.mark = this.spillStart * -7578566630267056809L;
			}

			this.source.write(this.overflowBuffer, 0,
					this.validLength * -263907017, 20068372);
			this.mark += this.validLength * 7182019321526230313L;
			if (this.mark * 4896564821566811999L > 3685804530703719861L
					* this.maxMark) {
				this.maxMark = this.mark * -8512371501790927549L;
			}

			long copyStart = -1L;
			long copyEnd = -1L;
			if (2345279781809597513L * this.spillStart >= this.windowStart
					* 4639869499545210203L
					&& 2345279781809597513L * this.spillStart < this.windowStart * 4639869499545210203L
							+ this.frontFill * 475258981) {
				copyStart = this.spillStart * 2345279781809597513L;
			} else if (this.windowStart * 4639869499545210203L >= this.spillStart
					* 2345279781809597513L
					&& 4639869499545210203L * this.windowStart < this.validLength * -263907017 + this.spillStart * 2345279781809597513L) {
				copyStart = 4639869499545210203L * this.windowStart;
			}

			if (this.validLength * -263907017 + 2345279781809597513L
					* this.spillStart > this.windowStart
							* 4639869499545210203L && this.validLength
									* -263907017 + this.spillStart
											* 2345279781809597513L <= this.windowStart
													* 4639869499545210203L
													+ this.frontFill
															* 475258981) {
				copyEnd = this.validLength * -263907017
						+ 2345279781809597513L * this.spillStart;
			} else if (this.frontFill * 475258981
					+ this.windowStart * 4639869499545210203L > this.spillStart
							* 2345279781809597513L && this.windowStart
									* 4639869499545210203L + this.frontFill
											* 475258981 <= this.spillStart
													* 2345279781809597513L
													+ this.validLength * -263907017) {
				copyEnd = 4639869499545210203L * this.windowStart
						+ this.frontFill * 475258981;
			}

			if (copyStart > -1L && copyEnd > copyStart) {
				System.arraycopy(this.overflowBuffer,
						(int) (copyStart - this.spillStart
								* 2345279781809597513L),
						this.frontBuffer,
						(int) (copyStart - 4639869499545210203L * this.windowStart),
						(int) (copyEnd - copyStart));
			}

			this.spillStart = 594600131935271431L;
			this.validLength = 0;
		}

	}

	/**
	 * Same as writeAll: fills the whole array or throws EOFException.
	 */
	public void writeBytes(byte[] buffer) throws IOException {
		this.write(buffer, 0, buffer.length, 215916012);
	}

	/**
	 * Pending overflow bytes must reach the source before it closes, hence this order.
	 */
	public void flush(int unused) throws IOException {
		this.flushSpill(1220222773);
		this.source.close(-787936707);
	}

	/**
	 * Builds a BufferCache for index with ObjDefinition.sharedCache; a DiskCache over
	 * Environment.dataFile and Browser.cacheFiles[index] is added only when a data file is set,
	 * otherwise null is passed.
	 */
	static BufferCache createStream(int index, boolean firstFlag, boolean secondFlag,
			boolean thirdFlag, int unused) {
		DiskCache diskCache = null;
		if (Environment.dataFile != null) {
			diskCache = new DiskCache(index, Environment.dataFile, Browser.cacheFiles[index],
					1000000);
		}

		return new BufferCache(diskCache, ObjDefinition.sharedCache, index, firstFlag, secondFlag,
				thirdFlag);
	}
}
