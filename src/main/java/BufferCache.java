/**
 * An archive whose groups come from the disk cache when present and valid, and otherwise from the
 * update server.
 */
public class BufferCache extends Archive {

   /**
    * This is the disk store for the archive's groups; when it is null, prefetch always asks the
    * server.
    */
   DiskCache diskCache;
   /**
    * This is the disk store that holds reference tables; when it is null, loadIndex asks the
    * server for the table straight away.
    */
   DiskCache masterDisk;
   /**
    * The index keys this archive's slot in ResourceCache.handlers and its entry in the master
    * table.
    */
   int index;
   boolean priority;

   // what is known of each group: 0 nothing, 1 a disk read is queued, 2 the disk lacks it, 3 held
   byte[] groupStates;
   // the reference table: its checksum from the master table, and 0 nothing, 1 read from the
   // disk, 2 asked of the server, 3 loaded
   int tableCrc;
   int tableState;

   public BufferCache(DiskCache diskCache, DiskCache masterDisk, int index, boolean discardPacked, boolean consumeOnRead, boolean priority) {
      super(discardPacked, consumeOnRead);
      this.diskCache = diskCache;
      this.masterDisk = masterDisk;
      this.index = index;
      this.priority = priority;
      // Registering under index makes this archive reachable through ResourceCache.handlers.
      ResourceCache.handlers[index] = this;
      // If the master table is not held yet, it is requested, and this archive's own table is not
      // loaded here.
      if(Js5Index.buffer == null) {
         // the master table: two ints per archive, read by client.readPackets
         PacketBuffer.requestFile(null, 255, 255, 0, (byte)0, true, -1);
      } else {
         // Each archive's entry is 8 bytes starting at offset 5, so index 2 reads from offset 21;
         // position is stored multiplied.
         Js5Index.buffer.position = (5 + index * 8) * -1225019989;
         this.loadIndex(Js5Index.buffer.readInt((byte)0), Js5Index.buffer.readInt((byte)0), -371369858);
      }
   }

   // the reference table's checksum and version as the update server announces them; the table
   // holds its version, so a copy on the disk that matches the checksum matches the version too
   void loadIndex(int crc, int version, int unused) {
      // When there is a master disk, the disk copy is tried first; onLoaded falls back to the
      // server if that copy is missing or its checksum differs.
      this.tableCrc = crc;
      if(this.masterDisk != null) {
         this.tableState = 1;
         SystemInfo.queueEvent(this.index, this.masterDisk, this, 2003344036);
      } else {
         this.requestTable();
      }
   }

   void requestTable() {
      this.tableState = 2;
      PacketBuffer.requestFile(this, 255, this.index, this.tableCrc, (byte)0, true, -1);
   }

   // the reference table is decoded; every group starts unknown
   void tableLoaded(byte[] data) {
      this.load(data, (byte)0);
      this.groupStates = new byte[this.groupData.length];
      this.tableState = 3;
   }

   // a group (or, for archive 255, a reference table) received from the update server
   void receive(int group, byte[] data, boolean referenceTable, boolean priorityResponse, int unused) {
      // A group that arrives before the table is loaded is dropped, because no version is known
      // for it yet.
      if(referenceTable) {
         // Once the table is loaded, a late or repeated response for it is ignored.
         if(this.tableState == 3) {
            return;
         }

         if(this.masterDisk != null) {
            // The received table is written to the master disk so that a later start can read it
            // from there.
            CacheWorker.queueWrite(this.index, data, this.masterDisk, this);
         }

         this.tableLoaded(data);
      } else if(this.tableState == 3) {
         // the request left two bytes after the container: the group's version goes there, so a
         // copy read back from the disk can be checked against the reference table
         int length = data.length - 2;
         // Version 0x0102, for example, is stored as the bytes 0x01 and 0x02.
         data[length] = (byte)(this.versions[group] >> 8);
         data[length + 1] = (byte)this.versions[group];
         if(this.diskCache != null) {
            CacheWorker.queueWrite(group, data, this.diskCache, this);
         }

         // Memory keeps only the container, without the two version bytes.
         this.groupData[group] = java.util.Arrays.copyOf(data, length);
         this.groupStates[group] = 3;
      }
   }

