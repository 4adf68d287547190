/**
 * Gathers details about the host and its Java runtime and serializes them into a PacketBuffer. The
 * detecting constructor reads the platform label and system properties. From them it sets the OS
 * type, architecture flag, OS version, Java vendor and version numbers, memory and processor
 * count. Then, in every case, it replaces null strings with empty ones and truncates them.
 * loadMapRegions and queueEvent are static helpers: one reads a map-region packet from
 * client.inStream and fills region tables, the other posts a QueuedEvent and signals the
 * dispatcher.
 */
public class SystemInfo extends BaseLink {

	// Numeric fields are stored multiplied by an odd constant and decoded where they are read.
	String extraTextFirst;
	boolean is64Bit;
	static final int RESERVED_2 = 2;
	static final int RESERVED_3 = 3;
	static final int RESERVED_4 = 4;
	int osType;
	int javaMajorVersion;
	static final int RESERVED_1 = 1;
	static final int SPARE_3 = 3;
	static final int RESERVED_6 = 6;
	static final int RESERVED_8 = 8;
	static final int RESERVED_9 = 9;
	String longTextSecond;
	int osVersion;
	int extraShort;
	int reservedShort;
	int processorCount;
	int javaUpdateVersion;
	boolean reservedFlag;
	int javaVendor;
	static final int SPARE_6 = 6;
	static final int SPARE_0 = 0;
	int reservedMedium;
	int[] tailInts = new int[3];
	String longTextFirst;
	static final int SPARE_22 = 22;
	String shortTextFirst;
	String shortTextSecond;
	int tailByteSecond;
	int extraByte;
	int maxMemoryMb;
	int tailByteFirst;
	int javaMinorVersion;
	String extraTextSecond;
	static final int SPARE_1 = 1;
	int tailInt;
	public static final int SPARE_117 = 117;

	/**
	 * Caps longTextFirst and longTextSecond at 40 characters and the two short strings at 10; the
	 * two extra strings are never shortened here. All four must be non-null, which the constructor
	 * ensures before calling this.
	 */
	void truncateStrings(int guard) {
		if (this.longTextFirst.length() > 40) {
			this.longTextFirst = this.longTextFirst.substring(0, 40);
		}

		if (this.longTextSecond.length() > 40) {
			this.longTextSecond = this.longTextSecond.substring(0, 40);
		}

		if (this.shortTextFirst.length() > 10) {
			this.shortTextFirst = this.shortTextFirst.substring(0, 10);
		}

		if (this.shortTextSecond.length() > 10) {
			this.shortTextSecond = this.shortTextSecond.substring(0, 10);
		}

	}

	/**
	 * Writes a leading 6, then every field in a fixed order. Changing the order or the width of
	 * any fixed field also changes the 38 fixed bytes that computeSize counts.
	 */
	public void writeTo(PacketBuffer buffer, byte guard) {
		buffer.writeByte(6, 169424357);
		buffer.writeByte(this.osType * 1415993331, -478076133);
		buffer.writeByte(this.is64Bit ? 1 : 0, -1925509213);
		buffer.writeByte(this.osVersion * -1017228399, -816664854);
		buffer.writeByte(this.javaVendor * 1861877981, -630568871);
		buffer.writeByte(this.javaMajorVersion * 278849763, -662160714);
		buffer.writeByte(this.javaMinorVersion * -554213, -1963854786);
		buffer.writeByte(this.javaUpdateVersion * -291486751, -2075111713);
		buffer.writeByte(this.reservedFlag ? 1 : 0, -196797016);
		buffer.writeShort(this.maxMemoryMb * -1327560513, -223156484);
		buffer.writeByte(this.processorCount * 695316491, -1171511677);
		buffer.writeMedium(this.reservedMedium * 1348807237, 431788775);
		buffer.writeShort(this.reservedShort * 2051497229, -223156484);
		buffer.writeStringWithLeadingNull(this.longTextFirst, 1545941091);
		buffer.writeStringWithLeadingNull(this.longTextSecond, 1545941091);
		buffer.writeStringWithLeadingNull(this.shortTextFirst, 1545941091);
		buffer.writeStringWithLeadingNull(this.shortTextSecond, 1545941091);
		buffer.writeByte(this.extraByte * -406565203, 137358981);
		buffer.writeShort(this.extraShort * 745188373, -223156484);
		buffer.writeStringWithLeadingNull(this.extraTextFirst, 1545941091);
		buffer.writeStringWithLeadingNull(this.extraTextSecond, 1545941091);
		buffer.writeByte(this.tailByteFirst * 1838907967, -1412581738);
		buffer.writeByte(this.tailByteSecond * -654619859, -1925622388);

		// tailInts starts with length 3, giving 12 bytes here, and its values are written as
		// stored, unlike the other numbers.
		for (int i = 0; i < this.tailInts.length; ++i) {
			buffer.writeInt(this.tailInts[i], 1669414502);
		}

		buffer.writeInt(this.tailInt * -221157957, 45472183);
	}

