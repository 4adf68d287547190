/*
 * Stores numbered files in two StreamBuffers: an index of 6-byte entries, each a 3-byte length and
 * a 3-byte first sector, and a data file of 520-byte sectors, each an 8-byte header (2-byte file
 * key, 2-byte part, 3-byte next sector, 1-byte store id) followed by up to 512 data bytes. Reads
 * follow the sector chain and check every header; writes first try to overwrite the file's
 * existing chain and otherwise append new sectors at the end. Each instance method locks on
 * dataFile and uses the static buffer as scratch. flushQueue separately hands finished
 * CacheRequests back to their archives.
 */
import java.io.EOFException;
import java.io.IOException;

public final class DiskCache {

	int storeId;
	public static final int RETRY_LIMIT = 99;
	StreamBuffer dataFile = null;
	static final String indexFileName = "main_file_cache.idx255";
	StreamBuffer indexFile = null;
	/**
	 * Sized for one whole sector: 8 header bytes plus 512 data bytes.
	 */
	static byte[] buffer = new byte[520];
	/**
	 * Read back through a multiplication in every length check, as storeId is in every header
	 * check.
	 */
	int maxSize = 605169704;
	public static final int TIMEOUT_MS = 103;
	public static final int BLOCK_SIZE = 160;
	static final int HEADER_SIZE = 32;
	public static boolean closed;

	public byte[] readSector(int index, byte b) {
		synchronized (dataFile) {
			try {
				// The entry for index starts at index * 6, so the index file must hold at least
				// index * 6 + 6 bytes.
				if (indexFile.getLimit((byte) 0) < index * 6 + 6) {
					return null;
				}

				indexFile.seek(index * 6);
				// index entry: 3-byte length followed by 3-byte first sector
				indexFile.write(buffer, 0, 6, -1900529144);

				int length = ((buffer[2] & 255) + ((buffer[0] & 255) << 16) + ((buffer[1] & 255) << 8));
				int sector = ((buffer[3] & 255) << 16) + ((buffer[4] & 255) << 8) + (buffer[5] & 255);
				if (length >= 0 && length <= maxSize * 1517776217) {
					// Sector 0 is never a data sector but the end-of-chain marker, so a first
					// sector of 0 or past the last sector in the file means no stored data.
					if (sector <= 0 || sector > (dataFile.getLimit((byte) 0) / 520L)) {
						return null;
					}

					byte[] data = new byte[length];
					int offset = 0;
					int part = 0;

					// Each pass takes at most 512 bytes; a 1200-byte file is read as parts 0, 1
					// and 2 holding 512, 512 and 176 bytes.
					while (offset < length) {
						if (sector == 0) {
							return null;
						}

						dataFile.seek(sector * 520);
						int chunkSize = length - offset;
						if (chunkSize > 512) {
							chunkSize = 512;
						}

						dataFile.write(buffer, 0, chunkSize + 8, -392432889);

						int fileKey = ((buffer[0] & 255) << 8) + (buffer[1] & 255);
						int partNo = ((buffer[2] & 255) << 8) + (buffer[3] & 255);
						int nextSector = ((buffer[4] & 255) << 16) + ((buffer[5] & 255) << 8) + (buffer[6] & 255);
						int storedStore = buffer[7] & 255;
						// The header must name this file, the expected part and this store; the
						// key is only 16 bits, so any index above 65535 always fails here.
						if (index != fileKey || part != partNo || storedStore != storeId * -494819407) {
							return null;
						}

						// A next sector of 0 ends the chain after the last part; one beyond the
						// sectors in the file means the chain is broken.
						if (nextSector < 0 || nextSector > (dataFile.getLimit((byte) 0) / 520L)) {
							return null;
						}

						for (int i = 0; i < chunkSize; ++i) {
							data[offset++] = buffer[8 + i];
						}

						sector = nextSector;
						++part;
					}

					return data;
				} else {
					return null;
				}
			} catch (IOException e) {
				return null;
			}
		}
	}

