/*
 * Supplies rows from an archive and hosts several client helpers: a terrain level from noise, the
 * minimap arrow or dot, a chat relay, dirty-rectangle marking and the login handshake. getRow
 * loads rows on demand and keeps them in a queue ordered by use, and a load counter decides when a
 * new load evicts the oldest row. tickEntries animates only the rows fetched since its last call.
 * setScale and clearEntries drop every loaded row. handleConnection is called repeatedly and moves
 * loginStep, which persists in client fields, from opening the socket through the key exchange to
 * the first game packet.
 */
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Iterator;


/**
 * Row source over an archive: entry definitions are decoded once in the constructor, row data is
 * loaded on demand, and the queue keeps loaded entries most recently used first.
 */
public class TextureProvider implements TextureLoader
{
    /**
     * Loaded entries, most recently used first. Every hit moves an entry to the front, and
     * eviction takes from the back.
     */
    NodeList queue;
    /**
     * The budget that the constructor and clearEntries copy into frameDelay.
     */
    int baseDelay;
    /**
     * The archive row data is loaded from: the constructor's second archive, not the one holding
     * the definitions.
     */
    Archive store;
    /**
     * Counts loads until eviction starts; clearEntries restores it from baseDelay.
     */
    int frameDelay;
    LoaderEntry[] entries;
    static CacheEntry[] pool;
    /**
     * Passed to every load, so loaded rows depend on it; setScale changes it and drops them.
     */
    double scale;
    static final int DEFAULT_LEVEL = 19;
    /**
     * Passed to every load and tested by canLoad.
     */
    int quality;
    public static final int STATE_LIMIT = 184;

    @Override
    public int[] getRow(int index, byte unused)
    {

        // index must lie within entries; an empty slot or a failed load yields null rather than an
        // exception.
        LoaderEntry entry = this.entries[index];

        int[] row;
        if (null != entry)
        {
            // Already loaded: moving the entry to the queue front keeps it from eviction, and used
            // lets tickEntries animate it.
            if (null != entry.data)
            {
                // A hit neither touches frameDelay nor evicts anything.
                queue.addFirst(entry);
                entry.used = true;
                return entry.data;
            }
            // Each load gets the current scale, quality and store. A failed load leaves the entry
            // out of the queue and returns null, so the next call tries again.
            if (entry.load(this.scale, this.quality * 1833032059, store))
            {
                // Once frameDelay reaches zero, every further load resets the queue tail, the
                // least recently used entry; until then frameDelay is stepped instead of evicting.
                if (this.frameDelay * -854395115 == 0)
                {
                    ((LoaderEntry) this.queue.removeLast()).reset();
                }
                else
                {
                    this.frameDelay += 346644419;
                }
                // The new entry is queued after any eviction, so it is never the one its own load
                // evicts.
                this.queue.addFirst(entry);
                entry.used = true;
                row = entry.data;
                return row;
            }
        }
        return null;
    }

    @Override
    public boolean isLoaded(int i)
    {
        // Unlike getCount, this does not guard against an empty slot, so entries[i] must exist.
        return this.entries[i].ready;
    }

    @Override
    public int getCount(int index, byte unused)
    {

        // Empty slots count as zero.
        return null != this.entries[index] ? this.entries[index].count : 0;
    }

    @Override
    public boolean isReady(int i, short s)
    {
        // Gives the same answer as isLoaded, and likewise needs a non-null slot; s is ignored.
        return this.entries[i].ready;
    }

