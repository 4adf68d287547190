/*
 * Writes one or two file paths to a store, opens a preferences store by trying a local file, then
 * a shared one, then the local one again, reports whether music is ready, and removes a friend
 * from the client's list while writing an outgoing message that names them. Instances store the
 * index, version and capacity values given to the constructor. The static methods use only the
 * files passed in and the client's global state.
 */
import java.io.File;
import java.io.IOException;

public final class FlagChecker extends BaseLink
  {
    FlagChecker parentStore;
    boolean dirty;
    int capacity;
    SceneClickHandler sceneTiles;
    int version;
    public static final int MAX_RETRIES = 154;
    WorldUtil worldUtil;
    int offset;
    boolean closed;
    int[] pendingIds;
    int bufferSize;
    int readPos;
    boolean writePending;
    public static final int DEFAULT_TIMEOUT = 155;
    int index;
    int count;
    int errorCode;
    FloorDecorTile[] slots = new FloorDecorTile[5];
    int flagMask;
    GroundTile cursor;
    int tempIndex;
    int hash;
    BitFlags listener;
    CacheRecord cacheRef;
    WallDecorTile fileHandle;
    
    /**
     * Writes a record to Environment.pathsFile: a byte 3, a byte that is 1 only when secondFile is
     * given, the first path, then the second path if present. file must be non-null because its
     * path is always read. An IOException from opening, writing or closing is printed and not
     * rethrown, so callers cannot tell whether the record was saved.
     */
    static void writeFilePair(File file, File secondFile, byte unused) {
        try {
            RandomAccessStore store = new RandomAccessStore(Environment.pathsFile, "rw", 10000L);
            PacketBuffer buffer = new PacketBuffer(500);

            buffer.writeByte(3, 253071650);
            buffer.writeByte(secondFile != null ? 1 : 0, -74166282);
            buffer.writeCharSequence(file.getPath(), 1043985318);
            if (null != secondFile)
                buffer.writeCharSequence(secondFile.getPath(), -804559588);
            try {
                store.write(buffer.buffer, 0, buffer.position * 1226433795, -1906835685);
            } finally {
                store.close(-752682472);
            }
        } catch (IOException exception)
          {
            exception.printStackTrace();
          }
      }
    
    FlagChecker(int indexValue, int versionValue, int capacityValue)
      {
        pendingIds = new int[5];
        bufferSize = 0;
        // index and tempIndex are both set from indexValue through one chained assignment.
        tempIndex = (index = indexValue * -723396981) * 1927954029;
        version = versionValue * -1130832475;
        capacity = capacityValue * -1620067439;
      }
   
    /**
     * Tries, in order: the local file if it exists, the shared file if it exists and skipShared is
     * false, then the local file again whether or not it exists. A failed open falls through to
     * the next choice; only the last failure escapes, as a RuntimeException without a cause.
     */
    public static RandomAccessStore openPreferences(String suffix, String gameName, boolean skipShared, int unused) {
        File localFile = new File(TimestampComparator.cacheFile, "preferences" + suffix + ".dat");

        if (localFile.exists()) {
            try {
                return new RandomAccessStore(localFile, "rw", 10000L);
            } catch (IOException exception) {
            }
          }

        String buildSuffix = "";

        // The value tested here picks the suffix: 33 gives "_rc", 34 gives "_wip", anything else
        // none. For example, suffix "1" with 34 gives a shared name ending in
        // "_preferences1_wip.dat".
        if (ClanMember.pendingCount * -132535183 == 33) {
            buildSuffix = "_rc";
        } else if (ClanMember.pendingCount * -132535183 == 34) {
            buildSuffix = "_wip";
        }

        File sharedFile = new File(Browser.url, "jagex_" + gameName + "_preferences" + suffix + buildSuffix + ".dat");

        if (!skipShared && sharedFile.exists()) {
            try {
                return new RandomAccessStore(sharedFile, "rw", 10000L);
            } catch (IOException exception) {
            }
          }

        try {
            return new RandomAccessStore(localFile, "rw", 10000L);
        } catch (IOException exception) {
            throw new RuntimeException();
        }
      }
    
    /**
     * Ready at once while musicState tests non-zero; otherwise the MIDI player decides.
     */
    public static boolean isReady(int unused) {
        if (SoundSystem.musicState * -618408037 != 0) {
            return true;
        }

        return SoundSystem.midiPlayer.isPlaying(1175424416);
      }
    
    /**
     * Names starting with "#" must match the stored name exactly; other names match after both
     * pass through sanitizeName. Only the first match is removed.
     */
    static final void removeFriend(String name, byte unused) {
        if (null == name)
            return;

        String cleanName = TextUtil.sanitizeName(name, client.nameFormat, -375034007);

        if (cleanName == null) {
            return;
        }

        for (int index = 0; index < client.friendCount * 625444217; ++index) {
            String entryName = client.friends[index].name;
            String cleanEntryName = TextUtil.sanitizeName(entryName, client.nameFormat, -375034007);
            boolean matches = false;

            if ((name == null) || null == entryName) {
                matches = false;
            } else if (!name.startsWith("#") && !entryName.startsWith("#")) {
                matches = cleanName.equals(cleanEntryName);
            } else {
                matches = name.equals(entryName);
            }

            if (matches) {
                // The count changes before the shift, so the shift bound already uses the new
                // count; each later entry moves down one slot.
                client.friendCount += 19868471;
                for (int shift = index; shift < 625444217 * client.friendCount; ++shift) {
                    client.friends[shift] = client.friends[1 + shift];
                }

                // Records the tick of the change, then writes opcode 240, a length byte of
                // name.length() + 1 and the name as given, not its sanitized form.
                client.friendsUpdateCycle = 523391975 * client.loopTick;
                client.outBuffer.writeOpcode(240, -716941601);
                client.outBuffer.writeByte(name.length() + 1, -735616782);
                client.outBuffer.writeString(name, -1131594203);
                return;
            }
        }
    }
}