	public DiskCache(int storeId, StreamBuffer dataFile, StreamBuffer indexFile, int maxSize) {
		this.storeId = storeId * 1061568849;
		this.dataFile = dataFile;
		this.indexFile = indexFile;
		this.maxSize = maxSize * 1850215145;
	}

	public boolean writeData(int key, byte[] src, int length, byte b) {
		boolean result;
		synchronized (dataFile) {
			// Lengths outside 0 to the configured maximum throw IllegalArgumentException rather
			// than returning false.
			if (length < 0 || length > maxSize * 1517776217) {
				throw new IllegalArgumentException();
			}

			// First rewrites over the file's existing sectors; if that chain is missing or belongs
			// to something else, the whole file is written again into new sectors at the end.
			boolean success = writeSector(key, src, length, true, (byte) -15);
			if (!success) {
				success = writeSector(key, src, length, false, (byte) 32);
			}

			result = success;
		}

		return result;
	}

	public static void flushQueue(byte b) {
		while (true) {
			CacheRequest entry;
			// Only the removal happens under CacheWorker.lock, so onLoaded runs without holding
			// it; the loop ends when the queue yields null.
			synchronized (CacheWorker.lock) {
				entry = (CacheRequest) CacheWorker.completed.removeFirst();
			}

			if (null == entry) {
				return;
			}

			entry.archive.onLoaded(entry.fileId, (int) entry.key, entry.data, false, (byte) 88);
		}
	}

	static final int CHUNK_LIMIT = 104;
	static int pendingCount;

