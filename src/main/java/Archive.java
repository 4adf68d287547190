/**
 * Holds the index and contents of a grouped file archive, and also draws interface widget trees.
 * load parses a compressed index into per-group arrays addressed by sparse group id, recording
 * file ids, counts and optional name hashes. Packed group bytes later appear in groupData, and
 * decodeGroup unpacks them into per-file slots in fileData, splitting multi-file groups by a
 * trailing chunk table. Readers such as getFileData try the decoded slot first, then decodeGroup,
 * then prefetch and a second decode, so prefetch and onGroupReady are the points a subclass can
 * override. Name lookups hash a lowercased name and search IntLookup tables built during load. The
 * static drawEntities recursively clips and renders one parent's widgets, registering bounds
 * rectangles and handling dragging, the minimap, inventories, text, sprites, models, tooltips and
 * lines.
 */
public abstract class Archive {

   /**
    * One name-hash lookup per group id, built from that group's row of fileHashes; assigned only
    * when the index flags byte is nonzero.
    */
   IntLookup[] fileLookups;
   /**
    * Name hash for each group, indexed by group id; ids absent from the index keep 0.
    */
   int[] groupHashes;
   /**
    * When true, decodeGroup drops a group's packed bytes once they are decompressed, so decoding
    * that group again needs groupData filled again.
    */
   boolean discardPacked;
   /**
    * Turns a group name hash into a group id by searching groupHashes; built only when flags is
    * nonzero, so every name lookup needs such an index.
    */
   IntLookup groupLookup;
   /**
    * Version word per group id, read from the index.
    */
   int[] versions;
   /**
    * Checksum word per group id, read from the index; separate from the whole-index checksum
    * field.
    */
   int[] checksums;
   /**
    * Number of files each group id lists; it bounds the loops over fileIds in decodeGroup, while
    * the slot rows in fileData can be longer when file ids have gaps.
    */
   int[] fileCounts;
   /**
    * Number of groups listed in the index, which is smaller than the per-id array lengths whenever
    * group ids have gaps.
    */
   int groupCount;
   /**
    * Name hash per file, per group, indexed by file id; slots for file ids not listed stay 0.
    */
   int[][] fileHashes;
   /**
    * Group ids in index order, rebuilt from deltas; this is the only list of ids that actually
    * exist, and isAllLoaded walks it.
    */
   int[] groupIds;
   /**
    * File ids of each group in stored order, so fileIds[g][i] names the slot in fileData[g] that
    * receives the i-th file unpacked from group g.
    */
   int[][] fileIds;
   /**
    * Decoded file contents per group, each row sized highest file id plus one; a null slot means
    * the file has not been decoded yet or was consumed by a read.
    */
   Object[][] fileData;
   static SharedPool sharedPool = new SharedPool();
   /**
    * Checksum of the whole raw index passed to load, taken before decompression.
    */
   public int checksum;
   /**
    * Packed group bytes indexed by group id; code in this class only reads entries and sets them
    * to null, and a non-null entry is what isGroupLoaded and isFileLoaded count as available.
    */
   Object[] groupData;
   /**
    * When true, getFileData clears a file's slot after returning it and decodeGroup stores
    * unpacked arrays as they are; otherwise each stored file is the result of
    * SynthVoice.copyBytes.
    */
   public boolean consumeOnRead;
   static int instanceCount = 0;
   public static final int MIN_FORMAT = 0;
   public static final int MAX_FORMAT = 6;
   // largest size decompress accepts (0 = no limit), and the gzip decoder it uses
   static int sizeLimit = 0;
   static GzipDecoder decoder = new GzipDecoder();

   /**
    * Parses the index in a fixed order: format, an optional extra int, flags, group count, group
    * id deltas, optional group hashes, versions, checksums, file counts, per-group file id deltas
    * and optional file hashes. Each section is read once per group in groupIds order, so the
    * stream must hold the sections in exactly this order. All per-group arrays are replaced, so
    * any earlier index state is lost.
    */
   void load(byte[] data, byte dummy) {
      // The checksum covers the raw, still compressed bytes, not the parsed index.
      this.checksum = GameUtils.crc32(data, 0, data.length, 1627275971) * -1019219353;
      PacketBuffer stream = new PacketBuffer(TitleScreen.decompress(data, 1056075829));
      // Only formats 5, 6 and 7 are accepted; any other byte reaches the RuntimeException in the
      // else branch.
      int format = stream.readUnsignedByte(-1597173997);
      if(format >= 5 && format <= 7) {
         if(format >= 6) {
            // Formats 6 and above carry one extra int, which is read to advance the stream and
            // then dropped.
            stream.readInt((byte) 0);
         }

         // A nonzero flags byte means name hash sections follow for groups and for files; zero
         // leaves groupHashes, groupLookup, fileHashes and fileLookups unassigned.
         int flags = stream.readUnsignedByte(-1754101243);
         if(format >= 7) {
            // Format 7 stores the count and all ids as smart ints; older formats store them as
            // unsigned shorts.
            this.groupCount = stream.readSmartInt((byte) 49) * 1512091217;
         } else {
            this.groupCount = stream.readUnsignedShort(2132229499) * 1512091217;
         }

         // ids are stored as deltas to the previous id
         int lastGroupId = 0;
         // maxGroupId starts at -1 so an empty index yields per-id arrays of length 0. Example:
         // deltas 0, 3 and 2 give ids 0, 3 and 5 and maxGroupId 5, so the arrays get 6 slots with
         // slots 1, 2 and 4 unused.
         int maxGroupId = -1;
         this.groupIds = new int[this.groupCount * -1922082127];
         int i;
         int groupId;
         if(format >= 7) {
            for(i = 0; i < this.groupCount * -1922082127; ++i) {
               // Each id is the running sum of all deltas so far; the compound assignment updates
               // lastGroupId and stores the new id in one step.
               this.groupIds[i] = lastGroupId += stream.readSmartInt((byte) 96);
               if(this.groupIds[i] > maxGroupId) {
                  maxGroupId = this.groupIds[i];
               }
            }
         } else {
            for(i = 0; i < this.groupCount * -1922082127; ++i) {
               this.groupIds[i] = lastGroupId += stream.readUnsignedShort(2132229499);
               if(this.groupIds[i] > maxGroupId) {
                  maxGroupId = this.groupIds[i];
               }
            }
         }

         // Every per-group array is sized maxGroupId + 1 and indexed by group id rather than by
         // position in groupIds, so lookups by id need no search.
         this.versions = new int[maxGroupId + 1];
         this.checksums = new int[1 + maxGroupId];
         this.fileCounts = new int[1 + maxGroupId];
         this.fileIds = new int[1 + maxGroupId][];
         this.groupData = new Object[maxGroupId + 1];
         this.fileData = new Object[maxGroupId + 1][];
         if(flags != 0) {
            // Hashes arrive in groupIds order but are stored at each group's id.
            this.groupHashes = new int[1 + maxGroupId];

            for(i = 0; i < this.groupCount * -1922082127; ++i) {
               this.groupHashes[this.groupIds[i]] = stream.readInt((byte) 0);
            }

            this.groupLookup = new IntLookup(this.groupHashes);
         }

         // Versions, checksums and file counts each form their own run of groupCount values, again
         // stored by group id.
         for(i = 0; i < this.groupCount * -1922082127; ++i) {
            this.versions[this.groupIds[i]] = stream.readInt((byte) 0);
         }

         for(i = 0; i < this.groupCount * -1922082127; ++i) {
            this.checksums[this.groupIds[i]] = stream.readInt((byte) 0);
         }

         for(i = 0; i < this.groupCount * -1922082127; ++i) {
            this.fileCounts[this.groupIds[i]] = stream.readUnsignedShort(2132229499);
         }

         if(format >= 7) {
            for(i = 0; i < this.groupCount * -1922082127; ++i) {
               groupId = this.groupIds[i];
               int fileCount = this.fileCounts[groupId];
               int lastFileId = 0;
               int maxFileId = -1;
               // File ids are delta-coded within each group, restarting from 0 for every group.
               // Example: deltas 1, 1 and 4 give ids 1, 2 and 6, so the group's fileData row has
               // slots 0 to 6.
               this.fileIds[groupId] = new int[fileCount];

               for(int j = 0; j < fileCount; ++j) {
                  this.fileIds[groupId][j] = lastFileId += stream.readSmartInt((byte) 112);
                  if(this.fileIds[groupId][j] > maxFileId) {
                     maxFileId = this.fileIds[groupId][j];
                  }
               }

               // A group listing zero files gets a slot row of length 0, because maxFileId stays
               // -1.
               this.fileData[groupId] = new Object[maxFileId + 1];
            }
         } else {
            for(i = 0; i < this.groupCount * -1922082127; ++i) {
               groupId = this.groupIds[i];
               int fileCount = this.fileCounts[groupId];
               int lastFileId = 0;
               int maxFileId = -1;
               this.fileIds[groupId] = new int[fileCount];

               for(int j = 0; j < fileCount; ++j) {
                  this.fileIds[groupId][j] = lastFileId += stream.readUnsignedShort(2132229499);
                  if(this.fileIds[groupId][j] > maxFileId) {
                     maxFileId = this.fileIds[groupId][j];
                  }
               }

               this.fileData[groupId] = new Object[1 + maxFileId];
            }
         }

         if(flags != 0) {
            // File hashes follow all file id sections and are read per group in groupIds order.
            this.fileHashes = new int[maxGroupId + 1][];
            this.fileLookups = new IntLookup[maxGroupId + 1];

            for(i = 0; i < this.groupCount * -1922082127; ++i) {
               groupId = this.groupIds[i];
               int fileCount = this.fileCounts[groupId];
               // Each hash row matches the group's slot row length so hashes can be stored by file
               // id.
               this.fileHashes[groupId] = new int[this.fileData[groupId].length];

               for(int j = 0; j < fileCount; ++j) {
                  this.fileHashes[groupId][this.fileIds[groupId][j]] = stream.readInt((byte) 0);
               }

               this.fileLookups[groupId] = new IntLookup(this.fileHashes[groupId]);
            }

         }
      } else {
         throw new RuntimeException("");
      }
   }