   // a group read from the disk cache, or null when the disk holds none
   void onLoaded(int fileId, int group, byte[] data, boolean fromNetwork, byte unused) {
      // A reply counts as the table read only while tableState is 1 and fileId matches the master
      // disk's store id.
      if(this.tableState == 1 && fileId == this.masterDisk.storeId * -494819407) {
         // A copy whose CRC differs from tableCrc, or that fails to decode, is discarded, and the
         // table is then requested from the server.
         if(data != null && GameUtils.crc32(data, 0, data.length, 1627275971) == this.tableCrc) {
            try {
               this.tableLoaded(data);
               return;
            } catch (RuntimeException e) {
               ;
            }
         }

         this.requestTable();
      } else if(this.tableState == 3 && this.groupStates[group] == 1) {
         // length leaves out the two trailing version bytes; a null read gives -1, which fails the
         // test below.
         int length = data == null ? -1 : data.length - 2;
         // A usable copy needs at least 5 bytes, the expected CRC and a matching 16-bit version;
         // version 0x10203 is compared as 0x0203.
         if(length >= 5 && GameUtils.crc32(data, 0, length, 1627275971) == this.checksums[group] && ((data[length] & 255) << 8 | data[length + 1] & 255) == (this.versions[group] & 65535)) {
            this.groupData[group] = java.util.Arrays.copyOf(data, length);
            this.groupStates[group] = 3;
         } else {
            // missing or stale on the disk: fetched from the server
            this.groupStates[group] = 2;
            // State 2 is set first so that prefetch goes to the server instead of queueing another
            // disk read.
            this.prefetch(group, 7429705);
         }
      }
   }

   // how much of the archive is held, in percent: reference table first, then groups
   int referencePercent(int unused) {
      if(this.tableState == 3) {
         return 100;
      } else {
         return this.tableState == 2 ? responsePercent((long)(16711680 + this.index)) : 0;
      }
   }

   // how far the response now being read for key has come, 0 for any other key
   static int responsePercent(long key) {
      if(Network.currentRequest == null || Network.currentRequest.key != key || Js5Response.buffer == null) {
         return 0;
      } else {
         // Scaling by 99 keeps a read in progress below 100, and only a loaded table reports 100;
         // position is stored multiplied.
         int total = Js5Response.buffer.buffer.length - Network.currentRequest.kind;
         return Js5Response.buffer.position * 1226433795 * 99 / total;
      }
   }

   int loadedPercent(int unused) {
      if(this.tableState != 3) {
         return 0;
      } else if(this.groupIds.length == 0) {
         return 100;
      } else {
         int held = 0;

         for(int i = 0; i < this.groupIds.length; ++i) {
            // Held groups are counted against groupIds, so 3 held out of 4 gives 75.
            if(this.groupStates[this.groupIds[i]] == 3) {
               ++held;
            }
         }

         return held * 100 / this.groupIds.length;
      }
   }

   // drops what is held of a group; a later read fetches it again
   @Override
   void onGroupReady(int group, int dummy) {
      // Out-of-range groups, and any call before the table is loaded, are ignored.
      if(this.tableState == 3 && group >= 0 && group < this.groupData.length) {
         this.groupData[group] = null;
         // The group's unpacked files are cleared as well.
         if(this.fileData[group] != null) {
            this.clearGroup(group, -1);
         }

         if(this.groupStates[group] == 3) {
            // Only a held group goes back to 0; a group that is queued, or known missing from the
            // disk, keeps its state.
            this.groupStates[group] = 0;
         }
      }
   }

   // starts loading a group that is not held: from the disk first, else from the server
   @Override
   void prefetch(int group, int dummy) {
      if(this.tableState == 3 && this.groupData[group] == null) {
         // State 2 skips the disk, which is known to lack the group or to hold a bad copy of it.
         if(this.diskCache != null && this.groupStates[group] != 2) {
            // A group already queued in state 1 is not queued a second time.
            if(this.groupStates[group] != 1) {
               this.groupStates[group] = 1;
               SystemInfo.queueEvent(group, this.diskCache, this, 2003344036);
            }
         } else {
            // The server request carries the group's CRC from the reference table.
            PacketBuffer.requestFile(this, this.index, group, this.checksums[group], (byte)2, this.priority, -1);
         }
      }
   }

   /**
    * An extended component's option (menu actions 57 and 1007, option index plus one): the
    * component's option event runs its script, the option's index in the event (Clock.OPTION).
    */
   static void invokeOption(int option, int componentId, int childIndex, int itemId, String target, byte unused) {
      // Nothing runs when the component or its option listener is missing.
      Widget2 widget = ComponentOption.getChild(componentId, childIndex, 0);
      if(widget != null && widget.opListener != null) {
         ScriptEvent event = new ScriptEvent();
         event.target = widget;
         // count carries the option number into the event.
         event.count = option;
         event.argsList = widget.opListener;
         GameCanvas.dispatchEvent(event, 0);
      }
   }
}