	/**
	 * In reuse mode the start sector comes from the existing index entry; otherwise it is the
	 * first sector past the end of the data file.
	 */
	boolean writeSector(int key, byte[] src, int length, boolean reuse, byte b) {
		synchronized (dataFile) {
			try {
				int sector = 0;
				if (reuse) {
					if (indexFile.getLimit((byte) 0) < key * 6 + 6) {
						return false;
					}

					indexFile.seek(key * 6);
					indexFile.write(buffer, 0, 6, -1082286768);

					sector = ((buffer[4] & 255) << 8) + ((buffer[3] & 255) << 16) + (buffer[5] & 255);
					if (sector <= 0 || sector > (dataFile.getLimit((byte) 0) / 520L)) {
						return false;
					}
				} else {
					// Rounds the file size up to whole sectors: a 1040-byte file gives sector 2
					// and a 1041-byte file gives 3; 0 becomes 1 because 0 marks a chain end.
					sector = (int) ((dataFile.getLimit((byte) 0) + 519L) / 520L);
					if (sector == 0) {
						sector = 1;
					}
				}

				buffer[0] = (byte) (length >> 16);
				buffer[1] = (byte) (length >> 8);
				buffer[2] = (byte) length;
				buffer[3] = (byte) (sector >> 16);
				buffer[4] = (byte) (sector >> 8);
				buffer[5] = (byte) sector;
				// The index entry with the new length and first sector is written before any data.
				indexFile.seek(key * 6);
				indexFile.writeBuffered(buffer, 0, 6, -154078282);
				int written = 0;

				for (int part = 0; written < length; ++part) {
					int nextSector = 0;
					if (reuse) {
						// When reusing, the old header gives the next sector of the existing
						// chain, and it must match this key, part and store or the attempt fails
						// so writeData can retry by appending.
						dataFile.seek(sector * 520);

						try {
							dataFile.write(buffer, 0, 8, 1077185794);
						} catch (EOFException e) {
							return true;
						}

						int fileKey = ((buffer[0] & 255) << 8) + (buffer[1] & 255);
						int partNo = ((buffer[2] & 255) << 8) + (buffer[3] & 255);
						nextSector = (buffer[6] & 255) + (((buffer[5] & 255) << 8) + ((buffer[4] & 255) << 16));
						int storedStore = buffer[7] & 255;
						if (fileKey != key || partNo != part || this.storeId * -494819407 != storedStore) {
							return false;
						}

						if (nextSector < 0 || nextSector > (dataFile.getLimit((byte) 0) / 520L)) {
							return false;
						}
					}

					// Once no existing next sector is known, the rest of the file is written in
					// append mode.
					if (nextSector == 0) {
						reuse = false;
						nextSector = (int) ((dataFile.getLimit((byte) 0) + 519L) / 520L);
						if (nextSector == 0) {
							++nextSector;
						}

						// The current sector may itself be the unwritten one at end of file;
						// appending at sector 5 in a 2600-byte file would otherwise give 5 again,
						// so it becomes 6.
						if (sector == nextSector) {
							++nextSector;
						}
					}

					// The final part, with 512 bytes or fewer left, stores next sector 0 to end
					// the chain.
					if (length - written <= 512) {
						nextSector = 0;
					}

					// sector header: file key, part number, next sector, store id
					buffer[0] = (byte) (key >> 8);
					buffer[1] = (byte) key;
					buffer[2] = (byte) (part >> 8);
					buffer[3] = (byte) part;
					buffer[4] = (byte) (nextSector >> 16);
					buffer[5] = (byte) (nextSector >> 8);
					buffer[6] = (byte) nextSector;
					buffer[7] = (byte) (this.storeId * -494819407);
					dataFile.seek(sector * 520);
					dataFile.writeBuffered(buffer, 0, 8, -154078282);
					int chunkSize = length - written;
					if (chunkSize > 512) {
						chunkSize = 512;
					}

					dataFile.writeBuffered(src, written, chunkSize, -154078282);
					written += chunkSize;
					sector = nextSector;
				}

				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Reads a file the same way as readSector, returning its bytes or null when the index entry, a
	 * sector header or the chain does not check out.
	 */
	public byte[] readSectorAlt(int index) {
		synchronized (dataFile) {
			try {
				if (indexFile.getLimit((byte) 0) < index * 6 + 6) {
					return null;
				}

				indexFile.seek(index * 6);
				indexFile.write(buffer, 0, 6, -1733983505);

				int length = ((buffer[2] & 255) + ((buffer[0] & 255) << 16) + ((buffer[1] & 255) << 8));
				int sector = ((buffer[3] & 255) << 16) + ((buffer[4] & 255) << 8) + (buffer[5] & 0xff);
				if (length < 0 || length > maxSize * 1517776217) {
					return null;
				}

				if (sector <= 0 || sector > (dataFile.getLimit((byte) 0) / 520L)) {
					return null;
				}

				byte[] data = new byte[length];
				int totalRead = 0;
				int part = 0;

				while (totalRead < length) {
					if (sector == 0) {
						return null;
					}

					dataFile.seek(sector * 520);
					int chunkSize = length - totalRead;
					if (chunkSize > 512) {
						chunkSize = 512;
					}

					dataFile.write(buffer, 0, 8 + chunkSize, 1815801009);
					int fileKey = ((buffer[0] & 255) << 8) + (buffer[1] & 255);
					int partNo = ((buffer[2] & 255) << 8) + (buffer[3] & 255);
					int nextSector = ((buffer[4] & 255) << 16) + ((buffer[5] & 255) << 8) + (buffer[6] & 255);
					int storedStore = buffer[7] & 255;
					if (index != fileKey || part != partNo || storedStore != storeId * -494819407) {
						return null;
					}

					if (nextSector < 0 || nextSector > (dataFile.getLimit((byte) 0) / 520L)) {
						return null;
					}

					for (int i = 0; i < chunkSize; ++i) {
						data[totalRead++] = buffer[8 + i];
					}

					sector = nextSector;
					++part;
				}

				return data;
			} catch (IOException e) {
				return null;
			}
		}
	}
}