   /**
    * Hook that clearByName calls with a resolved group id; the body is empty here, so it has an
    * effect only when a subclass overrides it.
    */
   void onGroupReady(int group, int dummy) {
   }

   /**
    * Reads a file with no cipher keys through getFileData, so consumeOnRead clearing also applies
    * to this path.
    */
   public byte[] getFile(int group, int file, int dummy) {
      return this.getFileData(group, file, null, (byte) -29);
   }

   /**
    * Returns true at once when packed bytes are present; otherwise asks prefetch for the group and
    * reports whether that made them present. Nothing is decoded here.
    */
   public boolean isGroupLoaded(int group, short dummy) {
      if(null != this.groupData[group]) {
         return true;
      } else {
         this.prefetch(group, -31239939);
         return null != this.groupData[group];
      }
   }

   /**
    * Only the two behaviour flags are set; the index arrays stay null until load runs, so every
    * reader requires load to have been called first.
    */
   Archive(boolean discardPacked, boolean consumeOnRead) {
      this.discardPacked = discardPacked;
      this.consumeOnRead = consumeOnRead;
   }

   /**
    * Unpacks one group's packed bytes into its fileData slots. It returns false only when
    * groupData holds nothing for the group, and returns true without work when every listed file
    * slot is already filled. A group with any empty listed slot is decoded in full, overwriting
    * all of its slots. A malformed chunk table raises RuntimeException.
    */
   boolean decodeGroup(int group, int[] keys, int dummy) {
      if(this.groupData[group] == null) {
         return false;
      } else {
         int fileCount = this.fileCounts[group];
         int[] ids = this.fileIds[group];
         Object[] files = this.fileData[group];
         boolean complete = true;

         // Only listed file ids are checked, so gap slots that never receive a file do not count
         // as missing.
         for(int i = 0; i < fileCount; ++i) {
            if(null == files[ids[i]]) {
               complete = false;
               break;
            }
         }

         if(complete) {
            return true;
         } else {
            byte[] packed;
            // A null key array, or one whose four words are all zero, takes the plain path; the
            // check reads keys[0] to keys[3], so a non-null array needs at least four entries.
            if(null != keys && (keys[0] != 0 || keys[1] != 0 || keys[2] != 0 || keys[3] != 0)) {
               // The XTEA call works on a PacketBuffer built over packed, between position 5 and
               // the buffer length; packed itself is what gets decompressed next.
               packed = Container.unwrap(this.groupData[group], true, (byte) 38);
               PacketBuffer stream = new PacketBuffer(packed);
               stream.encryptXtea(keys, 5, stream.buffer.length, -338494505);
            } else {
               packed = Container.unwrap(this.groupData[group], false, (byte) 46);
            }

            byte[] unpacked = TitleScreen.decompress(packed, 1056075829);
            // Once dropped, a later decode of this group returns false until groupData is filled
            // again, for instance when a consumeOnRead read has cleared a file slot.
            if(this.discardPacked) {
               this.groupData[group] = null;
            }

            // Single-file groups have no chunk table; the whole unpacked array is that file.
            if(fileCount > 1) {
               // the last byte holds the chunk count; before it sits a table of
               // delta-coded chunk sizes, one int per file per chunk
               int offset = unpacked.length;
               --offset;
               int chunks = unpacked[offset] & 255;
               // Example: 100 bytes, 2 files and 1 chunk put the table at 99 - 1 * 2 * 4 = 91, so
               // all file data must fit in bytes 0 to 90.
               offset -= chunks * fileCount * 4;
               // A chunk count claiming more table than the array holds makes offset negative, and
               // the group is rejected.
               if(offset < 0) {
                  throw new RuntimeException("");
               }

               PacketBuffer stream = new PacketBuffer(unpacked);
               int[] sizes = new int[fileCount];
               // The stream is positioned at the table, not at the data.
               stream.position = offset * -1225019989;

               int chunk;
               int file;
               long totalSize = 0L;
               // First pass only sizes the files. Within a chunk each int is added to the running
               // chunkSize, so reads of 40 and 11 give piece sizes 40 and 51, totalling 91;
               // chunkSize restarts at 0 for every chunk.
               for(chunk = 0; chunk < chunks; ++chunk) {
                  int chunkSize = 0;

                  for(file = 0; file < fileCount; ++file) {
                     chunkSize += stream.readInt((byte) 0);
                     totalSize += chunkSize;
                     // A negative piece, or a running total past the table start, means the table
                     // does not fit the data, and the group is rejected before any file array is
                     // allocated.
                     if(chunkSize < 0 || totalSize > offset) {
                        throw new RuntimeException("");
                     }

                     sizes[file] += chunkSize;
                  }
               }

               byte[][] contents = new byte[fileCount][];

               for(chunk = 0; chunk < fileCount; ++chunk) {
                  contents[chunk] = new byte[sizes[chunk]];
                  // sizes is reused as each file's write cursor for the second pass.
                  sizes[chunk] = 0;
               }

               // Second pass rereads the same table and copies data. Chunks lie one after another,
               // each holding its piece of every file in file order, so readPosition only ever
               // advances through the data.
               stream.position = offset * -1225019989;
               int readPosition = 0;

               for(chunk = 0; chunk < chunks; ++chunk) {
                  int chunkSize = 0;

                  for(file = 0; file < fileCount; ++file) {
                     chunkSize += stream.readInt((byte) 0);
                     System.arraycopy(unpacked, readPosition, contents[file], sizes[file], chunkSize);
                     sizes[file] += chunkSize;
                     readPosition += chunkSize;
                  }
               }

               // Files land in slots by id from fileIds, so the i-th unpacked file goes to slot
               // ids[i].
               for(file = 0; file < fileCount; ++file) {
                  if(!this.consumeOnRead) {
                     files[ids[file]] = SynthVoice.copyBytes(contents[file], false, -147414693);
                  } else {
                     files[ids[file]] = contents[file];
                  }
               }
            } else if(!this.consumeOnRead) {
               // With one file, ids[0] is its only id and the whole unpacked array is stored
               // there.
               files[ids[0]] = SynthVoice.copyBytes(unpacked, false, -147414693);
            } else {
               files[ids[0]] = unpacked;
            }

            return true;
         }
      }
   }

