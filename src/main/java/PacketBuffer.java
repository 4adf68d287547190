/*
 * Provides a byte array with one moving cursor for building and parsing network packets: writes
 * store bytes at the cursor and reads consume them, in big-endian, little-endian, mixed-order,
 * offset-by-128 and negated forms. Text goes out either zero-terminated or as a zero byte, a
 * varint size and encoded characters, and comes back through matching readers. Regions can be
 * enciphered in place with XTEA, transformed with RSA through BigInteger, or followed by a CRC-32.
 * Every method shares the single position field, so fields must be read back in the order and form
 * they were written. Two static helpers build cache entries from shared tables and queue file
 * requests in ResourceCache.
 */
import java.math.BigInteger;

public class PacketBuffer extends BaseLink {

   /**
    * Lookup table for the reflected CRC-32 polynomial, one entry per byte value, filled once by
    * the static block below.
    */
   static int[] crcTable = new int[256];
   // Stored scaled; the real offset is position * 1226433795.
   public int position;
   static CacheEntry[] cacheEntries;
   static final int crcPolynomial = -306674912;
   public static final int initialCapacity = 100;
   public static final int maxCapacity = 5000;
   public byte[] buffer;

   static {
      // Each entry is the byte shifted right eight times, XORing in the polynomial whenever the
      // dropped bit was 1; for i = 0 no bit is ever set, so crcTable[0] stays 0.
      for(int i = 0; i < 256; ++i) {
         int value = i;
         for(int j = 0; j < 8; ++j) {
            if((value & 1) == 1) {
               value = value >>> 1 ^ -306674912;
            } else {
               value >>>= 1;
            }
         }
         crcTable[i] = value;
      }

   }

   /**
    * Uses the caller's array itself, so bytes written here show up in it.
    */
   public PacketBuffer(byte[] newBuffer) {
      this.buffer = newBuffer;
      this.position = 0;
   }

   /**
    * Returns (128 - b) & 255 for the byte b read, undoing writeByteSub; a stored 0x30 gives 0x50.
    */
   public int readUnsignedByteSubtracted(int packetId) {
      return 128 - this.buffer[(this.position -= 1225019989) * 1226433795 - 1] & 255;
   }

   /**
    * Big-endian. Subtracting 1225019989 from the stored field advances the real offset by one, and
    * the index is the byte just passed, so the bytes land at the old offset and the one after.
    */
   public void writeShort(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
   }