    public TextureProvider(Archive store1, Archive store2, int baseDelay, double scale, int quality)
    {
        this.queue = new NodeList();
        this.frameDelay = 0;
        this.scale = 1.0;
        this.quality = 722393472;
        // store1 supplies the entry definitions from group 0; store2 is kept for loading row data
        // later.
        this.store = store2;
        this.baseDelay = baseDelay * -1814071927;
        // frameDelay starts from baseDelay, the same value clearEntries restores.
        this.frameDelay = this.baseDelay * 1563368469;
        this.scale = scale;
        this.quality = quality * 1649810867;
        // Only the ids present in group 0 are listed, possibly with gaps between them.
        int[] files = store1.getFileIds(0, (byte) 3);
        int fileCount = files.length;
        // The array is indexed by file id, so any id without a file leaves a null slot.
        this.entries = new LoaderEntry[store1.getFileCount(0, -1206124695)];
        for (int i = 0; i < fileCount; i++)
        {
            // Each definition is decoded from its own file's bytes through a fresh PacketBuffer.
            PacketBuffer src = new PacketBuffer(store1.getFile(0, files[i], -2117709718));
            this.entries[files[i]] = new LoaderEntry(src);
        }

    }

    @Override
    public boolean canLoad(int i, int i1)
    {
        // Both arguments are ignored; only one quality setting allows loading.
        return this.quality * 1833032059 == 64;
    }

    /**
     * Releases every loaded row and starts a fresh queue with the full frameDelay budget; the
     * entry definitions stay.
     */
    public void clearEntries(int i)
    {
        for (int j = 0; j < this.entries.length; ++j)
        {
            if (null != this.entries[j])
            {
                this.entries[j].reset();
            }
        }
        // A new list replaces the old one; every entry it held has already been reset above.
        this.queue = new NodeList();
        this.frameDelay = this.baseDelay * 1563368469;
    }

    public void setScale(double scale)
    {
        // Rows depend on scale, so changing it discards all loaded data.
        this.scale = scale;
        this.clearEntries(-259455815);
    }

    static final int computeLevel(int x, int y, byte unused)
    {
        // Three octaves of height noise, each centred on zero by subtracting 128; the shifted
        // coordinates make the octaves sample different points.
        int noise1 = TileInterpolator.interpolateHeight(45365 + x, 91923 + y, 4, (byte) -72) - 128;
        // Subtraction binds before >>, so the centred value is halved, and quartered on the next
        // line: a sample of 200 gives 72 >> 1 = 36.
        int noise2 = TileInterpolator.interpolateHeight(10294 + x, 37821 + y, 2, (byte) 0) - 128 >> 1;
        int noise3 = TileInterpolator.interpolateHeight(x, y, 1, (byte) -50) - 128 >> 2;
        // Scaled by 0.3 and raised by 35, then clamped to 10..60. All samples at 128 give 35; all
        // at 255 give 127 + 63 + 31 = 221, 0.3 * 221 = 66, plus 35 is 101, clamped to 60.
        int level = (int) (0.3 * (noise1 + noise2 + noise3)) + 35;
        if (level < 10)
        {
            level = 10;
        }
        else if (level > 60)
        {
            level = 60;
        }
        return level;
    }

    public void tickEntries(int time, int unused)
    {
        for (int entryIndex = 0; entryIndex < this.entries.length; ++entryIndex)
        {
            LoaderEntry entry = this.entries[entryIndex];
            // Only entries with nonzero speed that were fetched since the last tick animate;
            // clearing used skips idle rows next time.
            if (null != entry && entry.speed != 0)
            {
                if (entry.used)
                {
                    entry.animate(time);
                    entry.used = false;
                }
            }
        }

    }

