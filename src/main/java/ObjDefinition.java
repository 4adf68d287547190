// Definitions decoded from archive data, with loading and caching
public class ObjDefinition extends LinkNode2 {

    // Builds a <col=...> tag with the color written in hexadecimal
    static String colorTag(int color, short dummy) {
        // Integer.toHexString gives lowercase digits without leading zeros: 0xFF0000 yields
        // "<col=ff0000>" and 0x00FF00 yields "<col=ff00>".
        return "<col=" + Integer.toHexString(color) + ">";
    }

     // Returns the cached definition for the id, or decodes it from the archive; null when the archive has no data
    static ObjDefinition loadFromArchive(int id) {
          // All three loaders share definitionCache, so whichever loads an id first decides the
          // object the others return for it.
          ObjDefinition definition = (ObjDefinition)definitionCache.get(id);
          if(null != definition) {
               return definition;
          } else {
               byte[] data = FloorDecorTile.dataStore.getFile(id, 0, -2066424451);
               if(data == null) {
                    return null;
               } else {
               definition = new ObjDefinition();
               PacketBuffer buffer = new PacketBuffer(data);
               // The trailing 12 bytes hold the entry count and four header values
               buffer.position = (buffer.buffer.length - 12) * -1225019989;
               int count = buffer.readInt((byte)0);
               definition.widthScale = buffer.readUnsignedShort(2132229499) * 1509969739;
               definition.colorScale = buffer.readUnsignedShort(2132229499) * -1689032785;
               definition.heightScale = buffer.readUnsignedShort(2132229499) * -510607;
               definition.flagBits = buffer.readUnsignedShort(2132229499) * -1604630557;
               // Reset the buffer pointer to the beginning of the buffer
               buffer.position = 0;
               // Skip the leading string
               buffer.readNullableString((byte)16);
               // The arrays are sized from the trailer count, and a body with more entries than
               // that overflows them.
               definition.opcodes = new int[count];
               definition.values = new int[count];
               definition.strings = new String[count];
               int index = 0;

               // Read opcodes and values up to the trailing header
               while(buffer.position * 1226433795 < buffer.buffer.length - 12) {
                    int opcode = buffer.readUnsignedShort(2132229499);
                    // Opcode 3 carries a string, the others an int or a single byte
                    if(opcode == 3) {
                         definition.strings[index] = buffer.readCString(-216084149);
                    } else if(opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
                         definition.values[index] = buffer.readInt((byte)0);
                    } else {
                         definition.values[index] = buffer.readUnsignedByte(-1517192697);
                    }

                    definition.opcodes[index++] = opcode;
               }

               // Only a fully decoded definition reaches the cache, because a failing read throws
               // before this line.
               definitionCache.put(definition, id);
               return definition;
          }
     }
    }

    public static void flushDefinitions(byte dummy) {
        ObjectDefinition.cache.clear();
    }

    // Returns the cached definition for the id, or decodes it from the archive; null when the archive has no data
    static ObjDefinition loadFromCache(int id) {
          // The trailing 12 bytes are one int count plus four unsigned shorts. They are read first
          // because the count sizes the arrays before the body is parsed.
          ObjDefinition definition = (ObjDefinition)definitionCache.get(id);
          if(null != definition) {
               return definition;
          } else {
               byte[] data = FloorDecorTile.dataStore.getFile(id, 0, -2139976126);
               if(data == null) {
                    return null;
               } else {
               definition = new ObjDefinition();
               PacketBuffer buffer = new PacketBuffer(data);
               // The trailing 12 bytes hold the entry count and four header values
               buffer.position = (buffer.buffer.length - 12) * -1225019989;
               int count = buffer.readInt((byte)0);
               definition.widthScale = buffer.readUnsignedShort(2132229499) * 1509969739;
               definition.colorScale = buffer.readUnsignedShort(2132229499) * -1689032785;
               definition.heightScale = buffer.readUnsignedShort(2132229499) * -510607;
               definition.flagBits = buffer.readUnsignedShort(2132229499) * -1604630557;
               // Reset the buffer pointer to the beginning of the buffer
               buffer.position = 0;
               // Skip the leading string
               buffer.readNullableString((byte)16);
               definition.opcodes = new int[count];
               definition.values = new int[count];
               definition.strings = new String[count];
               int index = 0;

               // Read opcodes and values up to the trailing header
               while(buffer.position * 1226433795 < buffer.buffer.length - 12) {
                    // Reading stops where the trailer starts, so the trailer is never parsed as an
                    // opcode. A body with more entries than the trailer count overflows the
                    // arrays.
                    int opcode = buffer.readUnsignedShort(2132229499);
                    // Opcode 3 carries a string, the others an int or a single byte
                    if(opcode == 3) {
                         // For opcode 3 the value slot at this index stays 0.
                         definition.strings[index] = buffer.readCString(-216084149);
                    } else if(opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
                         // Opcodes below 100 other than 21, 38 and 39 take a 4-byte int. The rest,
                         // including 100 and above, take one unsigned byte.
                         definition.values[index] = buffer.readInt((byte)0);
                    } else {
                         definition.values[index] = buffer.readUnsignedByte(-1550939778);
                    }

                    definition.opcodes[index++] = opcode;
               }

               // Only a fully decoded definition reaches the cache. The cache holds up to 128
               // entries.
               definitionCache.put(definition, id);
               return definition;
          }
     }
    }