   public void writeMedium(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 16);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
   }

   public void writeInt(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 24);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 16);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
   }

   public void writeLong(long value) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)((int)(value >> 56));
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)((int)(value >> 48));
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)((int)(value >> 40));
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)((int)(value >> 32));
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)((int)(value >> 24));
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)((int)(value >> 16));
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)((int)(value >> 8));
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)((int)value);
   }

   /**
    * A NUL character is rejected because the zero byte written after the text is what readCString
    * scans for. The cursor moves forward by StringEncoder.encode's return value, scaled like
    * position.
    */
   public void writeString(String value, int packetId) {
      if(value.indexOf(0) >= 0) {
         throw new IllegalArgumentException("");
      } else {
         this.position += StringEncoder.encode(value, 0, value.length(), this.buffer, this.position * 1226433795, -1035803677) * -1225019989;
         this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = 0;
      }
   }

   /**
    * Lays out 0, text, 0, the form readNullTermString expects.
    */
   public void writeStringWithLeadingNull(String value, int packetId) {
      if(value.indexOf(0) >= 0) {
         throw new IllegalArgumentException("");
      } else {
         this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = 0;
         this.position += StringEncoder.encode(value, 0, value.length(), this.buffer, this.position * 1226433795, -1035803677) * -1225019989;
         this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = 0;
      }
   }

   public void writeByteArray(byte[] value, int offset, int length, int packetId) {
      for(int i = offset; i < length + offset; ++i) {
         this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = value[i];
      }

   }

   /**
    * Leaves the cursor alone: value's two low bytes go value + 2 and value + 1 bytes behind the
    * current offset, so with the offset at 10 and value 3, bytes 5 and 6 receive 0x00 and 0x03.
    */
   public void writeShortAt(int value, int packetId) {
      this.buffer[this.position * 1226433795 - value - 2] = (byte)(value >> 8);
      this.buffer[this.position * 1226433795 - value - 1] = (byte)value;
   }

   public void writeLengthByte(int value, int packetId) {
      this.buffer[this.position * 1226433795 - value - 1] = (byte)value;
   }

   /**
    * 0 to 127 take one byte; 128 to 32767 take two with 32768 ('耀') added so the first byte's top
    * bit is set, e.g. 300 becomes 0x81 0x2C. Anything else throws.
    */
   public void writeSmart(int value, int packetId) {
      if(value >= 0 && value < 128) {
         this.writeByte(value, -1417304659);
      } else {
         if(value < 0 || value >= '耀') {
            throw new IllegalArgumentException();
         }

         this.writeShort('耀' + value, -223156484);
      }

   }

   /**
    * Seven bits per byte, most significant group first, with 0x80 set on every byte but the last.
    * For 300 the first test passes and the next fails, so 0x82 then 0x2C are written. Values using
    * any of the top four bits, all negatives included, take five bytes.
    */
   public void writeVarInt(int value, int packetId) {
      if((value & -128) != 0) {
         if((value & -16384) != 0) {
            if((value & -2097152) != 0) {
               if((value & -268435456) != 0) {
                  this.writeByte(value >>> 28 | 128, -507247813);
               }

               this.writeByte(value >>> 21 | 128, -2070530359);
            }

            this.writeByte(value >>> 14 | 128, -1169480352);
         }

         this.writeByte(value >>> 7 | 128, -1224438336);
      }

      this.writeByte(value & 127, -470377818);
   }

   /**
    * ORs in the low seven bits of each byte with its top bit set and shifts left, then ORs the
    * final byte unchanged: reading 0x82 0x2C gives 2 << 7 = 256, then 256 | 44 = 300.
    */
   public int readVarInt(int packetId) {
      byte value = this.buffer[(this.position -= 1225019989) * 1226433795 - 1];

      int value1;
      for(value1 = 0; value < 0; value = this.buffer[(this.position -= 1225019989) * 1226433795 - 1]) {
         value1 = (value1 | value & 127) << 7;
      }

      value1 |= value;
      return value1;
   }

   /**
    * Adding 1844927318 to the stored field moves the real offset forward two bytes; the pair just
    * passed is read big-endian, 0 to 65535.
    */
   public int readUnsignedShort(int packetId) {
      this.position += 1844927318;
      return ((this.buffer[this.position * 1226433795 - 2] & 255) << 8) + (this.buffer[this.position * 1226433795 - 1] & 255);
   }

   /**
    * Values above 32767 ('翿') lose 65536, so 0xFFFE gives -2.
    */
   public int readShort(byte packetId) {
      this.position += 1844927318;
      int value = ((this.buffer[this.position * 1226433795 - 2] & 255) << 8) + (this.buffer[this.position * 1226433795 - 1] & 255);
      if(value > '翿') {
         value -= 65536;
      }

      return value;
   }

   public PacketBuffer(int newBufferSize) {
      this.buffer = BufferPool.acquireBuffer(newBufferSize, (short)-3719);
      this.position = 0;
   }

   /**
    * Each half is masked to 32 unsigned bits so a negative low half cannot sign-extend over the
    * high half.
    */
   public long readLong(int packetId) {
      long value = (long)this.readInt((byte)0) & 4294967295L;
      long value1 = (long)this.readInt((byte)0) & 4294967295L;
      return (value << 32) + value1;
   }

   /**
    * Peeks without consuming; a zero byte is consumed alone and yields null, so text whose first
    * byte is its terminator reads as null rather than "".
    */
   public String readNullableString(byte packetId) {
      if(this.buffer[this.position * 1226433795] == 0) {
         this.position -= 1225019989;
         return null;
      } else {
         return this.readCString(-216084149);
      }
   }

   /**
    * Scans until a zero byte has been passed; the length excludes it, and zero length returns ""
    * without decoding. The text must be terminated inside the array.
    */
   public String readCString(int packetId) {
      int offset = this.position * 1226433795;

      while(this.buffer[(this.position -= 1225019989) * 1226433795 - 1] != 0) {
         ;
      }

      int length = this.position * 1226433795 - offset - 1;
      return length == 0?"":Utf8StringDecoder.decode(this.buffer, offset, length, -1556583800);
   }

   public void readByteArray(byte[] dest, int offset, int length, int unused) {
      for(int i = offset; i < offset + length; ++i) {
         dest[i] = this.buffer[(this.position -= 1225019989) * 1226433795 - 1];
      }

   }

   /**
    * Below 128 the first byte alone gives -64 to 63; otherwise two bytes minus 49152 ('쀀') map
    * 0x8000 to 0xFFFF onto -16384 to 16383.
    */
   public int readSmartOffset(int unused) {
      return (this.buffer[this.position * 1226433795] & 255) < 128?this.readUnsignedByte(-563682561) - 64:this.readUnsignedShort(2132229499) - '쀀';
   }

   /**
    * Reverses writeSmart: 0x81 0x2C gives 33068 - 32768 = 300.
    */
   public int readSmart(byte unused) {
      return (this.buffer[this.position * 1226433795] & 255) < 128?this.readUnsignedByte(-2039067455):this.readUnsignedShort(2132229499) - '耀';
   }

   /**
    * A first byte with its top bit set means four bytes with that bit cleared; otherwise two bytes
    * give 0 to 32767.
    */
   public int readSmartInt(byte unused) {
      return this.buffer[this.position * 1226433795] < 0?this.readInt((byte)0) & Integer.MAX_VALUE:this.readUnsignedShort(2132229499);
   }

   /**
    * Enciphers (end - start) / 8 whole blocks in place from start; leftover bytes stay plain, so
    * start 0 and end 20 covers two blocks and leaves bytes 16 to 19. The cursor saved on entry is
    * restored.
    */
   public void encryptXtea(int[] xteaKey, int start, int end, int unused) {
      int ciphertextEnd = this.position * 1226433795;
      this.position = start * -1225019989;
      int blockCount = (end - start) / 8;

      for(int i = 0; i < blockCount; ++i) {
         int v0 = this.readInt((byte)0);
         int v1 = this.readInt((byte)0);
         int sum = 0;
         int delta = -1640531527;

         // XTEA with delta 0x9E3779B9 over 32 rounds; key words are picked by sum & 3 and sum >>>
         // 11 & 3, so the key needs four entries.
         for(int rounds = 32; rounds-- > 0; v1 += v0 + (v0 << 4 ^ v0 >>> 5) ^ xteaKey[sum >>> 11 & 3] + sum) {
            v0 += v1 + (v1 << 4 ^ v1 >>> 5) ^ xteaKey[sum & 3] + sum;
            sum += delta;
         }

         // Adding 1210225320 steps back eight bytes so the result overwrites the block just read.
         this.position += 1210225320;
         this.writeInt(v0, 2140607202);
         this.writeInt(v1, -1795607644);
      }

      this.position = ciphertextEnd * -1225019989;
   }

   /**
    * Same block range as encryptXtea; sum starts at 32 times delta (0xC6EF3720) and counts down,
    * undoing the rounds in reverse.
    */
   public void decryptXtea(int[] xteaKey, int start, int end, int unused) {
      int ciphertextEnd = this.position * 1226433795;
      this.position = start * -1225019989;
      int blockCount = (end - start) / 8;

      for(int i = 0; i < blockCount; ++i) {
         int v0 = this.readInt((byte)0);
         int v1 = this.readInt((byte)0);
         int sum = -957401312;
         int delta = -1640531527;

         for(int rounds = 32; rounds-- > 0; v0 -= v1 + (v1 << 4 ^ v1 >>> 5) ^ xteaKey[sum & 3] + sum) {
            v1 -= xteaKey[sum >>> 11 & 3] + sum ^ (v0 << 4 ^ v0 >>> 5) + v0;
            sum -= delta;
         }

         this.position += 1210225320;
         this.writeInt(v0, -4254727);
         this.writeInt(v1, -2080295091);
      }

      this.position = ciphertextEnd * -1225019989;
   }

   /**
    * The CRC covers bytes start up to the current offset and is appended after them big-endian.
    */
   public int writeChecksum(int start, int unused) {
      int checksum = GameUtils.crc32(this.buffer, start, this.position * 1226433795, 420753301);
      this.writeInt(checksum, 603229678);
      return checksum;
   }

   /**
    * Expects the cursor just after a four-byte checksum: adding 605112660 moves back four bytes,
    * the CRC covers bytes 0 up to there, then readInt consumes the stored value.
    */
   public boolean verifyChecksum(int unused) {
      this.position += 605112660;
      int checksum = GameUtils.crc32(this.buffer, 0, this.position * 1226433795, -373387747);
      int targetChecksum = this.readInt((byte)0);
      return targetChecksum == checksum;
   }

   /**
    * Stores value + 128; readUnsignedByteAdded and readByteAdd subtract it again.
    */
   public void writeByteAdd(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value + 128);
   }

   /**
    * The low byte carries +128, removed before combining; the result is signed as in readShort.
    */
   public int readShortAdd(int unused) {
      this.position += 1844927318;
      int value = (this.buffer[this.position * 1226433795 - 1] - 128 & 255) + ((this.buffer[this.position * 1226433795 - 2] & 255) << 8);
      if(value > '翿') {
         value -= 65536;
      }

      return value;
   }

   public int readUnsignedByteNegated(int unused) {
      return 0 - this.buffer[(this.position -= 1225019989) * 1226433795 - 1] & 255;
   }

   public void writeByteNeg(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(0 - value);
   }

   public byte readByteAdd(byte packetId) {
      return (byte)(this.buffer[(this.position -= 1225019989) * 1226433795 - 1] - 128);
   }

   public byte readByteSub(int unused) {
      return (byte)(128 - this.buffer[(this.position -= 1225019989) * 1226433795 - 1]);
   }

   public void writeShortLE(int value, int unused) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
   }

   public void writeShortAdd(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value + 128);
   }

   public void writeShortLEAdd(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value + 128);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
   }

   /**
    * Counts UTF-8 bytes per char, one up to 127, two up to 2047, else three, so "aé" counts 3;
    * then writes a zero byte, that count as a varint and the encoded text.
    */
   public void writeCharSequence(CharSequence value, int packetId) {
      int length = value.length();
      int length1 = 0;

      for(int i = 0; i < length; ++i) {
         char ch = value.charAt(i);
         if(ch <= 127) {
            ++length1;
         } else if(ch <= 2047) {
            length1 += 2;
         } else {
            length1 += 3;
         }
      }

      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = 0;
      this.writeVarInt(length1, 22589908);
      this.position += Connection.encodeChars(this.buffer, this.position * 1226433795, value, -501645090) * -1225019989;
   }

   public int readUnsignedShortAdd(int unused) {
      this.position += 1844927318;
      return ((this.buffer[this.position * 1226433795 - 2] & 255) << 8) + (this.buffer[this.position * 1226433795 - 1] - 128 & 255);
   }

   /**
    * Low byte first with the +128 offset, matching writeShortLEAdd.
    */
   public int readUnsignedShortLEAdd(int unused) {
      this.position += 1844927318;
      return (this.buffer[this.position * 1226433795 - 2] - 128 & 255) + ((this.buffer[this.position * 1226433795 - 1] & 255) << 8);
   }

   /**
    * Bytes 0 up to the offset form a signed big-endian number raised to key modulo modulus; the
    * buffer is overwritten from 0 with a two-byte length and the result. A first byte of 0x80 or
    * more makes the input negative, and toByteArray may add a leading zero byte.
    */
   public void encryptRsa(BigInteger key, BigInteger modulus, int unused) {
      int length = this.position * 1226433795;
      this.position = 0;
      byte[] encryptedBytes = new byte[length];
      this.readByteArray(encryptedBytes, 0, length, 411103836);
      BigInteger value = new BigInteger(encryptedBytes);
      BigInteger decryptedBigInt = value.modPow(key, modulus);
      byte[] decryptedBytes = decryptedBigInt.toByteArray();
      this.position = 0;
      this.writeShort(decryptedBytes.length, -223156484);
      this.writeByteArray(decryptedBytes, 0, decryptedBytes.length, 1299758929);
   }

   /**
    * Reads writeCharSequence's layout: a leading byte left unused, a varint count, then that many
    * bytes. A count running past the array throws before decoding.
    */
   public String readSizedString(byte packetId) {
      byte type = this.buffer[(this.position -= 1225019989) * 1226433795 - 1];
      int length = this.readVarInt(472138258);
      if(length + this.position * 1226433795 > this.buffer.length) {
         throw new IllegalStateException("");
      } else {
         String value = GameShell.decode(this.buffer, this.position * 1226433795, length, -1341885801);
         this.position += length * -1225019989;
         return value;
      }
   }

   public void writeMediumMixed(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 16);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
   }

   /**
    * Byte order is bits 8-15, 0-7, 24-31, 16-23, which readIntMiddle reads back.
    */
   public void writeIntME(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 24);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 16);
   }

   /**
    * Order 16-23, 24-31, 0-7, 8-15, reassembled by readIntInverse.
    */
   public void writeIntIME(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 16);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 24);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
   }

   /**
    * Little-endian: the first of the four bytes is least significant, as writeIntLE writes them.
    */
   public int readIntReversed(int unused) {
      this.position -= 605112660;
      return ((this.buffer[this.position * 1226433795 - 1] & 255) << 24) + ((this.buffer[this.position * 1226433795 - 2] & 255) << 16) + ((this.buffer[this.position * 1226433795 - 3] & 255) << 8) + (this.buffer[this.position * 1226433795 - 4] & 255);
   }

   public int readIntInverse(int unused) {
      this.position -= 605112660;
      return (this.buffer[this.position * 1226433795 - 2] & 255) + ((this.buffer[this.position * 1226433795 - 1] & 255) << 8) + ((this.buffer[this.position * 1226433795 - 3] & 255) << 24) + ((this.buffer[this.position * 1226433795 - 4] & 255) << 16);
   }

   /**
    * Fills dest from its last slot backwards.
    */
   public void readBytesReversed(byte[] dest, int offset, int length, byte unused) {
      for(int i = length + offset - 1; i >= offset; --i) {
         dest[i] = this.buffer[(this.position -= 1225019989) * 1226433795 - 1];
      }

   }

   public void readByteArrayOffset(byte[] dest, int offset, int length, byte unused) {
      for(int i = offset; i < offset + length; ++i) {
         dest[i] = (byte)(this.buffer[(this.position -= 1225019989) * 1226433795 - 1] - 128);
      }

   }

   /**
    * Adding 619907329 moves forward three bytes, read big-endian.
    */
   public int readMedium(int unused) {
      this.position += 619907329;
      return (this.buffer[this.position * 1226433795 - 1] & 255) + ((this.buffer[this.position * 1226433795 - 3] & 255) << 16) + ((this.buffer[this.position * 1226433795 - 2] & 255) << 8);
   }

   public int readUnsignedByteAdded(int packetId) {
      return this.buffer[(this.position -= 1225019989) * 1226433795 - 1] - 128 & 255;
   }

   public void writeByte(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
   }

   public int readShortLE(int unused) {
      this.position += 1844927318;
      int value = (this.buffer[this.position * 1226433795 - 2] & 255) + ((this.buffer[this.position * 1226433795 - 1] & 255) << 8);
      if(value > '翿') {
         value -= 65536;
      }

      return value;
   }

   /**
    * Stores 128 - value, undone by readUnsignedByteSubtracted or readByteSub.
    */
   public void writeByteSub(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(128 - value);
   }

   public int readUnsignedShortLE(int unused) {
      this.position += 1844927318;
      return ((this.buffer[this.position * 1226433795 - 1] & 255) << 8) + (this.buffer[this.position * 1226433795 - 2] & 255);
   }

   /**
    * Throws unless the cursor's byte is zero; that byte is consumed, then text is read as in
    * readCString, matching writeStringWithLeadingNull.
    */
   public String readNullTermString(byte packetId) {
      if(this.buffer[(this.position -= 1225019989) * 1226433795 - 1] != 0) {
         throw new IllegalStateException("");
      } else {
         int offset = this.position * 1226433795;

         while(this.buffer[(this.position -= 1225019989) * 1226433795 - 1] != 0) {
            ;
         }

         int length = this.position * 1226433795 - offset - 1;
         return length == 0?"":Utf8StringDecoder.decode(this.buffer, offset, length, -1772650454);
      }
   }

   public int readUnsignedByte(int unused) {
      return this.buffer[(this.position -= 1225019989) * 1226433795 - 1] & 255;
   }

   public byte readByte(int unused) {
      return this.buffer[(this.position -= 1225019989) * 1226433795 - 1];
   }

   /**
    * Subtracting 605112660 advances four bytes, most significant first.
    */
   public int readInt(int packetId) {
      this.position -= 605112660;
      return (this.buffer[this.position * 1226433795 - 1] & 255) + ((this.buffer[this.position * 1226433795 - 2] & 255) << 8) + ((this.buffer[this.position * 1226433795 - 3] & 255) << 16) + ((this.buffer[this.position * 1226433795 - 4] & 255) << 24);
   }

   /**
    * Like writeShortAt, leaves the cursor alone: value goes big-endian into the slots value + 4 to
    * value + 1 bytes behind the offset.
    */
   public void writeIntBackward(int value, byte packetId) {
      this.buffer[this.position * 1226433795 - value - 4] = (byte)(value >> 24);
      this.buffer[this.position * 1226433795 - value - 3] = (byte)(value >> 16);
      this.buffer[this.position * 1226433795 - value - 2] = (byte)(value >> 8);
      this.buffer[this.position * 1226433795 - value - 1] = (byte)value;
   }

   /**
    * Read as bits 0-7, 8-15, 16-23, i.e. little-endian.
    */
   public int readMediumMixed(int unused) {
      this.position += 619907329;
      return ((this.buffer[this.position * 1226433795 - 2] & 255) << 8) + ((this.buffer[this.position * 1226433795 - 1] & 255) << 16) + (this.buffer[this.position * 1226433795 - 3] & 255);
   }

   public int readIntMiddle(int unused) {
      this.position -= 605112660;
      return ((this.buffer[this.position * 1226433795 - 1] & 255) << 16) + ((this.buffer[this.position * 1226433795 - 2] & 255) << 24) + ((this.buffer[this.position * 1226433795 - 4] & 255) << 8) + (this.buffer[this.position * 1226433795 - 3] & 255);
   }

   public byte readByteNeg(int unused) {
      return (byte)(0 - this.buffer[(this.position -= 1225019989) * 1226433795 - 1]);
   }

   public void writeIntLE(int value, int packetId) {
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)value;
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 8);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 16);
      this.buffer[(this.position -= 1225019989) * 1226433795 - 1] = (byte)(value >> 24);
   }

   /**
    * Makes one entry per index up to CacheIndexTable's entry count, with shared sizes and palette,
    * per-index offsets and sizes, and pixels from ComponentHandler.tiles; those tables must
    * already be filled. The array is returned, not stored in the static field.
    */
   static CacheEntry[] buildEntries(int unused) {
      CacheEntry[] cacheEntries = new CacheEntry[CacheIndexTable.entryCount * 1181431763];

      for(int i = 0; i < CacheIndexTable.entryCount * 1181431763; ++i) {
         CacheEntry cacheEntry = cacheEntries[i] = new CacheEntry();
         cacheEntry.maxWidth = CacheIndexTable.maxWidth * -1425475563;
         cacheEntry.maxHeight = CacheIndexTable.maxHeight * 532014865;
         cacheEntry.offsetX = CacheIndexTable.offsetsX[i];
         cacheEntry.offsetY = CacheIndexTable.offsetsY[i];
         cacheEntry.width = CacheIndexTable.widths[i];
         cacheEntry.height = CacheIndexTable.heights[i];
         cacheEntry.palette = CacheIndexTable.palette;
         cacheEntry.pixels = ComponentHandler.tiles[i];
      }

      ClientUtils.clearCaches((byte)10);
      return cacheEntries;
   }

   // Queues a request for the given archive and file unless it is already known to a cache.
   static void requestFile(BufferCache bufferCache, int archiveIndex, int archiveNative, int requestValue, byte requestFlag, boolean urgent, int unused) {
      // The sum is formed in int before widening: archive 255, file 3 gives 16711683, and an
      // archive index of 32768 or more gives a negative key.
      long key = (long)(archiveNative + (archiveIndex << 16));
      if(null != (DataHolder)ResourceCache.primaryBuffer.get(key)) {
         ;
      } else {
         if((DataHolder)ResourceCache.smallBuffer.get(key) != null) {
            ;
         } else {
            // A request already in secondaryBuffer is moved only when urgent: unlinked from its
            // queue, put in primaryBuffer and both counters adjusted.
            DataHolder existing = (DataHolder)ResourceCache.secondaryBuffer.get(key);
            if(null == existing) {
               // A non-urgent request already in tertiaryBuffer needs nothing more; an urgent one
               // is issued anyway.
               if(!urgent && (DataHolder)ResourceCache.tertiaryBuffer.get(key) != null) {
                  return;
               }

               DataHolder request = new DataHolder();
               request.owner = bufferCache;
               request.value = requestValue * 2045542231;
               request.kind = requestFlag;
               // Non-urgent requests are queued in pool and indexed in secondaryBuffer so a later
               // urgent call can promote them.
               if(urgent) {
                  ResourceCache.primaryBuffer.put(request, key);
                  ResourceCache.length += 365499737;
               } else {
                  ResourceCache.pool.addLast(request);
                  ResourceCache.secondaryBuffer.put(request, key);
                  ResourceCache.count -= 1310101395;
               }
            } else if(urgent) {
               existing.unlinkQueue();
               ResourceCache.primaryBuffer.put(existing, key);
               ResourceCache.count += 1310101395;
               ResourceCache.length += 365499737;
            }

         }
      }
   }

   /**
    * Delegates to readCString, passing the argument through.
    */
   public String readString(int dummy) {
      return this.readCString(dummy);
   }
}