	/**
	 * Reads a region packet from client.inStream in one of two layouts chosen by dynamic. It fills
	 * TileInterpolator.pixelTable with four ints per entry and parallel arrays of region ids and
	 * their map and landscape group ids, named m<x>_<y> and l<x>_<y>. It then calls
	 * ByteStore.buildRegion. The reads follow the packet layout, so none may be reordered.
	 */
	static final void loadMapRegions(boolean dynamic, byte guard) {
		client.dynamicRegion = dynamic;
		int firstRead;
		if (!client.dynamicRegion) {
			firstRead = client.inStream.readUnsignedShortLE(1207421992);
			int secondRead = client.inStream.readUnsignedShortLEAdd(1867007123);
			int chunkY = client.inStream.readUnsignedShort(2132229499);
			int plane = client.inStream.readUnsignedByte(-1297268540);
			// The bytes left still include the short read after the table, and integer division
			// drops that remainder. With 66 bytes left, count is 4 and 2 bytes remain for chunkX.
			int count = (client.packetSize * 2107833391 - client.inStream.position * 1226433795) / 16;
			TileInterpolator.pixelTable = new int[count][4];

			for (int i = 0; i < count; ++i) {
				for (int j = 0; j < 4; ++j) {
					TileInterpolator.pixelTable[i][j] = client.inStream.readIntMiddle(1334447984);
				}
			}

			int chunkX = client.inStream.readUnsignedShortLEAdd(1768197160);
			ObjectModelLoader.scratchBuffer = new int[count];
			EntityUpdater.pathX = new int[count];
			GroundTile.landscapeIds = new int[count];
			RegionData.terrain = new byte[count][];
			GameUtils2.landscapeData = new byte[count][];
			// Inside these areas some neighbouring regions are left out.
			boolean restricted = false;
			// Region coordinates are chunk coordinates divided by 8. For example, chunkX 390 with
			// chunkY 385 gives region (48, 48), which sets restricted.
			if ((chunkX / 8 == 48 || chunkX / 8 == 49) && chunkY / 8 == 48) {
				restricted = true;
			}

			if (chunkX / 8 == 48 && chunkY / 8 == 148) {
				restricted = true;
			}

			// Entry index of every parallel array refers to the same region, and index advances
			// only for regions actually listed.
			int index = 0;

			// Spans regions within 6 chunks of the centre on each axis: chunkX 390 runs from 384/8
			// = 48 to 396/8 = 49. Java division truncates toward zero, so a chunkX below 6 still
			// starts at region 0.
			for (int regionX = (chunkX - 6) / 8; regionX <= (chunkX + 6) / 8; ++regionX) {
				for (int regionY = (chunkY - 6) / 8; regionY <= (chunkY + 6) / 8; ++regionY) {
					// Packs x into the high byte and y into the low byte: region (48, 48) becomes
					// 48*256+48 = 12336.
					int regionId = regionY + (regionX << 8);
					// When restricted, any region at y 49, 147 or 149, at x 50, or at exactly (49,
					// 47) is skipped and uses no index.
					if (!restricted || regionY != 49 && regionY != 149 && regionY != 147 && regionX != 50 && (regionX != 49 || regionY != 47)) {
						ObjectModelLoader.scratchBuffer[index] = regionId;
						EntityUpdater.pathX[index] = RegionState.mapArchive.getGroupId("m" + regionX + "_" + regionY, -934153788);
						GroundTile.landscapeIds[index] = RegionState.mapArchive.getGroupId("l" + regionX + "_" + regionY, -1314380469);
						++index;
					}
				}
			}

			ByteStore.buildRegion(chunkX, chunkY, plane, firstRead, secondRead, -238846630);
		} else {
			firstRead = client.inStream.readUnsignedShortAdd(-826683959);
			int plane = client.inStream.readUnsignedByteSubtracted(73134580);
			int offsetRead = client.inStream.readUnsignedShortLEAdd(1833787169);
			int chunkX = client.inStream.readUnsignedShort(2132229499);
			int lastRead = client.inStream.readUnsignedShortLE(-217035225);
			client.inStream.startBitAccess(-1707216524);

			int i;
			int j;
			int k;
			for (int level = 0; level < 4; ++level) {
				for (i = 0; i < 13; ++i) {
					for (j = 0; j < 13; ++j) {
						// Each of the 4x13x13 chunks is a 1-bit flag followed, when the flag is 1,
						// by a 26-bit value; otherwise -1 is stored. All of this is read between
						// startBitAccess and endBitAccess.
						if (client.inStream.readBits(1, (byte) 67) == 1) {
							client.regionChunks[level][i][j] = client.inStream.readBits(26, (byte) 116);
						} else {
							client.regionChunks[level][i][j] = -1;
						}
					}
				}
			}

			client.inStream.endBitAccess(-1697134253);
			// Same split into 16-byte groups, counted after the bit table ends, but read with
			// readIntReversed.
			i = (client.packetSize * 2107833391 - client.inStream.position * 1226433795) / 16;
			TileInterpolator.pixelTable = new int[i][4];

			for (j = 0; j < i; ++j) {
				for (k = 0; k < 4; ++k) {
					TileInterpolator.pixelTable[j][k] = client.inStream.readIntReversed(-765552765);
				}
			}

			ObjectModelLoader.scratchBuffer = new int[i];
			EntityUpdater.pathX = new int[i];
			GroundTile.landscapeIds = new int[i];
			RegionData.terrain = new byte[i][];
			GameUtils2.landscapeData = new byte[i][];
			j = 0;

			for (k = 0; k < 4; ++k) {
				for (int x = 0; x < 13; ++x) {
					for (int y = 0; y < 13; ++y) {
						int chunk = client.regionChunks[k][x][y];
						if (chunk != -1) {
							// Bits 3 to 13 give templateY and bits 14 to 23 give templateX. A
							// chunk of (400 << 14) | (392 << 3) gives templateX 400 and templateY
							// 392, so region (50 << 8) + 49 = 12849.
							int templateY = chunk >> 3 & 2047;
							int templateX = chunk >> 14 & 1023;
							int regionId = (templateX / 8 << 8) + templateY / 8;

							// Each region is only listed once.
							for (int previous = 0; previous < j; ++previous) {
								if (regionId == ObjectModelLoader.scratchBuffer[previous]) {
									// -1 can mark a duplicate because a packed id built from these
									// masked values is never negative.
									regionId = -1;
									break;
								}
							}

							if (regionId != -1) {
								ObjectModelLoader.scratchBuffer[j] = regionId;
								int regionX = regionId >> 8 & 255;
								int regionY = regionId & 255;
								EntityUpdater.pathX[j] = RegionState.mapArchive.getGroupId("m" + regionX + "_" + regionY, -1206558589);
								GroundTile.landscapeIds[j] = RegionState.mapArchive.getGroupId("l" + regionX + "_" + regionY, -1104111970);
								++j;
							}
						}
					}
				}
			}

			ByteStore.buildRegion(chunkX, firstRead, plane, lastRead, offsetRead, 672670230);
		}

	}