     // Returns the cached definition for the id, or decodes it from the archive; null when the archive has no data
     static ObjDefinition loadFromStore(int id) {
          ObjDefinition definition = (ObjDefinition)definitionCache.get(id);
          if(null != definition) {
               return definition;
          } else {
               byte[] data = FloorDecorTile.dataStore.getFile(id, 0, -2116299643);
               if(data == null) {
                    return null;
               } else {
               definition = new ObjDefinition();
               PacketBuffer buffer = new PacketBuffer(data);
               // The trailing 12 bytes hold the entry count and four header values
               buffer.position = (buffer.buffer.length - 12) * -1225019989;
               int count = buffer.readInt((byte)0);
               definition.widthScale = buffer.readUnsignedShort(2132229499) * 1509969739;
               definition.colorScale = buffer.readUnsignedShort(2132229499) * -1689032785;
               definition.heightScale = buffer.readUnsignedShort(2132229499) * -510607;
               definition.flagBits = buffer.readUnsignedShort(2132229499) * -1604630557;
               // Reset the buffer pointer to the beginning of the buffer
               buffer.position = 0;
               // Skip the leading string
               buffer.readNullableString((byte)16);
               // The arrays are sized from the trailer count, and a body with more entries than
               // that overflows them.
               definition.opcodes = new int[count];
               definition.values = new int[count];
               definition.strings = new String[count];
               int index = 0;

               // Read opcodes and values up to the trailing header
               while(buffer.position * 1226433795 < buffer.buffer.length - 12) {
                    int opcode = buffer.readUnsignedShort(2132229499);
                    // Opcode 3 carries a string, the others an int or a single byte
                    if(opcode == 3) {
                         definition.strings[index] = buffer.readCString(-216084149);
                    } else if(opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
                         definition.values[index] = buffer.readInt((byte)0);
                    } else {
                         definition.values[index] = buffer.readUnsignedByte(-1048390718);
                    }

                    definition.opcodes[index++] = opcode;
               }

               // Only a fully decoded definition reaches the cache, because a failing read throws
               // before this line.
               definitionCache.put(definition, id);
               return definition;
          }
     }
     }

     // Clears bit 24 of the 64x64 tiles on all 4 planes, then decodes each tile's data from the buffer
     static final void loadRegionFlags(byte[] data, int baseX, int baseY, int offsetX, int offsetY, CollisionMap[] maps, int dummy) {
          // maps must hold at least 4 maps, one per plane.
          for(int plane = 0; plane < 4; ++plane) {
               for(int x = 0; x < 64; ++x) {
                    // -16777217 equals ~16777216, so only bit 24 is cleared. With baseX 64, only x
                    // from 0 to 38 passes the range test, and the other tiles keep their flags.
                    for(int y = 0; y < 64; ++y) {
                         // Only tiles strictly inside the 0..103 range are touched
                         if(x + baseX > 0 && x + baseX < 103 && baseY + y > 0 && baseY + y < 103) {
                              // Update the tile flags
                              maps[plane].flags[baseX + x][y + baseY] &= -16777217;
                         }
                    }
               }
          }

          // All clearing finishes before any decoding. The buffer is read plane by plane, then by
          // x, then by y, for 4 x 64 x 64 = 16384 tiles, so the data must follow that order. Every
          // tile is decoded, including those the clearing skipped.
          PacketBuffer buffer = new PacketBuffer(data);

          // Decode the tile settings for each tile in the region
          for(int plane = 0; plane < 4; ++plane) {
               for(int x = 0; x < 64; ++x) {
                    for(int y = 0; y < 64; ++y) {
                         ClanMember.decodeTile(buffer, plane, baseX + x, y + baseY, offsetX, offsetY, 0, -861587183);
                    }
               }
          }

     }

     int flagBits;

     int heightScale;

     String[] strings;

     int[] opcodes;

     int colorScale;

     static DiskCache sharedCache;

     int[] values;

     static int[] sharedBuffer;

     static final int LIMIT_50 = 50;

     /**
      * Shared by all three loaders and holds up to 128 definitions.
      */
     static LruCache definitionCache = new LruCache(128);

     static final int MODEL_TYPE = 10;

     int widthScale;

     // Default constructor with no arguments
     ObjDefinition() {
     }

     public static final int LIMIT_187 = 187;
}