   /**
    * Returns a file's bytes, decoding its group with the given keys when needed. Out-of-range
    * group or file ids, and group ids not in the index, give null. When the slot is empty and
    * decoding fails, prefetch is asked for the group and decoding is tried once more; if that
    * fails too the result is null. The bytes returned are Container.unwrap applied to the slot.
    */
   public byte[] getFileData(int group, int file, int[] keys, byte dummy) {
      if(group >= 0 && group < this.fileData.length && null != this.fileData[group]) {
         if(file >= 0 && file < this.fileData[group].length) {
            // decodeGroup runs only for an empty slot, and the short-circuit skips prefetch
            // whenever the first decode succeeds.
            if(this.fileData[group][file] == null && !this.decodeGroup(group, keys, -1341874544)) {
               // prefetch has an empty body in this class, so without an override the retry sees
               // the same groupData and fails the same way.
               this.prefetch(group, 7429705);
               if(!this.decodeGroup(group, keys, 2089759272)) {
                  return null;
               }
            }

            byte[] bytes = Container.unwrap(this.fileData[group][file], false, (byte) 90);
            // After clearing, the next read of this file needs another decodeGroup, which fails if
            // discardPacked already dropped the group's packed bytes.
            if(this.consumeOnRead) {
               this.fileData[group][file] = null;
            }

            return bytes;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Returns the per-id array length, which is the highest group id plus one rather than
    * groupCount; ids 0, 3 and 5 give 6.
    */
   public int getGroupCount(int dummy) {
      return this.fileData.length;
   }

   /**
    * Frees the decoded files of one group but keeps its packed bytes, so later reads decode again
    * from groupData while it is still set. The group must be listed, since its fileData row is
    * dereferenced without a check.
    */
   public void clearGroup(int group, int dummy) {
      for(int file = 0; file < this.fileData[group].length; ++file) {
         this.fileData[group][file] = null;
      }

   }

   /**
    * Same as clearGroup for every id, skipping ids with no fileData row because they were not
    * listed in the index.
    */
   public void clearAll(int dummy) {
      for(int group = 0; group < this.fileData.length; ++group) {
         if(this.fileData[group] != null) {
            for(int file = 0; file < this.fileData[group].length; ++file) {
               this.fileData[group][file] = null;
            }
         }
      }

   }

   /**
    * Lowercases the name, hashes it with LocDefinition.hashString and searches groupLookup;
    * callers in this class treat -1 or any negative result as not found. groupLookup exists only
    * after loading an index whose flags byte was nonzero.
    */
   public int getGroupId(String name, int dummy) {
      String lowerName = name.toLowerCase();
      return this.groupLookup.find(LocDefinition.hashString(lowerName, -1694337417));
   }

   /**
    * Same lowercase-and-hash step as getGroupId, searched in the file table of the given group,
    * which must be a listed id from an index with name hashes.
    */
   public int getFileId(int group, String name, int dummy) {
      String lowerName = name.toLowerCase();
      return this.fileLookups[group].find(LocDefinition.hashString(lowerName, 242620388));
   }

   /**
    * Resolves both names to ids and reports isFileLoaded for them, so it only checks availability
    * and may request a prefetch; nothing is decoded. The group name must resolve, since its result
    * indexes fileLookups directly.
    */
   public boolean hasFile(String groupName, String fileName, int dummy) {
      String lowerGroup = groupName.toLowerCase();
      String lowerFile = fileName.toLowerCase();
      int groupId = this.groupLookup.find(LocDefinition.hashString(lowerGroup, 512778121));
      int fileId = this.fileLookups[groupId].find(LocDefinition.hashString(lowerFile, -313079717));
      return this.isFileLoaded(groupId, fileId, 693334953);
   }

   public boolean hasGroup(String name, int dummy) {
      // If a group with the empty name exists, name is looked up as a file inside that group;
      // otherwise name is taken as a group name and the empty-named file inside it is checked.
      return this.getGroupId("", -1808378264) != -1 ? this.hasFile("", name, 91804630) : this.hasFile(name, "", -109032387);
   }

   /**
    * Resolves a group by name and passes its id to onGroupReady; a name that does not resolve to a
    * non-negative id does nothing.
    */
   public void clearByName(String name, int dummy) {
      String lowerName = name.toLowerCase();
      int groupId = this.groupLookup.find(LocDefinition.hashString(lowerName, -818624723));
      if(groupId >= 0) {
         this.onGroupReady(groupId, -237057033);
      }

   }

   /**
    * Reads from archives shaped either as one group of many files or as groups of one file each.
    * With a single group slot, id is a file id in group 0; otherwise, if group id has exactly one
    * file slot, its file 0 is read; any other shape throws. The checks use slot row lengths, so
    * gaps in ids count toward them.
    */
   public byte[] getFirstFile(int id, byte dummy) {
      if(this.fileData.length == 1) {
         return this.getFile(0, id, -2131099230);
      } else if(this.fileData[id].length == 1) {
         return this.getFile(id, 0, -2108280333);
      } else {
         throw new RuntimeException();
      }
   }

   /**
    * Reports whether a file can be read without waiting: true if its decoded slot or its group's
    * packed bytes are present, otherwise true only if packed bytes appear after one prefetch
    * request. Out-of-range ids and groups not in the index give false.
    */
   public boolean isFileLoaded(int group, int file, int dummy) {
      if(group >= 0 && group < this.fileData.length && this.fileData[group] != null) {
         if(file >= 0 && file < this.fileData[group].length) {
            if(null != this.fileData[group][file]) {
               return true;
            } else if(null != this.groupData[group]) {
               return true;
            } else {
               this.prefetch(group, -1426954409);
               return this.groupData[group] != null;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Walks only ids that exist in the index and requests every absent group instead of stopping at
    * the first, so one call issues prefetch for all of them while returning false if any is still
    * absent.
    */
   public boolean isAllLoaded(int dummy) {
      boolean loaded = true;

      for(int i = 0; i < this.groupIds.length; ++i) {
         int groupId = this.groupIds[i];
         if(this.groupData[groupId] == null) {
            this.prefetch(groupId, 663058933);
            if(null == this.groupData[groupId]) {
               loaded = false;
            }
         }
      }

      return loaded;
   }

   /**
    * Returns the stored row itself, so a caller that changes it also changes the id list
    * decodeGroup uses for that group.
    */
   public int[] getFileIds(int group, byte dummy) {
      return this.fileIds[group];
   }

   /**
    * Resolves names as hasFile does, then reads the bytes through getFile, with the same rule that
    * the group name must resolve.
    */
   public byte[] getFileByName(String groupName, String fileName, byte dummy) {
      String lowerGroup = groupName.toLowerCase();
      String lowerFile = fileName.toLowerCase();
      int groupId = this.groupLookup.find(LocDefinition.hashString(lowerGroup, 1985042764));
      int fileId = this.fileLookups[groupId].find(LocDefinition.hashString(lowerFile, 1091157531));
      return this.getFile(groupId, fileId, -2089536523);
   }

   /**
    * Returns the slot row length, the highest file id plus one, which exceeds fileCounts for a
    * group whose file ids have gaps.
    */
   public int getFileCount(int group, int dummy) {
      return this.fileData[group].length;
   }

   /**
    * Same shape rules as getFirstFile, but reads through getFileNoCheck, so the slot is never
    * cleared by this read.
    */
   public byte[] getFileOrDefault(int id, int dummy) {
      if(this.fileData.length == 1) {
         return this.getFileNoCheck(0, id, -2106176030);
      } else if(this.fileData[id].length == 1) {
         return this.getFileNoCheck(id, 0, -2106176030);
      } else {
         throw new RuntimeException();
      }
   }

   /**
    * Variant of getFileData that never passes keys and never clears the slot, whatever
    * consumeOnRead is set to; decoding therefore always takes the path without the XTEA step.
    */
   public byte[] getFileNoCheck(int group, int file, int dummy) {
      if(group >= 0 && group < this.fileData.length && null != this.fileData[group]) {
         if(file >= 0 && file < this.fileData[group].length) {
            if(null == this.fileData[group][file] && !this.decodeGroup(group, null, 67808154)) {
               this.prefetch(group, -1503476771);
               if(!this.decodeGroup(group, null, 1711269949)) {
                  return null;
               }
            }

            return Container.unwrap(this.fileData[group][file], false, (byte) 104);
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Hook asked to make a group's packed bytes available in groupData; the body is empty here, so
    * every caller's recheck after it sees the earlier state unless a subclass overrides it.
    */
   void prefetch(int group, int dummy) {
   }

   /**
    * Draws every widget in the array whose parent id matches, inside the clip rectangle and
    * shifted by the offsets. boundsIndex -1 makes each matched widget register its own rectangle
    * in the client rect arrays; any other value is reused as the bounds slot for all of them,
    * which is how a container hands its slot to its children. Containers recurse with the clip
    * narrowed to their own rectangle and offsets moved by their scroll, and the parent clip is
    * restored after every step that changes it.
    */
   static final void drawEntities(Widget2[] widgets, int parentId, int clipX1, int clipY1, int clipX2, int clipY2, int offsetX, int offsetY, int boundsIndex, int dummy) {
      // The clip is set and the rasterizer clip reset before any widget is drawn.
      Raster.setClip(clipX1, clipY1, clipX2, clipY2);
      Rasterizer.resetClip();

      for(int index = 0; index < widgets.length; ++index) {
         Widget2 widget = widgets[index];
         // parent id -1412584499 selects only the clicked widget
         if(null != widget && (widget.parentId * -405752785 == parentId || parentId == -1412584499 && widget == client.draggedComponent)) {
            int bounds;
            if(boundsIndex == -1) {
               // The widget's absolute rectangle is written at index rectCount, the count is
               // advanced, and bounds takes the index of the slot just written.
               client.rectX[client.rectCount * 1460954725] = widget.relativeX * -2146529991 + offsetX;
               client.rectY[client.rectCount * 1460954725] = offsetY + widget.relativeY * 275292991;
               client.rectWidth[client.rectCount * 1460954725] = widget.width * 432045399;
               client.rectHeight[client.rectCount * 1460954725] = widget.height * 1230511175;
               bounds = (client.rectCount -= 833037459) * 1460954725 - 1;
            } else {
               bounds = boundsIndex;
            }

            // Every matched widget records its bounds slot and the current loop tick, even if it
            // is skipped below.
            widget.boundsIndex = bounds * -663053873;
            widget.lastCycle = client.loopTick * -946661189;
            // If3 widgets for which Bzip2Decoder.shouldDraw returns true are skipped entirely; all
            // others go on.
            if(!widget.isIf3 || !Bzip2Decoder.shouldDraw(widget, -1056462041)) {
               // Widgets with a positive contentType go through WidgetContent.update before their
               // position is read.
               if(widget.contentType * 110799487 > 0) {
                  WidgetContent.update(widget, (byte) 98);
               }

               // x and y are absolute screen positions: the parent offset plus the widget's
               // relative position.
               int x = offsetX + widget.relativeX * -2146529991;
               int y = widget.relativeY * 275292991 + offsetY;
               int alpha = widget.transparency * -548357449;
               if(widget == client.draggedComponent) {
                  // In the normal pass a dragged widget not marked renderWhenDragged is not drawn;
                  // its sibling array and offsets are stored in GameUtil.sceneLocs,
                  // SceneUpdates.pendingUpdates and Flags.counter instead, and the loop moves on.
                  if(parentId != -1412584499 && !widget.renderWhenDragged) {
                     GameUtil.sceneLocs = widgets;
                     SceneUpdates.pendingUpdates = offsetX * -574813999;
                     Flags.counter = offsetY * 782040517;
                     continue;
                  }

                  // During an active drag the widget follows the mouse minus the grab offset and
                  // is clamped inside the drag parent. Example: a parent at x 100 with width 200
                  // and a widget 50 wide dragged to 280 ends at 100 + 200 - 50 = 250.
                  if(client.isDraggingWidget && client.dragStarted) {
                     int mouseX = MouseState.currentX * 1274013113;
                     int mouseY = MouseState.currentY * -255705813;
                     int dragX = mouseX - client.dragOffsetX * 1435197289;
                     int dragY = mouseY - client.dragOffsetY * 848029203;
                     if(dragX < client.dragParentX * -1135377405) {
                        dragX = client.dragParentX * -1135377405;
                     }

                     if(dragX + widget.width * 432045399 > client.dragParentX * -1135377405 + client.dragParent.width * 432045399) {
                        dragX = client.dragParentX * -1135377405 + client.dragParent.width * 432045399 - widget.width * 432045399;
                     }

                     if(dragY < client.dragParentY * 1222316715) {
                        dragY = client.dragParentY * 1222316715;
                     }

                     if(dragY + widget.height * 1230511175 > client.dragParent.height * 1230511175 + client.dragParentY * 1222316715) {
                        dragY = client.dragParent.height * 1230511175 + client.dragParentY * 1222316715 - widget.height * 1230511175;
                     }

                     x = dragX;
                     y = dragY;
                  }

                  // A dragged widget not marked renderWhenDragged is drawn at alpha 128.
                  if(!widget.renderWhenDragged) {
                     alpha = 128;
                  }
               }

               int left;
               int top;
               int right;
               int bottom;
               // Type 2 keeps the parent clip rather than cutting its contents to its own
               // rectangle.
               if(widget.type * -1112595769 == 2) {
                  left = clipX1;
                  top = clipY1;
                  right = clipX2;
                  bottom = clipY2;
               } else if(widget.type * -1112595769 == 9) {
                  // Type 9 lines may have negative width or height, so endpoints are ordered and
                  // the far edges made inclusive before intersecting with the clip.
                  int lineX1 = x;
                  int lineY1 = y;
                  int lineX2 = widget.width * 432045399 + x;
                  int lineY2 = y + widget.height * 1230511175;
                  if(lineX2 < lineX1) {
                     int swap = lineX1;
                     lineX1 = lineX2;
                     lineX2 = swap;
                  }

                  if(lineY2 < lineY1) {
                     int swap = lineY1;
                     lineY1 = lineY2;
                     lineY2 = swap;
                  }

                  ++lineX2;
                  ++lineY2;
                  left = lineX1 > clipX1 ? lineX1 : clipX1;
                  top = lineY1 > clipY1 ? lineY1 : clipY1;
                  right = lineX2 < clipX2 ? lineX2 : clipX2;
                  bottom = lineY2 < clipY2 ? lineY2 : clipY2;
               } else {
                  // Other types intersect their rectangle with the parent clip. Example: x 10,
                  // width 30 and a clip from 0 to 25 give left 10 and right 25.
                  int endX = widget.width * 432045399 + x;
                  int endY = widget.height * 1230511175 + y;
                  left = x > clipX1 ? x : clipX1;
                  top = y > clipY1 ? y : clipY1;
                  right = endX < clipX2 ? endX : clipX2;
                  bottom = endY < clipY2 ? endY : clipY2;
               }

               // For if3 widgets an empty intersection skips all drawing; older widgets are drawn
               // even when their intersection is empty.
               if(!widget.isIf3 || left < right && top < bottom) {
                  if(widget.contentType * 110799487 != 0) {
                     if(widget.contentType * 110799487 == 1337) {
                        // contentType 1337 draws the world view in the widget's rectangle, stores
                        // its x and y in client.tooltipWidgetId and client.tooltipChildId,
                        // restores the parent clip and skips the rest of the widget.
                        client.tooltipWidgetId = x * 1883739331;
                        client.tooltipChildId = y * -1993028937;
                        MenuEntry.renderWorld(x, y, widget.width * 432045399, widget.height * 1230511175, (byte) -1);
                        Raster.setClip(clipX1, clipY1, clipX2, clipY2);
                        continue;
                     }

                     if(widget.contentType * 110799487 == 1338) {
                        // contentType 1338 draws the minimap clipped to the map back sprite's size
                        // at x, y, and always ends with continue.
                        MinimapLoader.load((byte) 0);
                        Raster.setClip(x, y, TileData.mapBackSprite.width + x, TileData.mapBackSprite.height + y);
                        // minimapState 2 and 5 draw a plain sprite in place of the map and its
                        // dots.
                        if(client.minimapState * -360091797 != 2 && client.minimapState * -360091797 != 5) {
                           // Camera yaw plus the map angle offset, masked into the range 0 to
                           // 2047.
                           int angle = client.cameraYaw * -1898854141 + client.minimapAngleOffset * 633858349 & 2047;
                           // Positions are divided by 32 to give minimap pixels; every dot below
                           // is placed relative to the focus entity in the same way.
                           int centerX = 48 + EntityUpdater.focusEntity.targetX * 1604947505 / 32;
                           int centerY = 464 - EntityUpdater.focusEntity.dragDistance * 917902939 / 32;
                           GraphicsFactory.renderSurfaceState.drawRotated(x + 25, y + 5, 146, 151, centerX, centerY, angle, 256 + client.minimapZoom * -844428383, MinimapShape.rowStarts, MinimapShape.rowWidths);

                           // Dots are drawn in layers: map icons, ground items, NPCs, players,
                           // then the hint arrow, destination flag and local player marker, so
                           // later layers sit on top.
                           for(int i = 0; i < client.mapIconCount * 1757828195; ++i) {
                              Player.drawMinimapDot(x, y, 2 + client.mapIconX[i] * 4 - EntityUpdater.focusEntity.targetX * 1604947505 / 32, 2 + client.mapIconY[i] * 4 - EntityUpdater.focusEntity.dragDistance * 917902939 / 32, client.mapIcons[i], (byte) -58);
                           }

                           // Every tile of the 104 by 104 grid on the current plane with a
                           // non-null ground item entry gets a dot.
                           for(int tileX = 0; tileX < 104; ++tileX) {
                              for(int tileY = 0; tileY < 104; ++tileY) {
                                 if(null != client.groundItems[SceneLevel.currentPlane * 1140350779][tileX][tileY]) {
                                    Player.drawMinimapDot(x, y, tileX * 4 + 2 - EntityUpdater.focusEntity.targetX * 1604947505 / 32, 2 + tileY * 4 - EntityUpdater.focusEntity.dragDistance * 917902939 / 32, SceneTileRenderer.mapDots[0], (byte) -72);
                                 }
                              }
                           }

                           for(int i = 0; i < client.npcCount * 1587589127; ++i) {
                              Npc npc = client.npcs[client.npcIndices[i]];
                              if(null != npc && npc.isHidden((byte) 52)) {
                                 NpcType definition = npc.spawnData;
                                 // NPCs with transform ids use their current transform; only
                                 // definitions marked both visible and solid get a dot.
                                 if(null != definition && definition.transformIds != null) {
                                    definition = definition.getTransform(-558477719);
                                 }

                                 if(null != definition && definition.visible && definition.solid) {
                                    Player.drawMinimapDot(x, y, npc.targetX * 1604947505 / 32 - EntityUpdater.focusEntity.targetX * 1604947505 / 32, npc.dragDistance * 917902939 / 32 - EntityUpdater.focusEntity.dragDistance * 917902939 / 32, SceneTileRenderer.mapDots[1], (byte) -88);
                                 }
                              }
                           }

                           for(int i = 0; i < client.playerCount * -287123121; ++i) {
                              Player player = client.players[client.playerIndices[i]];
                              // Each shown player gets one dot colour by priority: friend, then
                              // sharing a nonzero stateIndex with the focus entity, then clan
                              // member, then anyone else.
                              if(null != player && player.isHidden((byte) 32) && !player.hidden) {
                                 int dotX = player.targetX * 1604947505 / 32 - EntityUpdater.focusEntity.targetX * 1604947505 / 32;
                                 int dotY = player.dragDistance * 917902939 / 32 - EntityUpdater.focusEntity.dragDistance * 917902939 / 32;
                                 boolean friend = false;
                                 if(FriendList.isFriend(player.name, true, 624502154)) {
                                    friend = true;
                                 }

                                 boolean inClan = false;

                                 // Clan membership compares the player name with pendingText of
                                 // the first clanMemberCount entries of
                                 // ClientException.frameCache.
                                 for(int j = 0; j < ItemDefinition.clanMemberCount * -2107709701; ++j) {
                                    if(player.name.equals(ClientException.frameCache[j].pendingText)) {
                                       inClan = true;
                                       break;
                                    }
                                 }

                                 boolean sameTeam = false;
                                 if(EntityUpdater.focusEntity.stateIndex * 1166013531 != 0 && player.stateIndex * 1166013531 != 0 && player.stateIndex * 1166013531 == EntityUpdater.focusEntity.stateIndex * 1166013531) {
                                    sameTeam = true;
                                 }

                                 if(friend) {
                                    Player.drawMinimapDot(x, y, dotX, dotY, SceneTileRenderer.mapDots[3], (byte) -96);
                                 } else if(sameTeam) {
                                    Player.drawMinimapDot(x, y, dotX, dotY, SceneTileRenderer.mapDots[4], (byte) -14);
                                 } else if(inClan) {
                                    Player.drawMinimapDot(x, y, dotX, dotY, SceneTileRenderer.mapDots[5], (byte) -27);
                                 } else {
                                    Player.drawMinimapDot(x, y, dotX, dotY, SceneTileRenderer.mapDots[2], (byte) -25);
                                 }
                              }
                           }

                           // the hint arrow blinks
                           if(client.hintArrowType * -1973852487 != 0 && client.loopTick * -1399128113 % 20 < 10) {
                              // With loopTick modulo 20 below 10 the marker shows for 10 ticks of
                              // every 20. Type 1 points at an NPC, 2 at a tile given in absolute
                              // coordinates minus the region base, and 10 at a player; NPC and
                              // player indices are range-checked first.
                              if(client.hintArrowType * -1973852487 == 1 && client.hintArrowNpc * 479407245 >= 0 && client.hintArrowNpc * 479407245 < client.npcs.length) {
                                 Npc npc = client.npcs[client.hintArrowNpc * 479407245];
                                 if(null != npc) {
                                    TextureProvider.drawMarker(x, y, npc.targetX * 1604947505 / 32 - EntityUpdater.focusEntity.targetX * 1604947505 / 32, npc.dragDistance * 917902939 / 32 - EntityUpdater.focusEntity.dragDistance * 917902939 / 32, MarkerSprites.markers[1], -674253460);
                                 }
                              }

                              if(client.hintArrowType * -1973852487 == 2) {
                                 TextureProvider.drawMarker(x, y, client.hintArrowX * -664815212 - TerrainSmoother.baseX * 1668458124 + 2 - EntityUpdater.focusEntity.targetX * 1604947505 / 32, 2 + (client.hintArrowY * 298296916 - Actor.baseY * 1400921332) - EntityUpdater.focusEntity.dragDistance * 917902939 / 32, MarkerSprites.markers[1], -1793735091);
                              }

                              if(client.hintArrowType * -1973852487 == 10 && client.hintArrowPlayer * 1201216553 >= 0 && client.hintArrowPlayer * 1201216553 < client.players.length) {
                                 Player player = client.players[client.hintArrowPlayer * 1201216553];
                                 if(null != player) {
                                    TextureProvider.drawMarker(x, y, player.targetX * 1604947505 / 32 - EntityUpdater.focusEntity.targetX * 1604947505 / 32, player.dragDistance * 917902939 / 32 - EntityUpdater.focusEntity.dragDistance * 917902939 / 32, MarkerSprites.markers[1], 805272378);
                                 }
                              }
                           }

                           // A nonzero destinationX draws the destination flag marker.
                           if(client.destinationX * -550455015 != 0) {
                              Player.drawMinimapDot(x, y, 2 + client.destinationX * 2093147236 - EntityUpdater.focusEntity.targetX * 1604947505 / 32, 2 + client.destinationY * -2115776380 - EntityUpdater.focusEntity.dragDistance * 917902939 / 32, MarkerSprites.markers[0], (byte) -47);
                           }

                           if(!EntityUpdater.focusEntity.hidden) {
                              // The local player is a 3 by 3 square at x + 97, y + 78, drawn
                              // unless the focus entity is hidden.
                              Raster.fillRect(4 + (93 + x), 82 + y - 4, 3, 3, 16777215);
                           }
                        } else {
                           Raster.drawSprite(25 + x, y + 5, 0, MinimapShape.rowStarts, MinimapShape.rowWidths);
                        }

                        // The compass rotates with the camera only while minimapState is below 3.
                        if(client.minimapState * -360091797 < 3) {
                           client.compass.drawRotated(x, y, 33, 33, 25, 25, client.cameraYaw * -1898854141, 256, ScriptEvent.indexBuffer, SpotAnimation.scratchBuffer);
                        } else {
                           Raster.drawSprite(x, y, 0, ScriptEvent.indexBuffer, SpotAnimation.scratchBuffer);
                        }

                        // The back sprite is drawn over the map only when this bounds slot is
                        // marked updated, and the slot is then marked dirty.
                        if(client.rectUpdated[bounds]) {
                           TileData.mapBackSprite.drawAt(x, y);
                        }

                        client.rectDirty[bounds] = true;
                        Raster.setClip(clipX1, clipY1, clipX2, clipY2);
                        continue;
                     }
                  }

                  // Type 0 is a container whose contents are drawn by recursion.
                  if(widget.type * -1112595769 == 0) {
                     // Non-if3 containers for which shouldDraw is true are skipped unless they are
                     // Mob.defaultWidget.
                     if(!widget.isIf3 && Bzip2Decoder.shouldDraw(widget, -1303659011) && Mob.defaultWidget != widget) {
                        continue;
                     }

                     if(!widget.isIf3) {
                        // Scroll is clamped to 0 to scrollHeight - height, upper bound first, so
                        // content shorter than the widget ends at 0. Example: scrollHeight 300,
                        // height 100 and scrollY 250 give 200.
                        if(widget.scrollY * -490828299 > widget.scrollHeight * 510457721 - widget.height * 1230511175) {
                           widget.scrollY = widget.scrollHeight * 1818569973 - widget.height * 1760395211;
                        }

                        if(widget.scrollY * -490828299 < 0) {
                           widget.scrollY = 0;
                        }
                     }

                     // Children come from two places: widgets in the same array naming this one as
                     // parent, then the widget's own children array. Both calls clip to this
                     // widget's rectangle, shift by its scroll and share its bounds slot.
                     drawEntities(widgets, widget.id * -166984235, left, top, right, bottom, x - widget.scrollX * -1150052521, y - widget.scrollY * -490828299, bounds, 1698489258);
                     if(null != widget.children) {
                        drawEntities(widget.children, widget.id * -166984235, left, top, right, bottom, x - widget.scrollX * -1150052521, y - widget.scrollY * -490828299, bounds, 1332704612);
                     }

                     // An attached sub-interface is drawn through
                     // BitPacketBuffer.processWidgetClick with the same clip and position.
                     SubInterface node = (SubInterface)client.subInterfaces.get(widget.id * -166984235);
                     if(node != null) {
                        BitPacketBuffer.processWidgetClick(node.pending * -698817353, left, top, right, bottom, x, y, bounds, 1550236332);
                     }

                     // The recursive calls narrowed the clip, so the parent clip is restored
                     // before this widget's own content is drawn.
                     Raster.setClip(clipX1, clipY1, clipX2, clipY2);
                     Rasterizer.resetClip();
                  }

                  // A widget's own content is drawn only when its bounds slot is marked updated or
                  // drawMode is above 1.
                  if(client.rectUpdated[bounds] || client.drawMode * -536512575 > 1) {
                     // A non-if3 container taller inside than outside gets a scrollbar just right
                     // of its area.
                     if(widget.type * -1112595769 == 0 && !widget.isIf3 && widget.scrollHeight * 510457721 > widget.height * 1230511175) {
                        Scrollbar.drawScrollbar(widget.width * 432045399 + x, y, widget.scrollY * -490828299, widget.height * 1230511175, widget.scrollHeight * 510457721, 34691403);
                     }

                     if(widget.type * -1112595769 != 1) {
                        if(widget.type * -1112595769 == 2) {
                           // Inventory slots run row by row over width columns and height rows, 32
                           // pixels plus padding apart; only the first 20 slots use per-slot
                           // offsets and slot sprites.
                           int slot = 0;

                           for(int row = 0; row < widget.height * 1230511175; ++row) {
                              for(int column = 0; column < widget.width * 432045399; ++column) {
                                 int slotX = x + column * (32 + widget.paddingX * 1855626163);
                                 int slotY = row * (32 + widget.paddingY * -408589443) + y;
                                 if(slot < 20) {
                                    slotX += widget.slotOffsetsX[slot];
                                    slotY += widget.slotOffsetsY[slot];
                                 }

                                 // itemIds holds the item id plus one, so 0 or less is an empty
                                 // slot.
                                 if(widget.itemIds[slot] > 0) {
                                    int dragDx = 0;
                                    int dragDy = 0;
                                    int itemId = widget.itemIds[slot] - 1;
                                    // Slots wholly outside the clip are skipped unless they are
                                    // the slot being dragged.
                                    if(slotX + 32 > clipX1 && slotX < clipX2 && 32 + slotY > clipY1 && slotY < clipY2 || ClientGlobals.draggedWidget == widget && client.dragSourceSlot * 1314102323 == slot) {
                                       Sprite sprite;
                                       // The selected item of the selected widget is requested
                                       // with different outline arguments than other items.
                                       if(client.itemSelectionState * -1017917757 == 1 && slot == ObjectModelLoader.frameCounter * -52437109 && widget.id * -166984235 == Connection.selectedItemWidget * -812635481) {
                                          sprite = ItemSprites.getItemSprite(itemId, widget.itemQuantities[slot], 2, 0, 2, false, -1243865763);
                                       } else {
                                          sprite = ItemSprites.getItemSprite(itemId, widget.itemQuantities[slot], 1, 3153952, 2, false, -108399862);
                                       }

                                       if(null != sprite) {
                                          if(ClientGlobals.draggedWidget == widget && client.dragSourceSlot * 1314102323 == slot) {
                                             // The dragged item follows the mouse only after it
                                             // has moved 5 pixels on an axis and after 5 drag
                                             // ticks; until then its offsets stay 0. It is drawn
                                             // at alpha 128.
                                             dragDx = MouseState.currentX * 1274013113 - client.dragStartX * -735626755;
                                             dragDy = MouseState.currentY * -255705813 - client.dragStartY * -1660640759;
                                             if(dragDx < 5 && dragDx > -5) {
                                                dragDx = 0;
                                             }

                                             if(dragDy < 5 && dragDy > -5) {
                                                dragDy = 0;
                                             }

                                             if(client.dragTicks * -1318513959 < 5) {
                                                dragDx = 0;
                                                dragDy = 0;
                                             }

                                             sprite.drawAlpha(dragDx + slotX, dragDy + slotY, 128);
                                             if(parentId != -1) {
                                                // The low 16 bits of parentId index the parent
                                                // within widgets.
                                                Widget2 parent = widgets[parentId & 0xffff];
                                                // scroll the parent while the item is dragged past its edges
                                                if(slotY + dragDy < Raster.clipTop && parent.scrollY * -490828299 > 0) {
                                                   // Scroll speed is the overshoot past the clip edge
                                                   // times drawCycles divided by 3, capped, and never
                                                   // more than the scroll left in that direction;
                                                   // dragStartY is shifted in step with it.
                                                   int scroll = client.drawCycles * -750534461 * (Raster.clipTop - slotY - dragDy) / 3;
                                                   if(scroll > client.drawCycles * 1084589982) {
                                                      scroll = client.drawCycles * 1084589982;
                                                   }

                                                   if(scroll > parent.scrollY * -490828299) {
                                                      scroll = parent.scrollY * -490828299;
                                                   }

                                                   parent.scrollY -= scroll * 1942615645;
                                                   client.dragStartY += scroll * -1857844167;
                                                   LocDefinition.markUpdated(parent, 1728839773);
                                                }

                                                // The downward case mirrors the upward one, limited
                                                // by scrollHeight - height - scrollY.
                                                if(dragDy + slotY + 32 > Raster.clipBottom && parent.scrollY * -490828299 < parent.scrollHeight * 510457721 - parent.height * 1230511175) {
                                                   int scroll = (slotY + dragDy + 32 - Raster.clipBottom) * (client.drawCycles * -750534461) / 3;
                                                   if(scroll > client.drawCycles * 1084589982) {
                                                      scroll = client.drawCycles * 1084589982;
                                                   }

                                                   if(scroll > parent.scrollHeight * 510457721 - parent.height * 1230511175 - parent.scrollY * -490828299) {
                                                      scroll = parent.scrollHeight * 510457721 - parent.height * 1230511175 - parent.scrollY * -490828299;
                                                   }

                                                   parent.scrollY += scroll * 1942615645;
                                                   client.dragStartY -= scroll * -1857844167;
                                                   LocDefinition.markUpdated(parent, 1178598627);
                                                }
                                             }
                                          } else if(widget == InputSampler.sceneState && slot == client.clickedWidgetSlot * 958952675) {
                                             sprite.drawAlpha(slotX, slotY, 128);
                                          } else {
                                             sprite.draw(slotX, slotY);
                                          }
                                       } else {
                                          LocDefinition.markUpdated(widget, 1961036128);
                                       }
                                    }
                                 } else if(null != widget.slotSprites && slot < 20) {
                                    Sprite sprite = widget.getSlotSprite(slot, (byte) -22);
                                    if(null != sprite) {
                                       sprite.draw(slotX, slotY);
                                    } else if(Widget2.reportMissing) {
                                       LocDefinition.markUpdated(widget, 1502360066);
                                    }
                                 }

                                 ++slot;
                              }
                           }
                        } else if(widget.type * -1112595769 == 3) {
                           int color;
                           // Rectangles use the active colour when requirements are met and the
                           // normal colour otherwise; for Mob.defaultWidget a nonzero hover colour
                           // of that state replaces it.
                           if(GameUtil.meetsRequirements(widget, 762173198)) {
                              color = widget.activeColor * 153548497;
                              if(widget == Mob.defaultWidget && widget.activeHoverColor * 1812818111 != 0) {
                                 color = widget.activeHoverColor * 1812818111;
                              }
                           } else {
                              color = widget.color * -1450598921;
                              if(Mob.defaultWidget == widget && widget.hoverColor * -1100135707 != 0) {
                                 color = widget.hoverColor * -1100135707;
                              }
                           }

                           // Alpha 0 draws opaque; otherwise opacity 256 - (alpha & 255) is
                           // passed, so alpha 128 gives 128.
                           if(alpha == 0) {
                              if(widget.filled) {
                                 Raster.fillRect(x, y, widget.width * 432045399, widget.height * 1230511175, color);
                              } else {
                                 Raster.drawRect(x, y, widget.width * 432045399, widget.height * 1230511175, color);
                              }
                           } else if(widget.filled) {
                              Raster.fillRectAlpha(x, y, widget.width * 432045399, widget.height * 1230511175, color, 256 - (alpha & 255));
                           } else {
                              Raster.drawRectBlend(x, y, widget.width * 432045399, widget.height * 1230511175, color, 256 - (alpha & 255));
                           }
                        } else if(widget.type * -1112595769 == 4) {
                           ClippedDrawer font = widget.getFont((short) 4002);
                           // Without a font the text is not drawn.
                           if(font == null) {
                              if(Widget2.reportMissing) {
                                 LocDefinition.markUpdated(widget, 1715571682);
                              }
                           } else {
                              String text = widget.text;
                              int color;
                              if(GameUtil.meetsRequirements(widget, -1723482441)) {
                                 color = widget.activeColor * 153548497;
                                 if(widget == Mob.defaultWidget && widget.activeHoverColor * 1812818111 != 0) {
                                    color = widget.activeHoverColor * 1812818111;
                                 }

                                 // When requirements are met, a non-empty activeText replaces
                                 // text.
                                 if(widget.activeText.length() > 0) {
                                    text = widget.activeText;
                                 }
                              } else {
                                 color = widget.color * -1450598921;
                                 if(widget == Mob.defaultWidget && widget.hoverColor * -1100135707 != 0) {
                                    color = widget.hoverColor * -1100135707;
                                 }
                              }

                              // An if3 widget showing an item uses the item name, or the literal
                              // "null" when that name is null.
                              if(widget.isIf3 && widget.itemId * 1147860247 != -1) {
                                 ItemDefinition item = DynamicObject.getItemDefinition(widget.itemId * 1147860247, 1279432744);
                                 text = item.name;
                                 if(null == text) {
                                    text = "null";
                                 }

                                 // A count suffix is added when the item's mapIcon is 1 or the
                                 // quantity is not 1, but never when the quantity is -1.
                                 if((item.mapIcon * -1640898775 == 1 || widget.itemQuantity * -1545665157 != 1) && widget.itemQuantity * -1545665157 != -1) {
                                    text = new StringBuilder().append(ObjDefinition.colorTag(16748608, (short) -13426)).append(text).append(SceneUpdates.colorTagClose).append(" ").append('x').append(Counts.formatCount(widget.itemQuantity * -1545665157, (byte) -7)).toString();
                                 }
                              }

                              // The pending widget shows GameStrings.continueText in its normal
                              // colour, overriding the choices above.
                              if(client.pendingWidget == widget) {
                                 text = GameStrings.continueText;
                                 color = widget.color * -1450598921;
                              }

                              // Placeholder expansion applies only to non-if3 text.
                              if(!widget.isIf3) {
                                 text = KeyMapper.expandPlaceholders(text, widget, -812635481);
                              }

                              // Shadowed text passes shadow colour 0, otherwise -1.
                              font.drawWrapped(text, x, y, widget.width * 432045399, widget.height * 1230511175, color, widget.textShadowed ? 0 : -1, widget.xTextAlignment * -1567888107, widget.yTextAlignment * 191514023, widget.lineSpacing * 5505951);
                           }
                        } else if(widget.type * -1112595769 == 5) {
                           if(!widget.isIf3) {
                              // Non-if3 sprites are chosen by requirement state.
                              Sprite sprite = widget.getSprite(GameUtil.meetsRequirements(widget, 876484545), (byte) 0);
                              if(sprite != null) {
                                 sprite.draw(x, y);
                              } else if(Widget2.reportMissing) {
                                 LocDefinition.markUpdated(widget, 1238305429);
                              }
                           } else {
                              Sprite sprite;
                              if(widget.itemId * 1147860247 != -1) {
                                 // If3 sprites come from the item when itemId is set, else from
                                 // the widget's default sprite.
                                 sprite = ItemSprites.getItemSprite(widget.itemId * 1147860247, widget.itemQuantity * -1545665157, widget.borderThickness * -31400901, widget.shadowColor * 1044331463, widget.quantityMode * -1120301733, false, -757141222);
                              } else {
                                 sprite = widget.getSprite(false, (byte) 0);
                              }

                              if(sprite != null) {
                                 int spriteWidth = sprite.width;
                                 int spriteHeight = sprite.height;
                                 if(widget.spriteTiling) {
                                    // Tiling clips to the widget's own rectangle and rounds tile
                                    // counts up: width 100 with a 32-pixel sprite gives (31 + 100)
                                    // / 32 = 4 columns. The parent clip is restored afterwards.
                                    Raster.setInnerClip(x, y, widget.width * 432045399 + x, y + widget.height * 1230511175);
                                    int columns = (spriteWidth - 1 + widget.width * 432045399) / spriteWidth;
                                    int rows = (spriteHeight - 1 + widget.height * 1230511175) / spriteHeight;

                                    for(int column = 0; column < columns; ++column) {
                                       for(int row = 0; row < rows; ++row) {
                                          // Per tile, rotation takes precedence over alpha, and
                                          // alpha over a plain draw.
                                          if(widget.spriteAngle * 1634181999 != 0) {
                                             sprite.drawRotated(spriteWidth / 2 + (x + column * spriteWidth), spriteHeight * row + y + spriteHeight / 2, widget.spriteAngle * 1634181999, 4096);
                                          } else if(alpha != 0) {
                                             sprite.drawAlpha(x + column * spriteWidth, y + row * spriteHeight, 256 - (alpha & 255));
                                          } else {
                                             sprite.draw(x + column * spriteWidth, y + spriteHeight * row);
                                          }
                                       }
                                    }

                                    Raster.setClip(clipX1, clipY1, clipX2, clipY2);
                                 } else {
                                    // scale feeds only the rotated draw; the other paths stretch
                                    // to the widget size, or draw plainly when the sprite already
                                    // has that exact size.
                                    int scale = widget.width * 131428352 / spriteWidth;
                                    if(widget.spriteAngle * 1634181999 != 0) {
                                       sprite.drawRotated(x + widget.width * 432045399 / 2, y + widget.height * 1230511175 / 2, widget.spriteAngle * 1634181999, scale);
                                    } else if(alpha != 0) {
                                       sprite.drawScaledAlpha(x, y, widget.width * 432045399, widget.height * 1230511175, 256 - (alpha & 255));
                                    } else if(spriteWidth == widget.width * 432045399 && widget.height * 1230511175 == spriteHeight) {
                                       sprite.draw(x, y);
                                    } else {
                                       sprite.drawScaled(x, y, widget.width * 432045399, widget.height * 1230511175);
                                    }
                                 }
                              } else if(Widget2.reportMissing) {
                                 LocDefinition.markUpdated(widget, 1618567661);
                              }
                           }
                        } else if(widget.type * -1112595769 == 6) {
                           // Models use the alternate animation when requirements are met and the
                           // default one otherwise; -1 means no animation.
                           boolean active = GameUtil.meetsRequirements(widget, -1365512106);
                           int sequenceId;
                           if(active) {
                              sequenceId = widget.altAnim * -1415219603;
                           } else {
                              sequenceId = widget.defaultAnim * 1277058017;
                           }

                           Frame model = null;
                           int modelOffset = 0;
                           // Item models are centred vertically by half their height, taken after
                           // calculateBounds.
                           if(widget.itemId * 1147860247 != -1) {
                              ItemDefinition item = DynamicObject.getItemDefinition(widget.itemId * 1147860247, -612951811);
                              if(null != item) {
                                 model = item.getMorph(widget.itemQuantity * -1545665157, -1290666768).getModel(1, 262725868);
                                 if(null != model) {
                                    model.calculateBounds();
                                    modelOffset = model.modelHeight * -1216200879 / 2;
                                 } else {
                                    LocDefinition.markUpdated(widget, 1311104600);
                                 }
                              }
                           } else if(widget.modelType * -1255034941 == 5) {
                              // modelType 5 shows the designer model when modelId is 0 and the
                              // focus entity's model otherwise.
                              if(widget.modelId * -2135083591 == 0) {
                                 model = client.designer.buildModel(null, -1, null, -1, (short) -10474);
                              } else {
                                 model = EntityUpdater.focusEntity.getModel(-456256140);
                              }
                           } else if(sequenceId == -1) {
                              model = widget.getModel(null, -1, active, EntityUpdater.focusEntity.modelSet, (byte) -95);
                              if(model == null && Widget2.reportMissing) {
                                 LocDefinition.markUpdated(widget, 1466152855);
                              }
                           } else {
                              model = widget.getModel(ObjectDefinition.getSequence(sequenceId, (byte) 30), widget.frameIndex * -771634279, active, EntityUpdater.focusEntity.modelSet, (byte) -43);
                              if(null == model && Widget2.reportMissing) {
                                 LocDefinition.markUpdated(widget, 1486595055);
                              }
                           }

                           // The rasterizer origin sits at the widget centre for the model render
                           // and is reset afterwards.
                           Rasterizer.setOrigin(widget.width * 432045399 / 2 + x, widget.height * 1230511175 / 2 + y);
                           // Both values are rotationX table entries times zoom, shifted right by
                           // 16; they go to render as two of its offsets, with modelOffset and
                           // modelOffsetY added for if3 widgets.
                           int sinZoom = TrigTables.sine[widget.rotationX * -796034947] * (widget.zoom * 552631935) >> 16;
                           int cosZoom = TrigTables.cosine[widget.rotationX * -796034947] * (widget.zoom * 552631935) >> 16;
                           if(model != null) {
                              // Non-if3 models ignore rotationZ and the model offsets; if3 models
                              // use them, and orthogonal ones go through renderScaled with zoom.
                              if(!widget.isIf3) {
                                 model.render(0, widget.rotationY * 439608167, 0, widget.rotationX * -796034947, 0, sinZoom, cosZoom);
                              } else {
                                 model.calculateBounds();
                                 if(widget.orthogonal) {
                                    model.renderScaled(0, widget.rotationY * 439608167, widget.rotationZ * -1109475113, widget.rotationX * -796034947, widget.modelOffsetX * -414378861, sinZoom + modelOffset + widget.modelOffsetY * 663321305, widget.modelOffsetY * 663321305 + cosZoom, widget.zoom * 552631935);
                                 } else {
                                    model.render(0, widget.rotationY * 439608167, widget.rotationZ * -1109475113, widget.rotationX * -796034947, widget.modelOffsetX * -414378861, widget.modelOffsetY * 663321305 + (modelOffset + sinZoom), cosZoom + widget.modelOffsetY * 663321305);
                                 }
                              }
                           }

                           Rasterizer.reset();
                        } else {
                           if(widget.type * -1112595769 == 7) {
                              // Type 7 lists item names in a grid; without a font the widget is
                              // skipped with continue.
                              ClippedDrawer font = widget.getFont((short) 4002);
                              if(null == font) {
                                 if(Widget2.reportMissing) {
                                    LocDefinition.markUpdated(widget, 1512120937);
                                 }
                                 continue;
                              }

                              int slot = 0;

                              for(int row = 0; row < widget.height * 1230511175; ++row) {
                                 for(int column = 0; column < widget.width * 432045399; ++column) {
                                    if(widget.itemIds[slot] > 0) {
                                       ItemDefinition item = DynamicObject.getItemDefinition(widget.itemIds[slot] - 1, -1798439574);
                                       String label;
                                       // Items whose mapIcon is not 1 and whose quantity is
                                       // exactly 1 show only the name; the rest get a formatted
                                       // count.
                                       if(item.mapIcon * -1640898775 != 1 && widget.itemQuantities[slot] == 1) {
                                          label = ObjDefinition.colorTag(16748608, (short) -31146) + item.name + SceneUpdates.colorTagClose;
                                       } else {
                                          label = new StringBuilder().append(ObjDefinition.colorTag(16748608, (short) -24869)).append(item.name).append(SceneUpdates.colorTagClose).append(" ").append('x').append(Counts.formatCount(widget.itemQuantities[slot], (byte) 98)).toString();
                                       }

                                       // Columns are 115 pixels plus paddingX apart and rows 12
                                       // plus paddingY.
                                       int textX = (115 + widget.paddingX * 1855626163) * column + x;
                                       int textY = y + row * (widget.paddingY * -408589443 + 12);
                                       // xTextAlignment 0 draws left-aligned, 1 centres on half
                                       // the widget width, and any other value right-aligns at
                                       // width - 1.
                                       if(widget.xTextAlignment * -1567888107 == 0) {
                                          font.drawLeft(label, textX, textY, widget.color * -1450598921, widget.textShadowed ? 0 : -1);
                                       } else if(widget.xTextAlignment * -1567888107 == 1) {
                                          font.drawText(label, textX + widget.width * 432045399 / 2, textY, widget.color * -1450598921, widget.textShadowed ? 0 : -1);
                                       } else {
                                          font.drawRightAligned(label, textX + widget.width * 432045399 - 1, textY, widget.color * -1450598921, widget.textShadowed ? 0 : -1);
                                       }
                                    }

                                    ++slot;
                                 }
                              }
                           }

                           // The type 8 tooltip box appears only for Player.tooltipWidget and only
                           // on the tick where hoverDelay equals hoverTicks.
                           if(widget.type * -1112595769 == 8 && widget == Player.tooltipWidget && client.hoverDelay * 1496485637 == client.hoverTicks * -2079729033) {
                              int boxWidth = 0;
                              int boxHeight = 0;
                              ClippedDrawer font = client.defaultFont;
                              String remaining = KeyMapper.expandPlaceholders(widget.text, widget, -812635481);

                              // First pass only measures: the box is as wide as the widest line
                              // and each line adds lineHeight + 1. Each break skips four
                              // characters past its index.
                              while(remaining.length() > 0) {
                                 int lineEnd = remaining.indexOf(SceneUpdates.lineBreak);
                                 String line;
                                 if(lineEnd != -1) {
                                    line = remaining.substring(0, lineEnd);
                                    remaining = remaining.substring(4 + lineEnd);
                                 } else {
                                    line = remaining;
                                    remaining = "";
                                 }

                                 int lineWidth = font.measureWidth(line);
                                 if(lineWidth > boxWidth) {
                                    boxWidth = lineWidth;
                                 }

                                 boxHeight += 1 + font.lineHeight;
                              }

                              // Six pixels of width and seven of height pad the box. It sits 5
                              // pixels below the widget with its right edge 5 pixels inside the
                              // widget's; x 0, width 100 and boxWidth 50 give boxX 45.
                              boxWidth += 6;
                              boxHeight += 7;
                              int boxX = widget.width * 432045399 + x - 5 - boxWidth;
                              int boxY = y + widget.height * 1230511175 + 5;
                              // The left clamp runs first, so the right and bottom clip clamps win
                              // when they conflict.
                              if(boxX < x + 5) {
                                 boxX = 5 + x;
                              }

                              if(boxWidth + boxX > clipX2) {
                                 boxX = clipX2 - boxWidth;
                              }

                              if(boxY + boxHeight > clipY2) {
                                 boxY = clipY2 - boxHeight;
                              }

                              Raster.fillRect(boxX, boxY, boxWidth, boxHeight, 16777120);
                              Raster.drawRect(boxX, boxY, boxWidth, boxHeight, 0);
                              String text = widget.text;
                              int lineY = 2 + (boxY + font.lineHeight);
                              String remainingText = KeyMapper.expandPlaceholders(text, widget, -812635481);

                              while(remainingText.length() > 0) {
                                 int lineEnd = remainingText.indexOf(SceneUpdates.lineBreak);
                                 String line;
                                 if(lineEnd != -1) {
                                    line = remainingText.substring(0, lineEnd);
                                    remainingText = remainingText.substring(lineEnd + 4);
                                 } else {
                                    line = remainingText;
                                    remainingText = "";
                                 }

                                 font.drawLeft(line, boxX + 3, lineY, 0, -1);
                                 lineY += 1 + font.lineHeight;
                              }
                           }

                           if(widget.type * -1112595769 == 9) {
                              // Width 1 draws a plain line from x, y to x + width, y + height.
                              if(widget.lineWidth * 301654713 == 1) {
                                 Raster.drawLine(x, y, x + widget.width * 432045399, widget.height * 1230511175 + y, widget.color * -1450598921);
                              } else {
                                 // Thicker lines take the longer axis as length; a zero length
                                 // draws nothing, which also keeps the divisions below from
                                 // dividing by 0.
                                 int absWidth = widget.width * 432045399 >= 0 ? widget.width * 432045399 : -(widget.width * 432045399);
                                 int absHeight = widget.height * 1230511175 >= 0 ? widget.height * 1230511175 : -(widget.height * 1230511175);
                                 int length = absWidth;
                                 if(length < absHeight) {
                                    length = absHeight;
                                 }

                                 if(length != 0) {
                                    // thick lines are drawn as two triangles around the perpendicular offset
                                    int stepX = (widget.width * 432045399 << 16) / length;
                                    int stepY = (widget.height * 1230511175 << 16) / length;
                                    // Negating one component turns the direction into a
                                    // perpendicular, and shifting by 17 takes half of lineWidth in
                                    // the 16-bit scaled unit. Example: width 10, height 0 and
                                    // lineWidth 4 give stepX -65536 and stepY 0, so perpY1 and
                                    // perpY2 are both -2 and the corners lie 2 pixels on each side
                                    // of the line.
                                    if(stepY <= stepX) {
                                       stepX = -stepX;
                                    } else {
                                       stepY = -stepY;
                                    }

                                    int perpX1 = widget.lineWidth * 301654713 * stepY >> 17;
                                    int perpX2 = stepY * (widget.lineWidth * 301654713) + 1 >> 17;
                                    int perpY1 = widget.lineWidth * 301654713 * stepX >> 17;
                                    int perpY2 = stepX * (widget.lineWidth * 301654713) + 1 >> 17;
                                    int cornerX1 = x + perpX1;
                                    int cornerX2 = x - perpX2;
                                    int cornerX3 = widget.width * 432045399 + x - perpX2;
                                    int cornerX4 = widget.width * 432045399 + x + perpX1;
                                    int cornerY1 = y + perpY1;
                                    int cornerY2 = y - perpY2;
                                    int cornerY3 = y + widget.height * 1230511175 - perpY2;
                                    int cornerY4 = widget.height * 1230511175 + y + perpY1;
                                    // The quad is filled as triangles 1-2-3 and 1-3-4.
                                    Rasterizer.triangleA(cornerX1, cornerX2, cornerX3);
                                    Rasterizer.fillTriangle(cornerY1, cornerY2, cornerY3, cornerX1, cornerX2, cornerX3, widget.color * -1450598921);
                                    Rasterizer.triangleA(cornerX1, cornerX3, cornerX4);
                                    Rasterizer.fillTriangle(cornerY1, cornerY3, cornerY4, cornerX1, cornerX3, cornerX4, widget.color * -1450598921);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Delegates to hasFile with the same names, so it reports availability and may request a
    * prefetch but never decodes.
    */
   public boolean tryLoadNamed(String groupName, String fileName, int dummy) {
      return this.hasFile(groupName, fileName, dummy);
   }
}