    static final void drawMarker(int x, int y, int dx, int dy, Sprite target, int unused)
    {
        // The squared distance avoids a square root: dx 40 and dy 60 give 1600 + 3600 = 5200,
        // inside the arrow band.
        int distanceSq = dy * dy + dx * dx;
        // Between 65 and 300 units away (4225 = 65 * 65, 90000 = 300 * 300) an arrow points toward
        // the target; nearer or farther, a dot is drawn instead.
        if (distanceSq > 4225 && distanceSq < 90000)
        {
            // & 2047 keeps the summed angle in 0..2047 for the sine and cosine tables.
            int angleIndex = client.cameraYaw * -1898854141 + client.minimapAngleOffset * 633858349 & 2047;
            int sin = TrigTables.sine[angleIndex];
            int cos = TrigTables.cosine[angleIndex];
            // Dividing by 256 plus the zoom term shrinks the rotation vector as that term grows.
            int sinScaled = sin * 256 / (256 + -844428383 * client.minimapZoom);
            int cosScaled = cos * 256 / (client.minimapZoom * -844428383 + 256);
            // Rotates (dx, dy) by the camera angle; addition binds before >> 16, so each rotated
            // sum loses its 16 fixed-point bits.
            double angle = Math.atan2(sinScaled * dy + cosScaled * dx >> 16, cosScaled * dy - sinScaled * dx >> 16);
            // The arrow rides an ellipse with horizontal radius 63 and vertical radius 57 around a
            // fixed point of the map.
            int markerX = (int) (63.0 * Math.sin(angle));
            int markerY = (int) (57.0 * Math.cos(angle));
            // The sprite is drawn 20 by 20 with its pivot at 15,15, at x + 88 + markerX and y + 63
            // - markerY. markerY is subtracted because screen y grows downward, so angle 0 gives
            // markerX 0 and markerY 57, drawn at (x + 88, y + 6).
            Resources.arrowSprite.drawRotated(markerX + 94 + x + 4 - 10, 83 + y - markerY - 20, 20, 20, 15, 15, angle, 256);
        }
        else
        {
            // Outside the band the dot gets the same position, offsets and target sprite
            // unchanged.
            Player.drawMinimapDot(x, y, dx, dy, target, (byte) -4);
        }

    }

    static void sendMessage(int type, String message, String sender, int unused)
    {
        // Passes null as the fourth argument of addMessage.
        ChatLog.addMessage(type, message, sender, null, -960081853);
    }

    /** Flags every stored rectangle that overlaps the given area. */
    static final void markDirty(int x, int y, int width, int height, byte unused)
    {
        // The overlap tests are strict, so rectangles that only share an edge stay clean: a
        // rectangle at x 0 with width 10 does not touch an area starting at x 10.
        for (int i = 0; i < client.rectCount * 1460954725; i++)
        {
            if (client.rectX[i] + client.rectWidth[i] > x && client.rectX[i] < x + width
                    && client.rectHeight[i] + client.rectY[i] > y && client.rectY[i] < y + height)
            {
                client.rectDirty[i] = true;
            }
        }
    }