	/**
	 * Builds a QueuedEvent for the id, file and cache and pushes it while holding the
	 * EventQueue.events lock, so other threads locking that list never see a half-done push. The
	 * dispatcher is signalled after the lock is released.
	 */
	static void queueEvent(int id, DiskCache file, BufferCache cache, int guard) {
		QueuedEvent event = new QueuedEvent();
		event.type = 1899531555;
		event.id = id;
		event.file = file;
		event.cache = cache;
		synchronized (EventQueue.events) {
			EventQueue.events.push(event);
		}

		EventDispatcher.signal(2003344036);
	}

	void clampStrings() {
		if (this.longTextFirst.length() > 40) {
			this.longTextFirst = this.longTextFirst.substring(0, 2080641009);
		}

		if (this.longTextSecond.length() > -1899535448) {
			this.longTextSecond = this.longTextSecond.substring(0, 1458146604);
		}

		if (this.shortTextFirst.length() > 10) {
			this.shortTextFirst = this.shortTextFirst.substring(0, 10);
		}

		if (this.shortTextSecond.length() > 10) {
			this.shortTextSecond = this.shortTextSecond.substring(0, 10);
		}

	}

	/**
	 * Matches writeTo: 38 fixed bytes plus each string's length and two more. With all six strings
	 * empty the total is 50.
	 */
	// the names TextureProvider uses for computeSize and writeTo
	int getSize(int guard) {
		return computeSize(guard);
	}

	void write(PacketBuffer buffer, byte guard) {
		writeTo(buffer, guard);
	}

	/**
	 * All six strings must be non-null, which the constructor guarantees by replacing nulls with
	 * empty strings.
	 */
	public int computeSize(int guard) {
		int size = 38;
		size += this.longTextFirst.length() + 2;
		size += this.longTextSecond.length() + 2;
		size += this.shortTextFirst.length() + 2;
		size += this.shortTextSecond.length() + 2;
		size += this.extraTextFirst.length() + 2;
		size += this.extraTextSecond.length() + 2;
		return size;
	}

	/**
	 * With detect false, only the null replacement and truncation run. The numeric fields keep
	 * their defaults of 0, and is64Bit and reservedFlag stay false.
	 */
	public SystemInfo(boolean detect) {
		if (detect) {
			// startsWith is case-sensitive, so only a label beginning with lower-case win, mac or
			// linux is recognised; anything else gets the fallback value.
			if (PlatformInfo.cachedLabel.startsWith("win")) {
				this.osType = 1252071739;
			} else if (PlatformInfo.cachedLabel.startsWith("mac")) {
				this.osType = -1790823818;
			} else if (PlatformInfo.cachedLabel.startsWith("linux")) {
				this.osType = -538752079;
			} else {
				this.osType = 713319660;
			}

			String osArch;
			try {
				// A missing property makes toLowerCase throw, which is caught and yields an empty
				// string, so the later prefix and indexOf checks simply fail.
				osArch = System.getProperty("os.arch").toLowerCase();
			} catch (Exception e) {
				osArch = "";
			}

			String osVersionText;
			try {
				osVersionText = System.getProperty("os.version").toLowerCase();
			} catch (Exception e) {
				osVersionText = "";
			}

			// Used when reading the properties throws. If vendor is read before version throws,
			// vendor keeps what was read.
			String vendor = "Unknown";
			String version = "1.1";

			try {
				vendor = System.getProperty("java.vendor");
				version = System.getProperty("java.version");
			} catch (Exception e) {
				;
			}

			// Only amd64 and x86_64 prefixes count as 64-bit; other architectures, or the empty
			// string left after a failure, give false.
			if (!osArch.startsWith("amd64") && !osArch.startsWith("x86_64")) {
				this.is64Bit = false;
			} else {
				this.is64Bit = true;
			}

			// For decoded osType 1, indexOf makes the first listed pattern found anywhere in the
			// text win; text containing none leaves osVersion at 0.
			if (this.osType * 1415993331 == 1) {
				if (osVersionText.indexOf("4.0") != -1) {
					this.osVersion = 374525297;
				} else if (osVersionText.indexOf("4.1") != -1) {
					this.osVersion = 749050594;
				} else if (osVersionText.indexOf("4.9") != -1) {
					this.osVersion = 1123575891;
				} else if (osVersionText.indexOf("5.0") != -1) {
					this.osVersion = 1498101188;
				} else if (osVersionText.indexOf("5.1") != -1) {
					this.osVersion = 1872626485;
				} else if (osVersionText.indexOf("5.2") != -1) {
					this.osVersion = -1298764920;
				} else if (osVersionText.indexOf("6.0") != -1) {
					this.osVersion = -2047815514;
				} else if (osVersionText.indexOf("6.1") != -1) {
					this.osVersion = -1673290217;
				} else if (osVersionText.indexOf("6.2") != -1) {
					this.osVersion = -924239623;
				}
			} else if (this.osType * 1415993331 == 2) {
				// For decoded osType 2 the same first-match rule covers 10.4 to 10.7. Text such as
				// 10.10 contains none of them and leaves osVersion at 0.
				if (osVersionText.indexOf("10.4") != -1) {
					this.osVersion = -1099428652;
				} else if (osVersionText.indexOf("10.5") != -1) {
					this.osVersion = -724903355;
				} else if (osVersionText.indexOf("10.6") != -1) {
					this.osVersion = -350378058;
				} else if (osVersionText.indexOf("10.7") != -1) {
					this.osVersion = 24147239;
				}
			}

			// Vendor text is matched case-insensitively anywhere in the string, in this order,
			// with one fallback value for every other vendor.
			if (vendor.toLowerCase().indexOf("sun") != -1) {
				this.javaVendor = 1658115957;
			} else if (vendor.toLowerCase().indexOf("microsoft") != -1) {
				this.javaVendor = -978735382;
			} else if (vendor.toLowerCase().indexOf("apple") != -1) {
				this.javaVendor = 679380575;
			} else {
				this.javaVendor = -1957470764;
			}

			// The version text is parsed in three passes, each reading consecutive digits from a
			// start index up to the first non-digit. For 1.6.0_45, major starts at index 2 and
			// reads 6. Minor starts after the next dot at or after index 2 and reads 0. Update
			// starts after the first underscore at or after index 4 and reads 45. Text like 11.0.2
			// has a dot at index 2, so major reads 0.
			int index = 2;

			int number = 0;
			try {
				for (number = 0; index < version.length(); ++index) {
					char ch = version.charAt(index);
					if (ch < '0' || ch > '9') {
						break;
					}

					// Subtracting 48, the code of '0', turns the digit character into its value.
					number = number * 10 + ch - 48;
				}
			} catch (Exception e) {
				;
			}

			this.javaMajorVersion = number * 1997642955;
			index = version.indexOf('.', 2) + 1;

			try {
				for (number = 0; index < version.length(); ++index) {
					char ch = version.charAt(index);
					if (ch < '0' || ch > '9') {
						break;
					}

					number = number * 10 + ch - 48;
				}
			} catch (Exception e) {
				;
			}

			this.javaMinorVersion = number * 674748179;
			index = version.indexOf('_', 4) + 1;

			try {
				for (number = 0; index < version.length(); ++index) {
					char ch = version.charAt(index);
					if (ch < '0' || ch > '9') {
						break;
					}

					number = number * 10 + ch - 48;
				}
			} catch (Exception e) {
				;
			}

			this.javaUpdateVersion = number * 2017411105;
			this.reservedFlag = false;
			// One is added to the whole number of mebibytes, so exactly 256 MiB and 256.5 MiB both
			// report 257.
			this.maxMemoryMb = (int)(Runtime.getRuntime().maxMemory() / 1048576L + 1L) * -1855428801;
			// availableProcessors exists only from Java 1.4, so the count is recorded only when
			// the decoded major number is 4 or more and is 0 otherwise.
			if (this.javaMajorVersion * 278849763 > 3) {
				this.processorCount = Runtime.getRuntime().availableProcessors() * -1313121373;
			} else {
				this.processorCount = 0;
			}

			this.reservedMedium = 0;
		}

		// Null strings become empty so computeSize, writeTo and truncateStrings can call length()
		// without checks. No branch here sets these strings, so every new instance starts with all
		// six empty.
		if (this.longTextFirst == null) {
			this.longTextFirst = "";
		}

		if (this.longTextSecond == null) {
			this.longTextSecond = "";
		}

		if (this.shortTextFirst == null) {
			this.shortTextFirst = "";
		}

		if (null == this.shortTextSecond) {
			this.shortTextSecond = "";
		}

		if (this.extraTextFirst == null) {
			this.extraTextFirst = "";
		}

		if (this.extraTextSecond == null) {
			this.extraTextSecond = "";
		}

		// Runs last, after the null replacement, because it calls length() on four of the strings.
		this.truncateStrings(-356687643);
	}
}