    /**
     * Login state machine: each step falls through to the next check, so several steps can
     * complete in one call, while the steps checked as 8 and 10 always return.
     */
    static final void handleConnection(int unused) {
        // Every step runs inside this try, so an IOException from any read or write in any step
        // goes to the retry handler at the end.
        try {
            // Fresh start: closes any earlier connection and clears the pending socket request and
            // the login timer.
            if(client.loginStep * 1880137141 == 0) {
                if(HuffmanCodec.sharedArchive != null) {
                    HuffmanCodec.sharedArchive.close((byte)-67);
                    HuffmanCodec.sharedArchive = null;
                }

                LoginConnection.socketRequest = null;
                client.connectionReady = false;
                client.loginTimer = 0;
                client.loginStep = -346085219;
            }

            if(client.loginStep * 1880137141 == 1) {
                // The socket request completes over later calls: status 2 is failure, status 1
                // carries the connected Socket, and anything else falls through to the timeout
                // check.
                if(null == LoginConnection.socketRequest) {
                    // The port comes from EntryList.counter, which the timeout and I/O handlers
                    // switch between the primary and the secondary port.
                    LoginConnection.socketRequest = SpotAnimationType.pendingRequest.openSocket(EntityUpdater.tag, EntryList.counter * -1635227941, (byte)1);
                }

                // Status 2 becomes an IOException, so a failed open takes the same retry path as a
                // socket error.
                if(LoginConnection.socketRequest.status == 2) {
                    throw new IOException();
                }

                if(LoginConnection.socketRequest.status == 1) {
                    // Every later read and write in this method goes through this connection
                    // object.
                    HuffmanCodec.sharedArchive = new BufferedConnection((Socket)LoginConnection.socketRequest.result, SpotAnimationType.pendingRequest);
                    // Clearing the request lets a later attempt open a fresh one.
                    LoginConnection.socketRequest = null;
                    client.loginStep = -692170438;
                }
            }

            if(client.loginStep * 1880137141 == 2) {
                // Sends the single byte 14 and clears inBuffer for the reply.
                client.secureBuffer.position = 0;
                // secureBuffer is reused for this one request byte; the RSA step rewinds it again
                // before use.
                client.secureBuffer.writeByte(14, -574897216);
                HuffmanCodec.sharedArchive.write(client.secureBuffer.buffer, 0, 1, -2106139793);
                client.inStream.position = 0;
                client.loginStep = -1038255657;
            }

            if(client.loginStep * 1880137141 == 3) {
                if(null != AudioEngine.engine) {
                    AudioEngine.engine.refreshBuffer((byte)-95);
                }

                if(null != SecondaryAudio.engine) {
                    SecondaryAudio.engine.refreshBuffer((byte)-79);
                }

                // Unlike the steps checked from 6 on, this step reads without checking available
                // first. Both audio engines, when present, are refreshed just before and just
                // after the read.
                int response = HuffmanCodec.sharedArchive.readByte((byte)1);
                if(null != AudioEngine.engine) {
                    AudioEngine.engine.refreshBuffer((byte)-2);
                }

                if(null != SecondaryAudio.engine) {
                    SecondaryAudio.engine.refreshBuffer((byte)-105);
                }

                // A nonzero reply ends this attempt through LoginErrors.
                if(response != 0) {
                    LoginErrors.handleResponse(response, (byte)-20);
                    return;
                }

                client.inStream.position = 0;
                client.loginStep = -1730426095;
            }

            if(client.loginStep * 1880137141 == 5) {
                // Four random session keys, each in 0..99999998; they travel inside the RSA block
                // and later seed both stream ciphers.
                int[] keys = new int[4];
                SecureRandom random = new SecureRandom();
                keys[0] = random.nextInt(99999999);
                keys[1] = random.nextInt(99999999);
                keys[2] = random.nextInt(99999999);
                keys[3] = random.nextInt(99999999);
                // RSA block layout: a leading 1, the view value, the four keys, credential data
                // chosen by view type, then statusExtra.
                client.secureBuffer.position = 0;
                client.secureBuffer.writeByte(1, -850466858);
                client.secureBuffer.writeByte(LoginScreen.loginMode.getValue(-1249451815), -1306690371);
                client.secureBuffer.writeInt(keys[0], 502179577);
                client.secureBuffer.writeInt(keys[1], 1131526047);
                client.secureBuffer.writeInt(keys[2], 186164116);
                client.secureBuffer.writeInt(keys[3], -712867616);
                switch(LoginScreen.loginMode.type * 1167942593) {
                    case 0:
                    case 1:
                        client.secureBuffer.writeLong(FileCacheRegistry.activeCount * 730744301);
                        client.secureBuffer.position -= 1830132649;
                        break;
                    case 2:
                        client.secureBuffer.position -= 1210225320;
                        break;
                    case 3:
                        // Type 3 sends the token remembered under the hash of statusFooter, stored
                        // by the step checked as 9.
                        client.secureBuffer.writeInt((Integer)Bzip2Decoder.cache.entries.get(TextUtil.hashString(LoginScreen.username, 954392674)), -2025810987);
                        client.secureBuffer.position -= 605112660;
                        break;
                    default:
                        break;
                }

                // The password is the last field inside the RSA block, so the RSA encryption
                // covers it.
                client.secureBuffer.writeString(LoginScreen.password, -611023767);
                // Only the bytes written into secureBuffer are RSA-encrypted; its resulting
                // position bounds the copy into outBuffer.
                client.secureBuffer.encryptRsa(SecurityConfig.exponent, SecurityConfig.modulus, 1881244140);
                client.outBuffer.position = 0;
                // gameState 40 sends 18 instead of 16 as the first byte. In the same state, reply
                // 15 below resets the client.
                if(client.gameState * -2035261693 == 40) {
                    client.outBuffer.writeByte(18, -482513489);
                } else {
                    client.outBuffer.writeByte(16, -1912659564);
                }

                // Zero placeholder for the size, patched by writeSizeShort once the length is
                // known; sizeStart marks where the counted bytes begin.
                client.outBuffer.writeShort(0, -223156484);
                int sizeStart = client.outBuffer.position * 1226433795;
                // The int 68 is written before the RSA bytes and counts toward the size.
                client.outBuffer.writeInt(68, 938847197);
                client.outBuffer.writeByteArray(client.secureBuffer.buffer, 0, client.secureBuffer.position * 1226433795, 381187669);
                // XTEA covers only the bytes from encryptStart on, leaving the RSA block before it
                // as written.
                int encryptStart = client.outBuffer.position * 1226433795;
                client.outBuffer.writeString(LoginScreen.username, -630363694);
                // lowMemory is sent as one byte, 1 or 0.
                client.outBuffer.writeByte(client.lowMemory?1:0, -396439952);
                ClientInfo.writeTo(client.outBuffer, -1353179315);
                // The buffer is sized by getSize, and its whole array is copied whatever write
                // filled, so write must fill exactly that many bytes.
                PacketBuffer info = new PacketBuffer(Environment.hardwareInfo.getSize(-1949766350));
                Environment.hardwareInfo.write(info, (byte)61);
                client.outBuffer.writeByteArray(info.buffer, 0, info.buffer.length, -386488070);
                // Sixteen archive checksums in a fixed order; each one is identified by its
                // position, so the order must not change.
                client.outBuffer.writeInt(AudioArchives.animationArchive.checksum * 1256786263, 478402293);
                client.outBuffer.writeInt(GameCanvas.sprite.checksum * 1256786263, -1057136694);
                client.outBuffer.writeInt(SynthVoice.instanceCache.checksum * 1256786263, 773486517);
                client.outBuffer.writeInt(LocationKind.sceneCache.checksum * 1256786263, 1448059564);
                client.outBuffer.writeInt(AudioArchives.effectArchive.checksum * 1256786263, 1994864694);
                client.outBuffer.writeInt(RegionState.mapArchive.checksum * 1256786263, -1531883088);
                client.outBuffer.writeInt(ClanMember.pendingHandler.checksum * 1256786263, -1658156347);
                client.outBuffer.writeInt(ActorState.sharedCache.checksum * 1256786263, 1075203704);
                client.outBuffer.writeInt(GameUtils.textureCache.checksum * 1256786263, -545634389);
                client.outBuffer.writeInt(Mob.gameCache.checksum * 1256786263, -1336594070);
                client.outBuffer.writeInt(DynamicObject.reservedCache.checksum * 1256786263, 1835855871);
                client.outBuffer.writeInt(GameUtils2.jingleArchive.checksum * 1256786263, -838741759);
                client.outBuffer.writeInt(ScriptArchiveRef.scriptArchive.checksum * 1256786263, 75779444);
                client.outBuffer.writeInt(SubInterface.store.checksum * 1256786263, 1994845726);
                client.outBuffer.writeInt(AudioArchives.sampleArchive.checksum * 1256786263, -1798291667);
                client.outBuffer.writeInt(AudioArchives.patchArchive.checksum * 1256786263, 2127320406);
                // Must follow every payload write and precede the size patch and the send, so the
                // encrypted range ends at the final position.
                client.outBuffer.encryptXtea(keys, encryptStart, client.outBuffer.position * 1226433795, 1203851965);
                // The size counts every byte after the short placeholder: if 300 bytes follow
                // sizeStart, the short holds 300.
                client.outBuffer.writeShortAt(client.outBuffer.position * 1226433795 - sizeStart, 1535352871);
                // One write sends the whole packet, from offset 0 to the final position.
                HuffmanCodec.sharedArchive.write(client.outBuffer.buffer, 0, client.outBuffer.position * 1226433795, -2106139793);
                // secureBuffer's cipher is seeded with the keys as sent, inBuffer's with each key
                // plus 50, so the two directions differ: key 1000 seeds the inbound cipher with
                // 1050.
                client.outBuffer.seedCipher(keys, 2124922847);

                for(int i = 0; i < 4; i++) {
                    keys[i] += 50;
                }

                client.inStream.seedCipher(keys, 445759031);
                client.loginStep = -2076511314;
            }

            // Waits for a reply byte, so this step polls across calls.
            if(client.loginStep * 1880137141 == 6 && HuffmanCodec.sharedArchive.available((byte)1) > 0) {
                int response = HuffmanCodec.sharedArchive.readByte((byte)1);
                // Reply 21 (only in gameState 20) and reply 2 each lead to their own next step; 15
                // in gameState 40 resets the client.
                if(response == 21 && client.gameState * -2035261693 == 20) {
                    // In any state other than gameState 20, reply 21 goes on to LoginErrors like
                    // any other unlisted reply.
                    client.loginStep = 1872370763;
                } else if(response == 2) {
                    client.loginStep = 1180200325;
                } else {
                    if(response == 15 && client.gameState * -2035261693 == 40) {
                        ClientException.resetClientState(1977493259);
                        return;
                    }

                    // Reply 23 restarts the login while retries is below 1; any other reply, or a
                    // 23 after that, is reported through LoginErrors.
                    if(response != 23 || client.retries * 1873264415 >= 1) {
                        LoginErrors.handleResponse(response, (byte)-2);
                        return;
                    }

                    client.retries -= 1853686561;
                    // Step 0 on the next call closes the current connection and starts over, and
                    // the retry counted above stops a second 23 from doing the same.
                    client.loginStep = 0;
                }
            }

            if(client.loginStep * 1880137141 == 7 && HuffmanCodec.sharedArchive.available((byte)1) > 0) {
                // The wait length is the server's byte plus 3.
                client.waitTicks = (HuffmanCodec.sharedArchive.readByte((byte)1) + 3) * -369260228;
                client.loginStep = 1526285544;
            }

            if(client.loginStep * 1880137141 == 8) {
                // Zeroing loginTimer gives the restart after the wait a full timeout.
                client.loginTimer = 0;
                // The remaining wait is shown divided by 60; this step returns on every call until
                // waitTicks runs out, then restarts the login.
                Actor.setLinks(LoginText.waitLine1, LoginText.waitLine2, client.waitTicks * -1570318783 / 60 + LoginText.waitPrefix, 309050215);
                if((client.waitTicks -= 1640249793) * -1570318783 <= 0) {
                    client.loginStep = 0;
                }

                return;
            }

            // Needs all 13 bytes first: the token flag, 4 token bytes, rights, flagged, 2 index
            // bytes, zapState, 1 opcode byte and 2 size bytes.
            if(client.loginStep * 1880137141 == 9 && HuffmanCodec.sharedArchive.available((byte)1) >= 13) {
                boolean hasToken = HuffmanCodec.sharedArchive.readByte((byte)1) == 1;
                // The four token bytes are read even when hasToken is false, so the reply always
                // takes exactly 13 bytes.
                HuffmanCodec.sharedArchive.read(client.inStream.buffer, 0, 4, 173453055);
                client.inStream.position = 0;
                int reserved = 0;
                if(hasToken) {
                    // Token bytes go through the inbound cipher, high byte first, unlike the plain
                    // bytes read after them.
                    int token = client.inStream.readCipheredByte((byte)-36) << 24 | client.inStream.readCipheredByte((byte)-48) << 16
                            | client.inStream.readCipheredByte((byte)-19) << 8 | client.inStream.readCipheredByte((byte)-123);
                    int nameHash = TextUtil.hashString(LoginScreen.username, 1415935499);
                    // keeps at most 10 remembered entries by dropping the first one
                    if(Bzip2Decoder.cache.entries.size() >= 10 && !Bzip2Decoder.cache.entries.containsKey(nameHash)) {
                        Iterator iterator = Bzip2Decoder.cache.entries.entrySet().iterator();
                        iterator.next();
                        iterator.remove();
                    }

                    // A name already present is overwritten in place without evicting anything;
                    // Preferences.save persists the map.
                    Bzip2Decoder.cache.entries.put(nameHash, token);
                    ObjectType.saveToFile(1221994382);
                }

                client.rights = HuffmanCodec.sharedArchive.readByte((byte)1) * -166659555;
                client.flagged = HuffmanCodec.sharedArchive.readByte((byte)1) == 1;
                client.localPlayerIndex = HuffmanCodec.sharedArchive.readByte((byte)1) * 658834461;
                // playerIndex is two bytes, high byte first: bytes 3 and 20 give 3 * 256 + 20 =
                // 788.
                client.localPlayerIndex = (client.localPlayerIndex * 648666677 << 8) * 658834461;
                client.localPlayerIndex += HuffmanCodec.sharedArchive.readByte((byte)1) * 658834461;
                client.zapState = HuffmanCodec.sharedArchive.readByte((byte)1) * 715570809;
                HuffmanCodec.sharedArchive.read(client.inStream.buffer, 0, 1, 906248669);
                client.inStream.position = 0;
                // Only the opcode of the first game packet passes through the cipher; its size is
                // read as a plain unsigned short.
                client.packetOpcode = client.inStream.readCipheredByte((byte)-99) * 276783903;
                HuffmanCodec.sharedArchive.read(client.inStream.buffer, 0, 2, 1508613479);
                client.inStream.position = 0;
                client.packetSize = client.inStream.readUnsignedShort(2132229499) * -1172845873;
                // Any Throwable from the page call is swallowed, so login continues without a
                // browser page.
                if(client.zapState * -1245754423 == 1) {
                    try {
                        JSObject.getWindow(NameComparator.clientRef).call("zap", null);
                    } catch (Throwable e) {
                    }
                } else {
                    try {
                        JSObject.getWindow(NameComparator.clientRef).call("unzap", null);
                    } catch (Throwable e) {
                    }
                }

                client.loginStep = 834115106;
            }

            if(client.loginStep * 1880137141 == 10) {
                // Waits until the whole first packet is buffered, then loads it; this step always
                // returns, so the timeout below never applies here.
                if(HuffmanCodec.sharedArchive.available((byte)1) >= client.packetSize * 2107833391) {
                    client.inStream.position = 0;
                    // The packet bytes land in inStream at position 0 before the state reset and
                    // the map load run.
                    HuffmanCodec.sharedArchive.read(client.inStream.buffer, 0, client.packetSize * 2107833391, 995841731);
                    GameUtil.resetGameState((byte)0);
                    InputState.idleCycles = -987461725;
                    SystemInfo.loadMapRegions(false, (byte)97);
                    client.packetOpcode = -276783903;
                }

                return;
            }

            // Reached only by steps that did not return; each such call moves loginTimer on, and
            // past 2000 the attempt times out.
            client.loginTimer -= 1129894109;
            if(client.loginTimer * 988510347 > 2000) {
                // The first timeout switches between the primary and secondary port, counts the
                // retry and restarts; a timeout after that is reported as -3.
                if(client.retries * 1873264415 < 1) {
                    // Alternates the port: the primary port switches to the secondary, and any
                    // other value, the secondary included, switches back to the primary.
                    if(EntryList.counter * -1635227941 == ArchiveLoader.primaryPort * 647091879) {
                        EntryList.counter = client.secondaryPort * -2018245219;
                    } else {
                        EntryList.counter = ArchiveLoader.primaryPort * -1812219099;
                    }

                    client.retries -= 1853686561;
                    client.loginStep = 0;
                    return;
                }

                LoginErrors.handleResponse(-3, (byte)59);
                return;
            }
        } catch (IOException e) {
            // I/O failures get the same single port-switching retry as a timeout, but are reported
            // as -2 once the retry is spent.
            if(client.retries * 1873264415 < 1) {
                if(ArchiveLoader.primaryPort * 647091879 == EntryList.counter * -1635227941) {
                    EntryList.counter = client.secondaryPort * -2018245219;
                } else {
                    EntryList.counter = ArchiveLoader.primaryPort * -1812219099;
                }

                client.retries -= 1853686561;
                client.loginStep = 0;
                return;
            }

            LoginErrors.handleResponse(-2, (byte)51);
        }
    }

}
