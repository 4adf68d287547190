/*
 * Reads and applies server packets one at a time in processPacket. Each call takes an opcode, a
 * size and a payload from HuffmanCodec.sharedArchive into client.inStream, then changes
 * client-wide state: interfaces, item containers, chat, friends, ignores and clan lists,
 * variables, camera, sound and the player list. The opcode and size stay in client fields between
 * calls, so a packet that has only partly arrived is picked up again on the next call instead of
 * being read twice. Zone opcodes fall through to SceneUpdates.handleSceneUpdate. Alongside sit a
 * colour helper for level differences, the per-cycle hand-off of NPCs to the scene, a tick
 * pass-through and a menu-entry cache lookup. Almost every numeric field is stored encoded: a read
 * multiplies by one fixed constant and a write by another, and each field uses the same pair
 * throughout.
 */
import java.io.IOException;

public final class Mob extends BaseLink {
   int sortIndex;
   int sizeY;
   /**
    * Stored encoded, like tileX and tileY. The zone-clear handler in processPacket decodes all
    * three for every Mob in client.spawnedObjects and compares them with the 8 by 8 chunk being
    * cleared and with SceneLevel.currentPlane.
    */
   int plane;
   int tileY;
   int stepCount;
   static final int OPCODE_LOGOUT = 37;
   static Widget2 defaultWidget;
   int animationFrame;
   static CacheEntry[] models;
   int targetIndex;
   int idleTicks = 0;
   /**
    * The zone-clear handler sets this to 0 for spawned objects that lie inside the cleared chunk
    * on the current plane. Any other value, including this initial one, is left alone by that
    * handler.
    */
   int serverSeed = 1329660595;
   static Sprite[] friendCache;
   int npcCount;
   static final int FLAG_ON = 1;
   static int pendingCount = 0;
   int x;
   static BufferCache gameCache;
   int tileX;
   static final int MAX_QUEUE = 50;

   // runs the per-tick updates of the game world: the pending location spawns (Surface.processQueue)
   static final void tickAll(byte dummy) {
      Surface.processQueue(dummy);
   }

   /**
    * Gets the node stored under key in the shared GameUtil.bufferPool and casts it to MenuEntry. A
    * node of another type under the same key makes the cast throw ClassCastException. The dummy
    * argument is not read.
    */
   static MenuEntry lookupCachedEntry(int key, int dummy) {
      MenuEntry entry = (MenuEntry)GameUtil.bufferPool.get(key);
      return entry;
   }

   /**
    * Returns false when there is no connection, when not enough bytes have arrived for the current
    * header or payload, after a world switch, and after opcode 64. Returns true once a packet has
    * been consumed, and also after an unknown opcode or an exception has been reported. Header
    * state lives in client.packetOpcode and client.packetSize, so returning early never loses
    * bytes that were already read.
    */
   static final boolean processPacket(int dummy) {
      if(null == HuffmanCodec.sharedArchive) {
         return false;
      }

      try {
         // The bytes that can be read now without blocking. Each header byte taken below is
         // subtracted, so the payload check further down compares only against what is left for
         // the body.
         int available = HuffmanCodec.sharedArchive.available((byte)1);
         if(available == 0) {
            return false;
         }

         // A decoded opcode of -1 means no header is in progress. One byte is read to the start of
         // the buffer, position is reset so readCipheredByte reads that byte, and the expected
         // size is taken from PacketTables.stackDeltas for that opcode.
         if(-800433953 * client.packetOpcode == -1) {
            HuffmanCodec.sharedArchive.read(client.inStream.buffer, 0, 1, -1473911820);
            client.inStream.position = 0;
            client.packetOpcode = 276783903 * client.inStream.readCipheredByte((byte)-40);
            client.packetSize = -1172845873 * PacketTables.stackDeltas[client.packetOpcode * -800433953];
            --available;
         }

         // A table size of -1 means the real length follows as one unsigned byte. If no byte is
         // available yet, the call returns false with the opcode kept, so the next call starts
         // here instead of reading a new opcode.
         if(2107833391 * client.packetSize == -1) {
            if(available <= 0) {
               return false;
            }

            HuffmanCodec.sharedArchive.read(client.inStream.buffer, 0, 1, -1207731956);
            client.packetSize = -1172845873 * (client.inStream.buffer[0] & 255);
            --available;
         }

         // A table size of -2 means a two-byte length follows, so at least two bytes must be
         // available. Example: opcode read with 2 bytes left, so both length bytes are taken and
         // available drops to 0. A length of 40 then fails the payload check below, and the next
         // call skips both header steps and waits for the 40 bytes.
         if(2107833391 * client.packetSize == -2) {
            if(available <= 1) {
               return false;
            }

            HuffmanCodec.sharedArchive.read(client.inStream.buffer, 0, 2, -1228282745);
            client.inStream.position = 0;
            client.packetSize = -1172845873 * client.inStream.readUnsignedShort(2132229499);
            available -= 2;
         }

         // The whole payload must be buffered before any handler runs. Handlers read straight from
         // client.inStream and have no partial-data handling.
         if(available < 2107833391 * client.packetSize) {
            return false;
         }

         // Position goes back to 0 so every handler parses from the first payload byte. The header
         // bytes were written to the same buffer earlier and are overwritten here.
         client.inStream.position = 0;
         HuffmanCodec.sharedArchive.read(client.inStream.buffer, 0, 2107833391 * client.packetSize, -1478395540);
         client.networkIdleCycles = 0;
         // The opcode history shifts from oldest to newest: third takes second, second takes last,
         // last takes current. Doing it in the other order would copy one value into all three.
         // The error reports below print this history.
         client.thirdLastOpcode = client.secondLastOpcode * -1109091487;
         client.secondLastOpcode = client.lastOpcode * -1110775213;
         client.lastOpcode = client.packetOpcode * -277449197;
         // Opcode 37 has no payload of its own. It calls SystemInfo.loadMapRegions with true, and
         // opcode 212 further down calls it with false.
         if(client.packetOpcode * -800433953 == 37) {
            SystemInfo.loadMapRegions(true, (byte)87);
            client.packetOpcode = -276783903;
            return true;
         }

         // Sets a widget to model type 2 with the given id. The widget is marked for redraw only
         // when either value actually changes, so a repeated packet causes no work.
         if(client.packetOpcode * -800433953 == 67) {
            int value = client.inStream.readUnsignedShort(2132229499);
            Widget2 widget = LocDefinition.lookupCacheEntry(client.inStream.readIntReversed(1453527254), (byte)-1);
            if(widget.modelType * -1255034941 != 2 || value != widget.modelId * -2135083591) {
               widget.modelType = -1300860458;
               widget.modelId = -540000119 * value;
               WidgetUpdater.markUpdated(widget, 2040145313);
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Writes one fixed stored value into activeSlot on every non-null player and NPC. Null
         // slots in either array are skipped.
         if(client.packetOpcode * -800433953 == 217) {
            for(int i = 0; i < client.players.length; ++i) {
               if(null != client.players[i]) {
                  client.players[i].activeSlot = 1551541625;
               }
            }

            for(int i = 0; i < client.npcs.length; ++i) {
               if(null != client.npcs[i]) {
                  client.npcs[i].activeSlot = 1551541625;
               }
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Deletes the container named by the id and records the id, masked to 15 bits, in
         // statHistory.
         if(client.packetOpcode * -800433953 == 197) {
            int containerId = client.inStream.readUnsignedShortAdd(-826683959);
            ItemContainer.removeContainer(containerId, -2024660372);
            // statHistory is a ring of 32 entries. The index is the count after the update, minus
            // one, masked with 31, so counts of 1 and 33 use the same slot and the older entry is
            // overwritten.
            client.statHistory[(client.statCount -= 1136773077) * 1378403971 - 1 & 31] = containerId & 32767;
            client.packetOpcode = -276783903;
            return true;
         }

         // Adds or updates one clan member. A rank byte of -128 marks the player as leaving. Any
         // other rank inserts the member or refreshes the one already stored with the same
         // sanitized name.
         if(client.packetOpcode * -800433953 == 242) {
            String name = client.inStream.readString(-216084149);
            int world = client.inStream.readUnsignedShort(2132229499);
            byte rank = client.inStream.readByte(1820334145);
            int leaving = 0;
            if(rank == -128) {
               leaving = 1;
            }

            if(leaving == 0) {
               // A join carries an extra string after the rank. It is read only to move the stream
               // past it.
               client.inStream.readString(-216084149);
               ClanMember entry = new ClanMember();
               entry.pendingText = name;
               // pendingName is the sanitized form used for ordering and comparing. pendingText
               // keeps the raw name, which is what the leave branch matches against.
               entry.pendingName = TextUtil.sanitizeName(entry.pendingText, client.nameFormat, -375034007);
               entry.pendingIndex = world * 1969753169;
               entry.pendingFlag = rank;
               int pos;
               // the member list is kept sorted by name
               for(pos = ItemDefinition.clanMemberCount * -2107709701 - 1; pos >= 0; --pos) {
                  // The scan runs from the last member backwards. Example with [alice, carol] and
                  // bob joining: carol compares above bob so the scan goes on, alice compares
                  // below bob so it breaks with pos 0, and bob is later placed at pos + 1 = 1.
                  int order = ClientException.frameCache[pos].pendingName.compareTo(entry.pendingName);
                  // Same sanitized name already present: only world and rank are refreshed, and
                  // the handler returns here without inserting. The local rank follows when the
                  // raw name is the local player's.
                  if(order == 0) {
                     ClientException.frameCache[pos].pendingIndex = world * 1969753169;
                     ClientException.frameCache[pos].pendingFlag = rank;
                     if(name.equals(EntityUpdater.focusEntity.name)) {
                        ClanState.localRank = rank;
                     }

                     client.clanChatUpdateCycle = client.loopTick * 1547691645;
                     client.packetOpcode = -276783903;
                     return true;
                  }

                  if(order < 0) {
                     break;
                  }
               }

               // A full array drops the new member without changing the list, and the handler
               // returns before the update cycle is stamped.
               if(ItemDefinition.clanMemberCount * -2107709701 >= ClientException.frameCache.length) {
                  client.packetOpcode = -276783903;
                  return true;
               }

               // Moves every member after pos one slot to the right to open slot pos + 1. With
               // [alice, carol] and pos 0, carol moves from index 1 to 2.
               for(int i = ItemDefinition.clanMemberCount * -2107709701 - 1; i > pos; --i) {
                  ClientException.frameCache[1 + i] = ClientException.frameCache[i];
               }

               // With no members, a fresh 100-slot array is created before the insert, so the new
               // member becomes the only entry.
               if(ItemDefinition.clanMemberCount * -2107709701 == 0) {
                  ClientException.frameCache = new ClanMember[100];
               }

               ClientException.frameCache[pos + 1] = entry;
               ItemDefinition.clanMemberCount += 1828140083;
               if(name.equals(EntityUpdater.focusEntity.name)) {
                  ClanState.localRank = rank;
               }
            } else {
               // Leaving when the list is empty changes nothing.
               if(ItemDefinition.clanMemberCount * -2107709701 == 0) {
                  client.packetOpcode = -276783903;
                  return true;
               }

               int found = 0;
               int pos;
               // find the member that left
               for(pos = 0; pos < ItemDefinition.clanMemberCount * -2107709701 && (!ClientException.frameCache[pos].pendingText.equals(name) || world != ClientException.frameCache[pos].pendingIndex * 1019526321); ++pos) {
               }

               // The scan needs both the raw name and the world to match, and pos equal to the
               // count means no match, leaving the list as it is. On a match every later member
               // moves one slot left, the count is reduced and the freed last slot is nulled.
               // Example: removing index 1 from [a, b, c] gives [a, c, null].
               if(pos < ItemDefinition.clanMemberCount * -2107709701) {
                  for(; pos < ItemDefinition.clanMemberCount * -2107709701 - 1; ++pos) {
                     ClientException.frameCache[pos] = ClientException.frameCache[1 + pos];
                  }

                  ItemDefinition.clanMemberCount -= 1828140083;
                  ClientException.frameCache[ItemDefinition.clanMemberCount * -2107709701] = null;
               }
            }

            // Both join and leave stamp the current loopTick into clanChatUpdateCycle.
            client.clanChatUpdateCycle = client.loopTick * 1547691645;
            client.packetOpcode = -276783903;
            return true;
         }

         // Changes individual slots of an item container and, if one is named, of a widget's item
         // arrays.
         if(client.packetOpcode * -800433953 == 146) {
            int widgetHash = client.inStream.readInt((byte)0);
            int containerId = client.inStream.readUnsignedShort(2132229499);
            // A hash below -70000 moves the container id up by 32768. Any negative hash also means
            // no widget is updated, though the container still is.
            if(widgetHash < -70000) {
               containerId += 32768;
            }

            Widget2 widget;
            if(widgetHash >= 0) {
               widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
            } else {
               widget = null;
            }

            // Entries repeat until the payload is used up. Each one is a smart slot number, an
            // item id and, for a non-zero id, a quantity.
            while(client.inStream.position * 1226433795 < client.packetSize * 2107833391) {
               int slot = client.inStream.readSmart((byte)120);
               int itemId = client.inStream.readUnsignedShort(2132229499);
               int quantity = 0;
               if(itemId != 0) {
                  // A quantity byte of 255 is an escape and the real amount follows as a four-byte
                  // int. Example: 300 is sent as 255 then 300, while 12 is just the byte 12.
                  quantity = client.inStream.readUnsignedByte(-1959109602);
                  if(quantity == 255) {
                     quantity = client.inStream.readInt((byte)0);
                  }
               }

               // Slots outside the widget's array are still applied to the container, just not to
               // the widget.
               if(widget != null && slot >= 0 && slot < widget.itemIds.length) {
                  widget.itemIds[slot] = itemId;
                  widget.itemQuantities[slot] = quantity;
               }

               // Item ids come shifted up by one so that 0 means an empty slot. The container gets
               // id minus one, so an empty slot is stored as -1 with quantity 0.
               ItemContainer.setItem(containerId, slot, itemId - 1, quantity, -1556859586);
            }

            if(widget != null) {
               WidgetUpdater.markUpdated(widget, 1653537795);
            }

            GameState.refreshTabs(-345931881);
            // Recorded in the same 32-entry statHistory ring as the remove-container packet.
            client.statHistory[(client.statCount -= 1136773077) * 1378403971 - 1 & 31] = containerId & 32767;
            client.packetOpcode = -276783903;
            return true;
         }

         // Sets scrollDelta from two 16-bit halves. Example: high 1 and low 5 give (1 << 16) + 5 =
         // 65541.
         if(client.packetOpcode * -800433953 == 27) {
            int widgetHash = client.inStream.readIntMiddle(944629509);
            int high = client.inStream.readUnsignedShortAdd(-826683959);
            int low = client.inStream.readUnsignedShortLEAdd(243855852);
            WorldUtil.lookupCacheEntry(widgetHash, (byte)-1).scrollDelta = ((high << 16) + low) * -1432243553;
            client.packetOpcode = -276783903;
            return true;
         }

         // Private message. Its id is built from a 16-bit and a 24-bit part; high 2 and low 7 give
         // (2 << 32) + 7 = 8589934599. A message is dropped if its id is among the last 100 seen
         // or its sender is ignored, and nothing is shown while chatBlockMode decodes to non-zero.
         if(client.packetOpcode * -800433953 == 86) {
            String sender = client.inStream.readString(-216084149);
            long idHigh = client.inStream.readUnsignedShort(2132229499);
            long idLow = client.inStream.readMedium(-1346263426);
            ChatIcon icon = (ChatIcon)SceneTileRenderer.findById(IconRegistry.values(-607256133), client.inStream.readUnsignedByte(-1153315582), -52479660);
            long messageId = idLow + (idHigh << 32);
            int skip = 0;

            for(int i = 0; i < 100; ++i) {
               if(messageId == client.messageIds[i]) {
                  skip = 1;
                  break;
               }
            }

            if(IgnoreList.isIgnored(sender, 775122256)) {
               skip = 1;
            }

            if(skip == 0 && client.chatBlockMode * 1397981627 == 0) {
               // messageIds is a ring of 100. The write index moves one step and wraps with % 100,
               // so after index 99 the next id goes to slot 0.
               client.messageIds[client.messageIdIndex * 1296243905] = messageId;
               client.messageIdIndex = (client.messageIdIndex * 1296243905 + 1) % 100 * 801862465;
               String message = TextFormat.formatMessage(InterfaceManager.censor(HuffmanReader.readHuffmanString(client.inStream, 1356092712), 1833052785));
               int type;
               // A privileged icon files the message as type 7 and any other icon as type 3. When
               // the icon has an index, its image tag is put in front of the sender name.
               if(icon.privileged) {
                  type = 7;
               } else {
                  type = 3;
               }

               if(icon.iconIndex * -28688461 != -1) {
                  ChatBox.addMessage(type, ImageTags.iconTag(icon.iconIndex * -28688461, 1883379202) + sender, message, 308529857);
               } else {
                  ChatBox.addMessage(type, sender, message, -65617577);
               }
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // The read position is moved forward and then checked with verifyChecksum. Only when that
         // passes are the 24 bytes starting 28 before the new position written to the start of
         // Environment.randomDat. Any failure while seeking or writing is ignored, and the packet
         // still counts as handled.
         if(client.packetOpcode * -800433953 == 211) {
            client.inStream.position += 59178676;
            if(client.inStream.verifyChecksum(1605117108)) {
               PacketBuffer stream = client.inStream;
               int offset = client.inStream.position * 1226433795 - 28;
               if(Environment.randomDat != null) {
                  try {
                     Environment.randomDat.seek(0L);
                     Environment.randomDat.writeBuffered(stream.buffer, offset, 24, -154078282);
                  } catch (Exception ex) {
                  }
               }
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Type 6 message with a sender and a Huffman-coded, censored text. Unlike the private
         // message it is not checked against the id ring or the ignore list.
         if(client.packetOpcode * -800433953 == 20) {
            ChatBox.addMessage(6, client.inStream.readString(-216084149), TextFormat.formatMessage(InterfaceManager.censor(HuffmanReader.readHuffmanString(client.inStream, 1356092712), 1823400736)), 385734517);
            client.packetOpcode = -276783903;
            return true;
         }

         // Ends cinematic camera mode and turns off all five shake slots at once.
         if(client.packetOpcode * -800433953 == 9) {
            client.cinematicCamera = false;

            for(int i = 0; i < 5; ++i) {
               client.shakeEnabled[i] = false;
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Run energy is a single unsigned byte. statsUpdateCycle is stamped with the current
         // loopTick.
         if(client.packetOpcode * -800433953 == 220) {
            GameState.refreshTabs(-345931881);
            client.runEnergy = client.inStream.readUnsignedByte(-706183401) * 708855947;
            client.statsUpdateCycle = client.loopTick * -292855163;
            client.packetOpcode = -276783903;
            return true;
         }

         // Full or partial ignore-list data, repeated until the payload is used up. Each entry is
         // a flag byte, the name, the previous name and a string that is skipped.
         if(client.packetOpcode * -800433953 == 187) {
            while(client.inStream.position * 1226433795 < client.packetSize * 2107833391) {
               // Only bit 0 of the flag byte matters and marks a rename; the other seven bits are
               // ignored.
               int renamed = (client.inStream.readUnsignedByte(-901030486) & 1) == 1 ? 1 : 0;
               String name = client.inStream.readString(-216084149);
               String previousName = client.inStream.readString(-216084149);
               client.inStream.readString(-216084149);

               for(int i = 0; i < client.ignoreCount * 1956621445; ++i) {
                  IgnoredPlayer ignored = client.ignores[i];
                  // For a rename the stored entry is found by its previous name and renamed.
                  // Otherwise it is found by its current name and refreshed. Setting name to null
                  // marks the entry as matched, so nothing is added below.
                  if(renamed != 0) {
                     if(previousName.equals(ignored.name)) {
                        ignored.name = name;
                        ignored.previousName = previousName;
                        name = null;
                        break;
                     }
                  } else if(name.equals(ignored.name)) {
                     ignored.name = name;
                     ignored.previousName = previousName;
                     name = null;
                     break;
                  }
               }

               // An unmatched name is added only while fewer than 400 entries are held; beyond
               // that the entry is dropped.
               if(name != null && client.ignoreCount * 1956621445 < 400) {
                  IgnoredPlayer ignored = new IgnoredPlayer();
                  client.ignores[client.ignoreCount * 1956621445] = ignored;
                  ignored.name = name;
                  ignored.previousName = previousName;
                  client.ignoreCount -= 1111659443;
               }
            }

            client.friendsUpdateCycle = client.loopTick * 523391975;
            client.packetOpcode = -276783903;
            return true;
         }

         // Replaces a whole container. The widget's slots and the container are cleared first,
         // then count entries are filled from slot 0 upwards.
         if(client.packetOpcode * -800433953 == 241) {
            int widgetHash = client.inStream.readInt((byte)0);
            int containerId = client.inStream.readUnsignedShort(2132229499);
            if(widgetHash < -70000) {
               containerId += 32768;
            }

            Widget2 widget;
            if(widgetHash >= 0) {
               widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
            } else {
               widget = null;
            }

            if(widget != null) {
               for(int i = 0; i < widget.itemIds.length; ++i) {
                  widget.itemIds[i] = 0;
                  widget.itemQuantities[i] = 0;
               }
            }

            ItemContainer.clearContainer(containerId, -1123491434);
            int count = client.inStream.readUnsignedShort(2132229499);

            for(int slot = 0; slot < count; ++slot) {
               // In this layout the quantity comes first and is always present, with 255 escaping
               // to a middle-order int. The little-endian item id follows. This is the reverse of
               // the partial update above, and there are no slot numbers.
               int quantity = client.inStream.readUnsignedByteAdded(2103288901);
               if(quantity == 255) {
                  quantity = client.inStream.readIntMiddle(944629509);
               }

               int itemId = client.inStream.readUnsignedShortLE(1869879335);
               // The widget is only written for slots inside its array. The container gets every
               // slot, again with the id shifted down by one.
               if(null != widget && slot < widget.itemIds.length) {
                  widget.itemIds[slot] = itemId;
                  widget.itemQuantities[slot] = quantity;
               }

               ItemContainer.setItem(containerId, slot, itemId - 1, quantity, -1223534457);
            }

            if(widget != null) {
               WidgetUpdater.markUpdated(widget, 1159085153);
            }

            GameState.refreshTabs(-345931881);
            client.statHistory[(client.statCount -= 1136773077) * 1378403971 - 1 & 31] = containerId & 32767;
            client.packetOpcode = -276783903;
            return true;
         }

         // Copies every server varp value into the local array. onVarpChanged and the 32-entry
         // varHistory ring are touched only for indices whose value really differs.
         if(client.packetOpcode * -800433953 == 33) {
            for(int i = 0; i < Varps.values.length; ++i) {
               if(Varps.values[i] != Varps.serverValues[i]) {
                  Varps.values[i] = Varps.serverValues[i];
                  ChatIcon.onVarpChanged(i, -2121306968);
                  client.varHistory[(client.varCount += 1295612803) * -58856661 - 1 & 31] = i;
               }
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Looks up a sprite by a middle-order int id and stores it as the selected sprite.
         if(client.packetOpcode * -800433953 == 8) {
            int spriteId = client.inStream.readIntMiddle(944629509);
            Selection.selectedSprite = client.spriteCache.lookup(spriteId, 918190936);
            client.packetOpcode = -276783903;
            return true;
         }

         // Skill update: experience, current level, and a base level worked out from the
         // experience.
         if(client.packetOpcode * -800433953 == 186) {
            GameState.refreshTabs(-345931881);
            int skill = client.inStream.readUnsignedByteNegated(-994795562);
            int xp = client.inStream.readIntMiddle(944629509);
            int level = client.inStream.readUnsignedByteAdded(1982877479);
            client.skillExperience[skill] = xp;
            client.skillLevels[skill] = level;
            client.skillBaseLevels[skill] = 1;

            // The base level starts at 1 and becomes i + 2 for every threshold the experience
            // reaches. With no break, the last threshold met wins. Example: xp that reaches
            // table[0] but not table[1] gives level 2, and reaching table[97] gives 99.
            for(int i = 0; i < 98; ++i) {
               if(xp >= Skills.experienceTable[i]) {
                  client.skillBaseLevels[skill] = i + 2;
               }
            }

            // The skill index goes into the 32-entry skillHistory ring, masked with 31 like the
            // other histories.
            client.skillHistory[(client.skillCount += 1264367601) * -1909106415 - 1 & 31] = skill;
            client.packetOpcode = -276783903;
            return true;
         }

         // The flag byte is negated on the wire and counts as hidden only when it decodes to
         // exactly 1. The widget is marked only when the state flips.
         if(client.packetOpcode * -800433953 == 47) {
            boolean hidden = client.inStream.readUnsignedByteNegated(243602937) == 1;
            Widget2 widget = LocDefinition.lookupCacheEntry(client.inStream.readIntMiddle(944629509), (byte)-1);
            if(widget.hidden != hidden) {
               widget.hidden = hidden;
               WidgetUpdater.markUpdated(widget, 1520555548);
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // A leading byte of 1 means an offer status follows. It starts with a server time, and
         // the difference from the local clock is kept before the rest is parsed. Any other byte
         // clears DataHolder.cacheSlot. Both paths stamp offersUpdateCycle.
         if(client.packetOpcode * -800433953 == 121) {
            if(client.inStream.readUnsignedByte(-1392217385) == 1) {
               PacketTables.offerTimeOffset = (BufferedConnection.currentTime(-357751256) - client.inStream.readLong(2001026531)) * 8454727334911614099L;
               DataHolder.cacheSlot = new OfferStatus(client.inStream, true);
            } else {
               DataHolder.cacheSlot = null;
            }

            client.offersUpdateCycle = client.loopTick * -558072255;
            client.packetOpcode = -276783903;
            return true;
         }

         // Turns on one shake slot with three parameter bytes and resets that slot's cycle counter
         // to 0, so the shake starts over.
         if(client.packetOpcode * -800433953 == 183) {
            int index = client.inStream.readUnsignedByte(-1068258875);
            int jitter = client.inStream.readUnsignedByte(-303108301);
            int amplitude = client.inStream.readUnsignedByte(-1142409216);
            int frequency = client.inStream.readUnsignedByte(-533743010);
            client.shakeEnabled[index] = true;
            client.shakeJitter[index] = jitter;
            client.shakeAmplitude[index] = amplitude;
            client.shakeSpeed[index] = frequency;
            client.shakeCycles[index] = 0;
            client.packetOpcode = -276783903;
            return true;
         }

         // Sets a scroll offset clamped to the range 0 to scrollHeight minus height, and only for
         // widgets whose type decodes to 0. Example: scrollHeight 300, height 100 and a sent 250
         // give 200. If scrollHeight is below height, the upper bound is negative and the second
         // check makes it 0.
         if(client.packetOpcode * -800433953 == 252) {
            int widgetHash = client.inStream.readIntMiddle(944629509);
            int scroll = client.inStream.readUnsignedShortLE(1931635925);
            Widget2 widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
            if(widget != null && widget.type * -1112595769 == 0) {
               if(scroll > widget.scrollHeight * 510457721 - widget.height * 1230511175) {
                  scroll = widget.scrollHeight * 510457721 - widget.height * 1230511175;
               }

               if(scroll < 0) {
                  scroll = 0;
               }

               if(scroll != widget.scrollY * -490828299) {
                  widget.scrollY = scroll * 1942615645;
                  WidgetUpdater.markUpdated(widget, 1565771426);
               }
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // NPC model on a widget: model type 1 with the NPC id, marked only when type or id
         // changes.
         if(client.packetOpcode * -800433953 == 51) {
            int npcId = client.inStream.readUnsignedShortAdd(-826683959);
            Widget2 widget = LocDefinition.lookupCacheEntry(client.inStream.readIntInverse(1784265504), (byte)-1);
            if(widget.modelType * -1255034941 != 1 || npcId != widget.modelId * -2135083591) {
               widget.modelType = -650430229;
               widget.modelId = npcId * -540000119;
               WidgetUpdater.markUpdated(widget, 1550648117);
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Shows the local player's head model on a widget. Unlike the model packets above, it
         // always marks the widget, even if nothing changed.
         if(client.packetOpcode * -800433953 == 198) {
            Widget2 widget = LocDefinition.lookupCacheEntry(client.inStream.readInt((byte)0), (byte)-1);
            widget.modelType = -1951290687;
            widget.modelId = EntityUpdater.focusEntity.modelSet.getHeadModelId((byte)-87) * -540000119;
            WidgetUpdater.markUpdated(widget, 1539801475);
            client.packetOpcode = -276783903;
            return true;
         }

         // String.equals returns false for a null widget.text, so the first text set on a widget
         // always counts as a change.
         if(client.packetOpcode * -800433953 == 117) {
            int widgetHash = client.inStream.readInt((byte)0);
            String text = client.inStream.readString(-216084149);
            Widget2 widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
            if(!text.equals(widget.text)) {
               widget.text = text;
               WidgetUpdater.markUpdated(widget, 1726740558);
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Closes the sub-interface attached under the hash, if there is one.
         if(client.packetOpcode * -800433953 == 112) {
            int widgetHash = client.inStream.readInt((byte)0);
            SubInterface sub = (SubInterface)client.subInterfaces.get(widgetHash);
            if(sub != null) {
               KeyStream.refreshWidget(sub, true, 2002971901);
            }

            // Any pending widget is marked and cleared whether or not a sub-interface was found.
            if(null != client.pendingWidget) {
               WidgetUpdater.markUpdated(client.pendingWidget, 2065903980);
               client.pendingWidget = null;
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Hint arrow. Type 1 follows an NPC index, types 2 to 6 point at a tile, and type 10
         // follows a player index. Types 2 to 6 differ only in the X and Y offsets set for them.
         if(client.packetOpcode * -800433953 == 179) {
            client.hintArrowType = client.inStream.readUnsignedByte(-402637251) * 346341257;
            if(client.hintArrowType * -1973852487 == 1) {
               client.hintArrowNpc = client.inStream.readUnsignedShort(2132229499) * -939755963;
            }

            if(client.hintArrowType * -1973852487 >= 2 && client.hintArrowType * -1973852487 <= 6) {
               if(client.hintArrowType * -1973852487 == 2) {
                  client.hintArrowOffsetX = -2112972352;
                  client.hintArrowOffsetY = 195336256;
               }

               if(client.hintArrowType * -1973852487 == 3) {
                  client.hintArrowOffsetX = 0;
                  client.hintArrowOffsetY = 195336256;
               }

               if(client.hintArrowType * -1973852487 == 4) {
                  client.hintArrowOffsetX = 69022592;
                  client.hintArrowOffsetY = 195336256;
               }

               if(client.hintArrowType * -1973852487 == 5) {
                  client.hintArrowOffsetX = -2112972352;
                  client.hintArrowOffsetY = 0;
               }

               if(client.hintArrowType * -1973852487 == 6) {
                  client.hintArrowOffsetX = -2112972352;
                  client.hintArrowOffsetY = 390672512;
               }

               // After a tile variant, the type is overwritten with one stored value shared by all
               // five variants, so only the offsets set above keep the variants apart. Tile X,
               // tile Y and a height byte follow.
               client.hintArrowType = 692682514;
               client.hintArrowX = client.inStream.readUnsignedShort(2132229499) * -1547299987;
               client.hintArrowY = client.inStream.readUnsignedShort(2132229499) * 133896637;
               client.hintArrowHeight = client.inStream.readUnsignedByte(-194582279) * 458528935;
            }

            if(client.hintArrowType * -1973852487 == 10) {
               client.hintArrowPlayer = client.inStream.readUnsignedShort(2132229499) * -1020116967;
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Sets one varp from a full int. The server value is always stored. The local value and
         // onVarpChanged follow only when they differ, but varHistory records the index either
         // way.
         if(client.packetOpcode * -800433953 == 147) {
            int varp = client.inStream.readUnsignedShortAdd(-826683959);
            int value = client.inStream.readIntInverse(-967512422);
            Varps.serverValues[varp] = value;
            if(value != Varps.values[varp]) {
               Varps.values[varp] = value;
               ChatIcon.onVarpChanged(varp, -1771628600);
            }

            client.varHistory[(client.varCount += 1295612803) * -58856661 - 1 & 31] = varp;
            client.packetOpcode = -276783903;
            return true;
         }

         // Moves a widget relative to its original position. Example: originalX 10 and an offset
         // of -3 give relativeX 7. The widget is marked only when X or Y changes.
         if(client.packetOpcode * -800433953 == 19) {
            int widgetHash = client.inStream.readIntInverse(704665236);
            int offsetY = client.inStream.readShortLE((byte)-14);
            int offsetX = client.inStream.readShortAdd(-1543158773);
            Widget2 widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
            int newX = offsetX + widget.originalX * 594121701;
            int newY = widget.originalY * 79491051 + offsetY;
            if(widget.relativeX * -2146529991 != newX || widget.relativeY * 275292991 != newY) {
               widget.relativeX = newX * 960385289;
               widget.relativeY = newY * -1574384449;
               WidgetUpdater.markUpdated(widget, 1475095661);
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // One unsigned byte straight into minimapState.
         if(client.packetOpcode * -800433953 == 95) {
            client.minimapState = client.inStream.readUnsignedByte(-1455963795) * 2030060867;
            client.packetOpcode = -276783903;
            return true;
         }

         // 65535 stands for no song (-1). No song stops music unless a jingle is playing. A new
         // song starts only if it differs from the current one, the music volume is non-zero and
         // no jingle is playing. currentSong is updated in every case.
         if(client.packetOpcode * -800433953 == 42) {
            int songId = client.inStream.readUnsignedShortAdd(-826683959);
            if(songId == 65535) {
               songId = -1;
            }

            if(songId == -1 && !client.jinglePlaying) {
               MusicPlayer.stopMusic(-586861825);
            } else if(songId != -1 && songId != client.currentSong * -1260338969 && client.musicVolume * -946503955 != 0 && !client.jinglePlaying) {
               FrameState.playSong(2, Network.musicArchive, songId, 0, client.musicVolume * -946503955, false, 1575371056);
            }

            client.currentSong = songId * -2006166825;
            client.packetOpcode = -276783903;
            return true;
         }

         // The leading three bytes are read and thrown away. A jingle starts only when music
         // volume is non-zero and the id is not the 65535 placeholder, and jinglePlaying is then
         // set, which holds back song changes.
         if(client.packetOpcode * -800433953 == 254) {
            client.inStream.readMedium(1966137024);
            int jingleId = client.inStream.readUnsignedShortLE(1895617620);
            if(jingleId == 65535) {
               jingleId = -1;
            }

            if(client.musicVolume * -946503955 != 0 && jingleId != -1) {
               CacheFiles.setSession(GameUtils2.jingleArchive, jingleId, 0, client.musicVolume * -946503955, false, (byte)10);
               client.jinglePlaying = true;
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // The whole payload is handed to ReflectionChecks.read.
         if(client.packetOpcode * -800433953 == ReflectionChecks.REFLECTION_CHECK) {
            ReflectionChecks.read(client.inStream, 0);
            client.packetOpcode = -276783903;
            return true;
         }

         // Game message with an optional sender name, flagged by a byte of 1. A flagged name on
         // the ignore list hides the message, but the message string is still read so the stream
         // stays in step.
         if(client.packetOpcode * -800433953 == 237) {
            int type = client.inStream.readSmart((byte)101);
            int hasName = client.inStream.readUnsignedByte(-1087825400) == 1 ? 1 : 0;
            String name = "";
            int ignored = 0;
            if(hasName != 0) {
               name = client.inStream.readString(-216084149);
               if(IgnoreList.isIgnored(name, 1902632360)) {
                  ignored = 1;
               }
            }

            String message = client.inStream.readString(-216084149);
            if(ignored == 0) {
               ChatBox.addMessage(type, name, message, -1105443494);
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Shows an item model on a widget. 65535 stands for no item (-1).
         if(client.packetOpcode * -800433953 == 154) {
            int widgetHash = client.inStream.readIntMiddle(944629509);
            int itemId = client.inStream.readUnsignedShort(2132229499);
            if(itemId == 65535) {
               itemId = -1;
            }

            int amount = client.inStream.readIntInverse(-444917514);
            Widget2 widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
            // For a widget that does not show items, no item clears the model type and returns
            // early. Otherwise zoom is the item value divided by amount, so an amount of 0 throws
            // ArithmeticException, which the general catch at the end reports.
            if(!widget.showsItem) {
               if(itemId == -1) {
                  widget.modelType = 0;
                  client.packetOpcode = -276783903;
                  return true;
               }

               ItemDefinition item = DynamicObject.getItemDefinition(itemId, 1716200550);
               widget.modelType = 1693246380;
               widget.modelId = itemId * -540000119;
               widget.rotationX = item.sizeX * -1257968545;
               widget.rotationY = item.sizeY * 2145275011;
               widget.zoom = item.colorTint * 1235467116 / amount * 65880447;
               WidgetUpdater.markUpdated(widget, 1747797378);
            } else {
               widget.itemId = itemId * 856003239;
               widget.itemQuantity = amount * -1351216717;
               ItemDefinition item = DynamicObject.getItemDefinition(itemId, 208331977);
               widget.rotationX = item.sizeX * -1257968545;
               widget.rotationY = item.sizeY * 2145275011;
               widget.modelOffsetX = item.offsetX * -316576007;
               widget.modelOffsetY = item.offsetY * -1279744657;
               widget.rotationZ = item.sizeZ * -1959379777;
               widget.zoom = item.colorTint * 80832365;
               // quantityMode takes one of two stored values, chosen by whether the item's mapIcon
               // decodes to 1.
               if(item.mapIcon * -1640898775 == 1) {
                  widget.quantityMode = -1486628141;
               } else {
                  widget.quantityMode = 1321711014;
               }

               // Zoom is scaled by the widget width only when the width is positive. A zero width
               // keeps the item's own zoom instead of dividing by zero.
               if(widget.width * 432045399 > 0) {
                  widget.zoom = widget.zoom * 504352736 / (widget.width * 432045399) * 65880447;
               }

               WidgetUpdater.markUpdated(widget, 1805153316);
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // Changing the animation, or sending -1, restarts playback from frame 0 at time 0.
         if(client.packetOpcode * -800433953 == 166) {
            int widgetHash = client.inStream.readIntMiddle(944629509);
            int animationId = client.inStream.readInt((byte)0);
            Widget2 widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
            if(widget.defaultAnim * 1277058017 != animationId || animationId == -1) {
               widget.defaultAnim = animationId * -518313951;
               widget.frameIndex = 0;
               widget.frameTime = 0;
               WidgetUpdater.markUpdated(widget, 1930737614);
            }

            client.packetOpcode = -276783903;
            return true;
         }

         // these opcodes are zone updates and fall through to the zone handler below
         if(client.packetOpcode * -800433953 != 25 && client.packetOpcode * -800433953 != 249 && client.packetOpcode * -800433953 != 28
               && client.packetOpcode * -800433953 != 145 && client.packetOpcode * -800433953 != 185 && client.packetOpcode * -800433953 != 161
               && client.packetOpcode * -800433953 != 191 && client.packetOpcode * -800433953 != 38 && client.packetOpcode * -800433953 != 140
               && client.packetOpcode * -800433953 != 199) {
            // Everything down to the error report is the non-zone branch. Each opcode returns from
            // inside its own block, and anything that matches none of them reaches that report.
            if(client.packetOpcode * -800433953 == 203) {
               int rotationY = client.inStream.readUnsignedShortLEAdd(1699142897);
               int widgetHash = client.inStream.readIntMiddle(944629509);
               int zoom = client.inStream.readUnsignedShortLE(1719819927);
               int rotationX = client.inStream.readUnsignedShortLE(1684784715);
               Widget2 widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
               if(widget.rotationX * -796034947 != rotationX || rotationY != widget.rotationY * 439608167 || zoom != widget.zoom * 552631935) {
                  widget.rotationX = rotationX * -1875787563;
                  widget.rotationY = rotationY * 161056855;
                  widget.zoom = zoom * 65880447;
                  WidgetUpdater.markUpdated(widget, 1473756303);
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // A sound effect is queued only if sound volume is non-zero, loops is non-zero and
            // fewer than 50 are already queued. Otherwise the three values are read and dropped.
            // Each queued entry starts with no effect object and location 0.
            if(client.packetOpcode * -800433953 == 165) {
               int soundId = client.inStream.readUnsignedShort(2132229499);
               int loops = client.inStream.readUnsignedByte(-610727950);
               int delay = client.inStream.readUnsignedShort(2132229499);
               if(client.soundVolume * 103473803 != 0 && loops != 0 && client.soundCount * -1532936239 < 50) {
                  client.soundIds[client.soundCount * -1532936239] = soundId;
                  client.soundLoops[client.soundCount * -1532936239] = loops;
                  client.soundDelays[client.soundCount * -1532936239] = delay;
                  client.soundEffects[client.soundCount * -1532936239] = null;
                  client.soundLocations[client.soundCount * -1532936239] = 0;
                  client.soundCount += 363428145;
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Sets one flag int for children from to to of a widget, both ends included. Each key
            // is child + (hash << 32); hash 3 and child 7 give 12884901895. Any old flag is
            // unlinked first, so each key holds one flag. Two 65535 ends become -1 and cover only
            // child -1.
            if(client.packetOpcode * -800433953 == 150) {
               int from = client.inStream.readUnsignedShortLEAdd(726334745);
               if(from == 65535) {
                  from = -1;
               }

               int to = client.inStream.readUnsignedShortLEAdd(-1067178707);
               if(to == 65535) {
                  to = -1;
               }

               int flags = client.inStream.readInt((byte)0);
               int widgetHash = client.inStream.readIntMiddle(944629509);

               for(int child = from; child <= to; ++child) {
                  long key = child + ((long)widgetHash << 32);
                  BaseLink existing = client.widgetFlags.get(key);
                  if(null != existing) {
                     existing.unlink();
                  }

                  client.widgetFlags.put(new WidgetFlag(flags), key);
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Friend list data, repeated until the payload is used up. Each entry has a rename
            // flag, name, previous name, world, rank and a flag byte, whose bit 1 sets primaryFlag
            // and bit 0 sets secondaryFlag.
            if(client.packetOpcode * -800433953 == 234) {
               while(client.inStream.position * 1226433795 < client.packetSize * 2107833391) {
                  int renamed = client.inStream.readUnsignedByte(-1050541980) == 1 ? 1 : 0;
                  String name = client.inStream.readString(-216084149);
                  String previousName = client.inStream.readString(-216084149);
                  int world = client.inStream.readUnsignedShort(2132229499);
                  int rank = client.inStream.readUnsignedByte(-1522869232);
                  int flags = client.inStream.readUnsignedByte(-1720822448);
                  boolean primary = (flags & 2) != 0;
                  boolean secondary = (flags & 1) != 0;
                  // A positive world is followed by a string, a byte and an int, which are read
                  // only to move past them. A final string is always skipped.
                  if(world > 0) {
                     client.inStream.readString(-216084149);
                     client.inStream.readUnsignedByte(-1418357989);
                     client.inStream.readInt((byte)0);
                  }

                  client.inStream.readString(-216084149);

                  for(int i = 0; i < client.friendCount * 625444217; ++i) {
                     Friend friend = client.friends[i];
                     if(renamed == 0) {
                        if(name.equals(friend.name)) {
                           // Only a world change creates a notice. An existing notice for the same
                           // name whose world is zero while the new one isn't, or the other way
                           // round, is removed, and no new notice is added.
                           if(friend.world * -257128453 != world) {
                              int addNotice = 1;

                              for(FriendNotice notice = (FriendNotice)client.friendNotices.getFirstCursor(); notice != null; notice = (FriendNotice)client.friendNotices.nextCursor()) {
                                 if(notice.name.equals(name)) {
                                    if(world != 0 && notice.world == 0) {
                                       notice.unlink();
                                       addNotice = 0;
                                    } else if(world == 0 && notice.world != 0) {
                                       notice.unlink();
                                       addNotice = 0;
                                    }
                                 }
                              }

                              // If no opposite notice was cancelled, a notice with the new world
                              // is appended.
                              if(addNotice != 0) {
                                 client.friendNotices.addLast(new FriendNotice(name, world));
                              }

                              friend.world = world * -781096141;
                           }

                           // Previous name, rank and both flags are refreshed even when the world
                           // stays the same.
                           friend.previousName = previousName;
                           friend.rank = rank * -1844935877;
                           friend.primaryFlag = primary;
                           friend.secondaryFlag = secondary;
                           name = null;
                           break;
                        }
                     } else if(previousName.equals(friend.name)) {
                        // For a rename the entry is found by its old name. Only the names change,
                        // and world, rank and flags keep their stored values.
                        friend.name = name;
                        friend.previousName = previousName;
                        name = null;
                        break;
                     }
                  }

                  // A friend that matched nothing is appended with every field filled, but only
                  // while fewer than 400 are held.
                  if(name != null && client.friendCount * 625444217 < 400) {
                     Friend friend = new Friend();
                     client.friends[client.friendCount * 625444217] = friend;
                     friend.name = name;
                     friend.previousName = previousName;
                     friend.world = world * -781096141;
                     friend.rank = rank * -1844935877;
                     friend.primaryFlag = primary;
                     friend.secondaryFlag = secondary;
                     client.friendCount -= 19868471;
                  }
               }

               client.friendListState = 1367062350;
               client.friendsUpdateCycle = client.loopTick * 523391975;
               int start = 0;
               int remaining = client.friendCount * 625444217;

               // bubble sort: same world first, then online, then by the two flags
               while(remaining > 0) {
                  // Each pass shortens the unsorted range by one and stops early once a full pass
                  // makes no swap. With three friends at most two passes run, comparing pairs 0-1
                  // and 1-2, then pair 0-1 again.
                  int sorted = 1;
                  --remaining;

                  for(int i = 0; i < remaining; ++i) {
                     int swap = 0;
                     Friend current = client.friends[i];
                     Friend following = client.friends[i + 1];
                     // Swaps when the next friend is on the local world and the current one is
                     // not, when the current one is offline (world 0) and the next is online, or
                     // when the next has primaryFlag or secondaryFlag and the current lacks it.
                     // Each test only looks for a reason to swap, and the first that finds one
                     // decides.
                     if(client.worldNumber * 18564717 != current.world * -257128453
                           && client.worldNumber * 18564717 == following.world * -257128453) {
                        swap = 1;
                     }

                     if(swap == 0 && current.world * -257128453 == 0 && following.world * -257128453 != 0) {
                        swap = 1;
                     }

                     if(swap == 0 && !current.primaryFlag && following.primaryFlag) {
                        swap = 1;
                     }

                     if(swap == 0 && !current.secondaryFlag && following.secondaryFlag) {
                        swap = 1;
                     }

                     if(swap != 0) {
                        Friend temp = client.friends[i];
                        client.friends[i] = client.friends[i + 1];
                        client.friends[i + 1] = temp;
                        sorted = 0;
                     }
                  }

                  if(sorted != 0) {
                     break;
                  }
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Reads the new world's host, id and flags and sets game state 45. The connection is
            // then closed and dropped before EnumUtil.switchWorld, so the call returns false and
            // nothing further is read from the closed stream.
            if(client.packetOpcode * -800433953 == 129) {
               ConfigLookup world = new ConfigLookup();
               world.host = client.inStream.readString(-216084149);
               world.id = client.inStream.readUnsignedShort(2132229499) * 1750774577;
               world.flags = client.inStream.readInt((byte)0) * -1503410429;
               BitPacketBuffer.setGameState(45, (short)-10902);
               HuffmanCodec.sharedArchive.close((byte)-12);
               HuffmanCodec.sharedArchive = null;
               EnumUtil.switchWorld(world, 773196854);
               client.packetOpcode = -276783903;
               return false;
            }

            // Public and private chat modes, one byte each, then ChatLog.changed is called.
            if(client.packetOpcode * -800433953 == 120) {
               client.publicChatMode = client.inStream.readUnsignedByte(-1437281493) * -1376591121;
               client.privateChatMode = client.inStream.readUnsignedByte(-550818364) * 2112228007;
               ChatLog.changed();
               client.packetOpcode = -276783903;
               return true;
            }

            // Player menu option for slots 1 to 8, stored at slot minus one; other slot numbers
            // are ignored. The text null, in any case, clears the option, and a priority byte of 0
            // sets the matching flag.
            if(client.packetOpcode * -800433953 == 94) {
               int priority = client.inStream.readUnsignedByteNegated(-997258077);
               int slot = client.inStream.readUnsignedByte(-1253335001);
               String option = client.inStream.readString(-216084149);
               if(slot >= 1 && slot <= 8) {
                  if(option.equalsIgnoreCase("null")) {
                     option = null;
                  }

                  client.playerOptions[slot - 1] = option;
                  client.playerOptionPriorities[slot - 1] = priority == 0;
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Same as the int varp update but with a signed byte value. Byte 0xFF is stored as -1,
            // not 255, and comes before the varp index in this layout.
            if(client.packetOpcode * -800433953 == 6) {
               byte value = client.inStream.readByte(-162704376);
               int varp = client.inStream.readUnsignedShortAdd(-826683959);
               Varps.serverValues[varp] = value;
               if(Varps.values[varp] != value) {
                  Varps.values[varp] = value;
                  ChatIcon.onVarpChanged(varp, -1896107575);
               }

               client.varHistory[(client.varCount += 1295612803) * -58856661 - 1 & 31] = varp;
               client.packetOpcode = -276783903;
               return true;
            }

            // Writes a fixed state into friendListState and stamps friendsUpdateCycle, with no
            // payload.
            if(client.packetOpcode * -800433953 == 139) {
               client.friendListState = 683531175;
               client.friendsUpdateCycle = client.loopTick * 523391975;
               client.packetOpcode = -276783903;
               return true;
            }

            // Camera move target. It reads tile X and Y, a height, a speed and an acceleration,
            // and switches on cinematic mode.
            if(client.packetOpcode * -800433953 == 127) {
               client.cinematicCamera = true;
               CameraTarget.moveX = client.inStream.readUnsignedByte(-434422458) * -1828644893;
               IgnoredPlayer.cameraMoveY = client.inStream.readUnsignedByte(-870887530) * -1398887539;
               CameraMotion.moveHeight = client.inStream.readUnsignedShort(2132229499) * -1648509213;
               ReflectionChecks.cameraMoveSpeed = client.inStream.readUnsignedByte(-1880178194) * 87917319;
               Definitions.cameraMoveAcceleration = client.inStream.readUnsignedByte(-1067011343) * 476746291;
               // An acceleration of 100 or more places the camera at the target at once. Its
               // height is the scene height at that point minus the requested height on the
               // current plane.
               if(Definitions.cameraMoveAcceleration * -908412677 >= 100) {
                  MenuActionHandler.actionCounter = CameraTarget.moveX * -331338880 - 165181120;
                  Defaults.cameraY = 1415388992 + IgnoredPlayer.cameraMoveY * -149137280;
                  NpcRegistry.cameraZ = (client.getTileHeight(MenuActionHandler.actionCounter * 1327254957, Defaults.cameraY * -2010995499, SceneLevel.currentPlane * 1140350779, (byte)0)
                        - CameraMotion.moveHeight * 1775204043) * -1271794297;
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Sets the chunk origin that later zone packets use. This opcode reads X before Y,
            // each with a subtracted byte transform.
            if(client.packetOpcode * -800433953 == 153) {
               ChunkOriginX.pendingCount = client.inStream.readUnsignedByteSubtracted((byte)16) * 39569779;
               ChunkOriginY.nextUid = client.inStream.readUnsignedByteSubtracted((byte)-10) * 516479151;
               client.packetOpcode = -276783903;
               return true;
            }

            // Empties every item slot of one widget and marks it, with no container change.
            if(client.packetOpcode * -800433953 == 84) {
               Widget2 widget = LocDefinition.lookupCacheEntry(client.inStream.readIntInverse(-802249924), (byte)-1);

               for(int i = 0; i < widget.itemIds.length; ++i) {
                  widget.itemQuantities[i] = 0;
                  widget.itemIds[i] = 0;
               }

               WidgetUpdater.markUpdated(widget, 1874123246);
               client.packetOpcode = -276783903;
               return true;
            }

            // Teleports the local player. The middle byte carries the plane in its upper bits and
            // teleport's boolean in bit 0. Example: 5 gives plane 2 with the flag true.
            if(client.packetOpcode * -800433953 == 75) {
               int localX = client.inStream.readUnsignedByte(-1121479050);
               int planeAndFlag = client.inStream.readUnsignedByteSubtracted((byte)-98);
               int localY = client.inStream.readUnsignedByteNegated(-1489648812);
               SceneLevel.currentPlane = (planeAndFlag >> 1) * -1015733773;
               EntityUpdater.focusEntity.teleport(localX, localY, (planeAndFlag & 1) == 1, 1428214402);
               client.packetOpcode = -276783903;
               return true;
            }

            // Revalidates the root interface group, but only when a root is set and
            // LocDefinition.loadCacheEntry reports it loaded.
            if(client.packetOpcode * -800433953 == 30) {
               if(client.rootInterface * 1608221747 != -1) {
                  int root = client.rootInterface * 1608221747;
                  if(LocDefinition.loadCacheEntry(root, 811821944)) {
                     IconRegistry.revalidateWidget(Widget2.groups[root], 0, 80189938);
                  }
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Resets ImageTags, with no payload.
            if(client.packetOpcode * -800433953 == 122) {
               ImageTags.reset(-2142388730);
               client.packetOpcode = -276783903;
               return true;
            }

            // Clears the caches and returns false instead of true, ending the current processing.
            if(client.packetOpcode * -800433953 == 64) {
               CacheFiles.clearCaches(-1372447891);
               client.packetOpcode = -276783903;
               return false;
            }

            // Rebuilds the whole interface tree. It reads a root id and a list of sub-interface
            // attachments, then flag ranges for the rest of the payload.
            if(client.packetOpcode * -800433953 == 13) {
               // Position is 0 at this point, so end equals the packet size. The flag loop below
               // stops there.
               int end = client.inStream.position * 1226433795 + client.packetSize * 2107833391;
               int root = client.inStream.readUnsignedShort(2132229499);
               int count = client.inStream.readUnsignedShort(2132229499);
               // A new root also queues its sounds and marks all 100 entries of rectDirtyNext. An
               // unchanged root skips all of that.
               if(client.rootInterface * 1608221747 != root) {
                  client.rootInterface = root * -1359800581;
                  LocDefinition.loadCacheEntry(client.rootInterface * 1608221747, -2114410277);
                  ClanMember.queueSounds(client.rootInterface * 1608221747, 887924378);

                  for(int i = 0; i < 100; ++i) {
                     client.rectDirtyNext[i] = true;
                  }
               }

               while(count-- > 0) {
                  int widgetHash = client.inStream.readInt((byte)0);
                  int interfaceId = client.inStream.readUnsignedShort(2132229499);
                  int type = client.inStream.readUnsignedByte(-2100737275);
                  SubInterface sub = (SubInterface)client.subInterfaces.get(widgetHash);
                  // An attachment that now carries a different interface id is closed and built
                  // again. One with the same id is kept.
                  if(sub != null && interfaceId != sub.pending * -698817353) {
                     KeyStream.refreshWidget(sub, true, 1750000690);
                     sub = null;
                  }

                  if(sub == null) {
                     sub = ScriptEvent.buildTransition(widgetHash, interfaceId, type, 957456097);
                  }

                  // Every attachment named in the packet is marked running, so the sweep below can
                  // tell kept entries from stale ones.
                  sub.running = true;
               }

               // close every sub interface that was not in the packet
               for(SubInterface sub = (SubInterface)client.subInterfaces.first(); sub != null; sub = (SubInterface)client.subInterfaces.next()) {
                  // Kept entries have their mark cleared, so the next full packet starts with
                  // every mark false. Unmarked entries are closed.
                  if(sub.running) {
                     sub.running = false;
                  } else {
                     KeyStream.refreshWidget(sub, true, 1935985691);
                  }
               }

               // Every earlier widget flag is dropped by replacing the table with a new one of 512
               // buckets, before the ranges below are added.
               client.widgetFlags = new NodeHashTable(512);

               // Each range is a hash, inclusive from and to children, and a flag int, stored
               // under ((long) hash << 32) + child as in the single-range packet.
               while(client.inStream.position * 1226433795 < end) {
                  int widgetHash = client.inStream.readInt((byte)0);
                  int from = client.inStream.readUnsignedShort(2132229499);
                  int to = client.inStream.readUnsignedShort(2132229499);
                  int flags = client.inStream.readInt((byte)0);

                  for(int child = from; child <= to; ++child) {
                     client.widgetFlags.put(new WidgetFlag(flags), ((long)widgetHash << 32) + child);
                  }
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // A little-endian, add-transformed short goes into systemUpdateTimer, and
            // statsUpdateCycle is stamped.
            if(client.packetOpcode * -800433953 == 110) {
               client.systemUpdateTimer = client.inStream.readUnsignedShortLEAdd(-121662669) * 575706670;
               client.statsUpdateCycle = client.loopTick * -292855163;
               client.packetOpcode = -276783903;
               return true;
            }

            // Worked values: 0x7FFF gives 31 in every channel and becomes 0xF80000 + 0xF800 + 0xF8
            // = 0xF8F8F8. The low three bits of each 8-bit channel are always zero. The widget is
            // marked only when the colour changes.
            if(client.packetOpcode * -800433953 == 221) {
               int widgetHash = client.inStream.readInt((byte)0);
               int rgb15 = client.inStream.readUnsignedShortLE(1447379862);
               // expand the 5-5-5 colour to 8-8-8
               int color = ((rgb15 >> 10 & 31) << 19) + ((rgb15 >> 5 & 31) << 11) + ((rgb15 & 31) << 3);
               Widget2 widget = LocDefinition.lookupCacheEntry(widgetHash, (byte)-1);
               if(color != widget.color * -1450598921) {
                  widget.color = color * -2057161785;
                  WidgetUpdater.markUpdated(widget, 1504969647);
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Opens an interface under a widget hash. An existing attachment is closed first, with
            // the flag true only when the interface id differs, and a new transition is always
            // built.
            if(client.packetOpcode * -800433953 == 78) {
               int interfaceId = client.inStream.readUnsignedShortLE(1942277802);
               int widgetHash = client.inStream.readIntReversed(1541689675);
               int type = client.inStream.readUnsignedByteNegated(-2032101019);
               SubInterface sub = (SubInterface)client.subInterfaces.get(widgetHash);
               if(sub != null) {
                  KeyStream.refreshWidget(sub, sub.pending * -698817353 != interfaceId, 2128281906);
               }

               ScriptEvent.buildTransition(widgetHash, interfaceId, type, 1537036812);
               client.packetOpcode = -276783903;
               return true;
            }

            // ScreenMode.forId turns one byte into ClientSettings.screenMode.
            if(client.packetOpcode * -800433953 == 45) {
               ClientSettings.screenMode = ScreenMode.forId(client.inStream.readUnsignedByte(-1999064885), (short)1937);
               client.packetOpcode = -276783903;
               return true;
            }

            // The payload and its size go to ScreenMode.readUpdate.
            if(client.packetOpcode * -800433953 == 141) {
               ScreenMode.readUpdate(client.inStream, client.packetSize * 2107833391, (byte)29);
               client.packetOpcode = -276783903;
               return true;
            }

            // Runs a script. The signature string gives one letter per argument, and values are
            // read from the last letter to the first. Example: for the signature is, the string
            // for args[2] is read before the int for args[1]. Any letter other than s reads an
            // int.
            if(client.packetOpcode * -800433953 == 132) {
               String signature = client.inStream.readString(-216084149);
               Object[] args = new Object[signature.length() + 1];

               for(int i = signature.length() - 1; i >= 0; --i) {
                  if(signature.charAt(i) == 's') {
                     args[1 + i] = client.inStream.readString(-216084149);
                  } else {
                     args[1 + i] = new Integer(client.inStream.readInt((byte)0));
                  }
               }

               // The script id comes after all arguments and goes in args[0], ahead of them in the
               // array.
               args[0] = new Integer(client.inStream.readInt((byte)0));
               ScriptEvent event = new ScriptEvent();
               event.argsList = args;
               GameCanvas.dispatchEvent(event, 1963555920);
               client.packetOpcode = -276783903;
               return true;
            }

            // Destination marker. A byte of 255 on either axis stores 0 instead.
            if(client.packetOpcode * -800433953 == 102) {
               client.destinationX = client.inStream.readUnsignedByte(-394334079) * 642880297;
               if(client.destinationX * -550455015 == 255) {
                  client.destinationX = 0;
               }

               client.destinationY = client.inStream.readUnsignedByte(-1822275674) * 1794346977;
               if(client.destinationY * -1602685919 == 255) {
                  client.destinationY = 0;
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Same call as opcode 37 but with false and no payload.
            if(client.packetOpcode * -800433953 == 212) {
               SystemInfo.loadMapRegions(false, (byte)114);
               client.packetOpcode = -276783903;
               return true;
            }

            // Unlike the full interface packet, this sets the root and dirties all 100 rects even
            // when the root has not changed.
            if(client.packetOpcode * -800433953 == 253) {
               int root = client.inStream.readUnsignedShortLEAdd(-1852110668);
               client.rootInterface = root * -1359800581;
               LocDefinition.loadCacheEntry(root, -2108745835);
               ClanMember.queueSounds(client.rootInterface * 1608221747, 457545993);

               for(int i = 0; i < 100; ++i) {
                  client.rectDirtyNext[i] = true;
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Batched zone updates. After the chunk origin, which here reads Y before X, the rest
            // of the payload is a series of sub-opcodes and their bodies.
            if(client.packetOpcode * -800433953 == 98) {
               ChunkOriginY.nextUid = client.inStream.readUnsignedByteAdded(2068562286) * 516479151;
               ChunkOriginX.pendingCount = client.inStream.readUnsignedByteSubtracted((byte)4) * 39569779;

               while(client.inStream.position * 1226433795 < client.packetSize * 2107833391) {
                  // Each sub-opcode is written into client.packetOpcode before handleSceneUpdate
                  // is called, which also reads its own body. The loop ends when the position
                  // reaches the packet size.
                  client.packetOpcode = client.inStream.readUnsignedByte(-1643295055) * 276783903;
                  SceneUpdates.handleSceneUpdate(2059447243);
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Clears one 8 by 8 chunk on the current plane. Its origin is read with different byte
            // transforms from opcodes 153 and 98.
            if(client.packetOpcode * -800433953 == 71) {
               ChunkOriginY.nextUid = client.inStream.readUnsignedByteSubtracted((byte)71) * 516479151;
               ChunkOriginX.pendingCount = client.inStream.readUnsignedByteNegated(-621038486) * 39569779;

               // Covers origin to origin + 7 on each axis. Example: origin 16, 24 covers X 16 to
               // 23 and Y 24 to 31.
               for(int sceneX = ChunkOriginX.pendingCount * 908755899; sceneX < 8 + ChunkOriginX.pendingCount * 908755899; ++sceneX) {
                  for(int sceneY = ChunkOriginY.nextUid * -900628913; sceneY < 8 + ChunkOriginY.nextUid * -900628913; ++sceneY) {
                     // pickTileAction runs only for tiles that held ground items. Empty tiles are
                     // skipped.
                     if(null != client.groundItems[SceneLevel.currentPlane * 1140350779][sceneX][sceneY]) {
                        client.groundItems[SceneLevel.currentPlane * 1140350779][sceneX][sceneY] = null;
                        GameUtil.pickTileAction(sceneX, sceneY, (byte)-102);
                     }
                  }
               }

               // Spawned objects inside the chunk and on the current plane get serverSeed 0. Those
               // outside are left unchanged.
               for(Mob spawn = (Mob)client.spawnedObjects.getFirstCursor(); spawn != null; spawn = (Mob)client.spawnedObjects.nextCursor()) {
                  if(spawn.tileX * 1380723043 >= ChunkOriginX.pendingCount * 908755899 && spawn.tileX * 1380723043 < ChunkOriginX.pendingCount * 908755899 + 8
                        && spawn.tileY * 1887643397 >= ChunkOriginY.nextUid * -900628913 && spawn.tileY * 1887643397 < 8 + ChunkOriginY.nextUid * -900628913
                        && spawn.plane * -540636327 == SceneLevel.currentPlane * 1140350779) {
                     spawn.serverSeed = 0;
                  }
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Weight is read as a signed little-endian short, so values below zero are kept.
            if(client.packetOpcode * -800433953 == 149) {
               GameState.refreshTabs(-345931881);
               client.weight = client.inStream.readShortLE((byte)18) * -967710869;
               client.statsUpdateCycle = client.loopTick * -292855163;
               client.packetOpcode = -276783903;
               return true;
            }

            // Camera look target. The cinematic mode flag, target tile, height, speed and
            // acceleration are read, as for the move packet.
            if(client.packetOpcode * -800433953 == 190) {
               client.cinematicCamera = true;
               ClanData.lookX = client.inStream.readUnsignedByte(-817971017) * -1009398947;
               MenuEntry.lookY = client.inStream.readUnsignedByte(-573553903) * 954539991;
               LookTarget.lookHeight = client.inStream.readUnsignedShort(2132229499) * 343693859;
               ClanChatBox.lookSpeed = client.inStream.readUnsignedByte(-1911007167) * -728343245;
               CameraSettings.rotateAcceleration = client.inStream.readUnsignedByte(-2018190661) * 1318399469;
               if(CameraSettings.rotateAcceleration * -797952027 >= 100) {
                  int targetX = 64 + ClanData.lookX * 133200512;
                  int targetY = MenuEntry.lookY * 111276928 + 64;
                  int targetZ = client.getTileHeight(targetX, targetY, SceneLevel.currentPlane * 1140350779, (byte)0) - LookTarget.lookHeight * 1878795659;
                  int deltaX = targetX - MenuActionHandler.actionCounter * 1327254957;
                  int deltaZ = targetZ - NpcRegistry.cameraZ * 766099511;
                  int deltaY = targetY - Defaults.cameraY * -2010995499;
                  // The angle constant 325.949 is 2048 / (2π), so one full turn is 2048 units,
                  // masked to 0 to 2047. Yaw uses the negated atan2 of the X and Y deltas.
                  // Example: a pure +X delta gives π/2, which becomes -512 and is masked to 1536.
                  GraphicsFactory.frameCounter = ((int)(Math.atan2(deltaZ, (int)Math.sqrt(deltaX * deltaX + deltaY * deltaY)) * 325.949) & 2047)
                        * -125292317;
                  ScriptEvent.lastIndex = ((int)(Math.atan2(deltaX, deltaY) * -325.949) & 2047) * 1787165949;
                  // Pitch outside 128 to 383 is replaced with one of two fixed stored values, one
                  // for each side.
                  if(GraphicsFactory.frameCounter * -1280666421 < 128) {
                     GraphicsFactory.frameCounter = 1142452608;
                  }

                  if(GraphicsFactory.frameCounter * -1280666421 > 383) {
                     GraphicsFactory.frameCounter = -742317155;
                  }
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Offer slot update. A status byte of 0 builds an empty offer, and anything else
            // parses an offer from the stream. Either path moves the read position before going
            // on, and exchangeUpdateCycle is stamped.
            if(client.packetOpcode * -800433953 == 225) {
               int slot = client.inStream.readUnsignedByte(-1350447614);
               if(client.inStream.readUnsignedByte(-357731281) == 0) {
                  client.exchangeOffers[slot] = new ExchangeOffer();
                  client.inStream.position -= 575523322;
               } else {
                  client.inStream.position += 1225019989;
                  client.exchangeOffers[slot] = new ExchangeOffer(client.inStream, false);
               }

               client.exchangeUpdateCycle = client.loopTick * -111056373;
               client.packetOpcode = -276783903;
               return true;
            }

            // Resets to 0 both the local and server values of every varp index below the group
            // count that has a definition. Indices without a definition keep their values.
            if(client.packetOpcode * -800433953 == 172) {
               for(int i = 0; i < GroupConfig.count * -833394269; ++i) {
                  if(ExceptionUtils.loadDefinition(i, -1572591750) != null) {
                     Varps.serverValues[i] = 0;
                     Varps.values[i] = 0;
                  }
               }

               GameState.refreshTabs(-345931881);
               client.varCount -= 1490063264;
               client.packetOpcode = -276783903;
               return true;
            }

            // the npc update (NpcUpdate): known npcs' movement, added npcs, their masks
            if(client.packetOpcode * -800433953 == NpcUpdate.OPCODE) {
               NpcUpdate.read(client.packetSize * 2107833391);
               client.packetOpcode = -276783903;
               return true;
            }

            // Player update. Bit-packed movement for the local player and for known players comes
            // first, then byte-aligned update blocks for every player queued in updatedPlayers.
            // The handler throws if the data does not use exactly the packet size.
            if(client.packetOpcode * -800433953 == 97) {
               client.removedPlayerCount = 0;
               client.updateCount = 0;
               client.inStream.startBitAccess(-1641554103);
               // local player movement
               if(client.inStream.readBits(1, (byte)93) != 0) {
                  int moveType = client.inStream.readBits(2, (byte)16);
                  if(moveType == 0) {
                     // Slot 2047 of client.players is the local player's. It is queued for an
                     // update block with no movement.
                     client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = 2047;
                  } else if(moveType == 1) {
                     int direction = client.inStream.readBits(3, (byte)77);
                     EntityUpdater.focusEntity.step(direction, false, -1255406306);
                     if(client.inStream.readBits(1, (byte)67) == 1) {
                        client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = 2047;
                     }
                  } else if(moveType == 2) {
                     int walkDirection = client.inStream.readBits(3, (byte)63);
                     EntityUpdater.focusEntity.step(walkDirection, true, -1255406306);
                     int runDirection = client.inStream.readBits(3, (byte)35);
                     EntityUpdater.focusEntity.step(runDirection, true, -1255406306);
                     if(client.inStream.readBits(1, (byte)18) == 1) {
                        client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = 2047;
                     }
                  } else if(moveType == 3) {
                     // Teleport coordinates are 7-bit local values, 0 to 127. The flag bit is
                     // passed to teleport as its boolean, and the plane comes from two more bits.
                     int localX = client.inStream.readBits(7, (byte)44);
                     int localY = client.inStream.readBits(7, (byte)82);
                     if(client.inStream.readBits(1, (byte)107) == 1) {
                        client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = 2047;
                     }

                     int discardQueue = client.inStream.readBits(1, (byte)76);
                     SceneLevel.currentPlane = client.inStream.readBits(2, (byte)46) * -1015733773;
                     EntityUpdater.focusEntity.teleport(localX, localY, discardQueue == 1, 1611305664);
                  }
               }

               // other known players
               int knownCount = client.inStream.readBits(8, (byte)34);
               // A smaller count than before means the players in the trailing slots are queued
               // for removal.
               if(knownCount < client.playerCount * -287123121) {
                  for(int i = knownCount; i < client.playerCount * -287123121; ++i) {
                     client.removedPlayers[(client.removedPlayerCount -= 873227179) * 767852797 - 1] = client.playerIndices[i];
                  }
               }

               // A larger count than before cannot be handled here and throws. The general catch
               // then reports the opcode, the history and the first bytes.
               if(knownCount > client.playerCount * -287123121) {
                  throw new RuntimeException("");
               }

               // The index list is rebuilt from zero. Only players kept below are appended in
               // order, so removed ones drop out.
               client.playerCount = 0;

               for(int i = 0; i < knownCount; ++i) {
                  int index = client.playerIndices[i];
                  Player player = client.players[index];
                  // A clear bit means no change: the player is kept and lastUpdateCycle is set to
                  // the current tick.
                  if(client.inStream.readBits(1, (byte)60) == 0) {
                     client.playerIndices[(client.playerCount -= 136798801) * -287123121 - 1] = index;
                     player.lastUpdateCycle = client.loopTick * 1689876289;
                  } else {
                     int moveType = client.inStream.readBits(2, (byte)88);
                     if(moveType == 0) {
                        client.playerIndices[(client.playerCount -= 136798801) * -287123121 - 1] = index;
                        player.lastUpdateCycle = client.loopTick * 1689876289;
                        client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = index;
                     } else if(moveType == 1) {
                        client.playerIndices[(client.playerCount -= 136798801) * -287123121 - 1] = index;
                        player.lastUpdateCycle = client.loopTick * 1689876289;
                        player.step(client.inStream.readBits(3, (byte)59), false, -1255406306);
                        if(client.inStream.readBits(1, (byte)16) == 1) {
                           client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = index;
                        }
                     } else if(moveType == 2) {
                        client.playerIndices[(client.playerCount -= 136798801) * -287123121 - 1] = index;
                        player.lastUpdateCycle = client.loopTick * 1689876289;
                        player.step(client.inStream.readBits(3, (byte)62), true, -1255406306);
                        player.step(client.inStream.readBits(3, (byte)107), true, -1255406306);
                        if(client.inStream.readBits(1, (byte)100) == 1) {
                           client.updatedPlayers[(client.updateCount -= 17838179) * 242495157 - 1] = index;
                        }
                     } else if(moveType == 3) {
                        // Move type 3 queues the player for removal and does not re-add the index,
                        // so it falls out of playerIndices.
                        client.removedPlayers[(client.removedPlayerCount -= 873227179) * 767852797 - 1] = index;
                     }
                  }
               }

               // Runs after all movement bits and before the update blocks, which are
               // byte-aligned.
               GameState.updatePlayerMovement(212020044);

               // update masks
               for(int i = 0; i < client.updateCount * 242495157; ++i) {
                  int index = client.updatedPlayers[i];
                  Player player = client.players[index];
                  // Bit 16 means a second byte adds bits 8 to 15. Example: bytes 0x14 and 0x02
                  // give mask 0x214, which selects the blocks for bits 512, 16 and 4, handled in
                  // the fixed order below.
                  int mask = client.inStream.readUnsignedByte(-977721530);
                  if((mask & 16) != 0) {
                     mask += client.inStream.readUnsignedByte(-1507889861) << 8;
                  }

                  // Appearance block. length bytes are read in reverse into a new buffer, which is
                  // kept in playerBuffers for this index and decoded into the player.
                  if((mask & 8) != 0) {
                     int length = client.inStream.readUnsignedByteSubtracted((byte)-110);
                     byte[] data = new byte[length];
                     PacketBuffer appearance = new PacketBuffer(data);
                     client.inStream.readBytesReversed(data, 0, length, (byte)3);
                     client.playerBuffers[index] = appearance;
                     player.decode(appearance, 414559040);
                  }

                  // Public chat block. It holds effects, an icon, an auto-chat flag, a length and
                  // the compressed text.
                  if((mask & 2) != 0) {
                     int effects = client.inStream.readUnsignedShort(2132229499);
                     ChatIcon icon = (ChatIcon)SceneTileRenderer.findById(IconRegistry.values(1070789952), client.inStream.readUnsignedByteAdded(1857168494), 1945350714);
                     boolean autoChat = client.inStream.readUnsignedByteNegated(214217653) == 1;
                     int length = client.inStream.readUnsignedByte(-1073523132);
                     // The start is saved because the text may be skipped. The position is reset
                     // to start plus length after the block either way, so the next block always
                     // begins in the right place.
                     int start = client.inStream.position * 1226433795;
                     if(player.name != null && null != player.modelSet) {
                        int ignored = 0;
                        if(icon.ignorable && IgnoreList.isIgnored(player.name, 2054863245)) {
                           ignored = 1;
                        }

                        // Shown only for a player with a name and model set, when not ignored,
                        // when chatBlockMode decodes to 0 and when isInteractive is false.
                        if(ignored == 0 && client.chatBlockMode * 1397981627 == 0 && !player.isInteractive) {
                           client.chatBuffer.position = 0;
                           client.inStream.readByteArray(client.chatBuffer.buffer, 0, length, (byte)-80);
                           client.chatBuffer.position = 0;
                           String message = TextFormat.formatMessage(InterfaceManager.censor(ChatDecoder.decode(client.chatBuffer, 32767, -491325293), 2096724404));
                           player.linkUrl = message.trim();
                           // The high byte of effects goes to pendingX and the low byte to
                           // offsetX.
                           player.pendingX = (effects >> 8) * 461517093;
                           player.offsetX = (effects & 255) * 1512876059;
                           player.textCycle = 1607128722;
                           player.flagA = autoChat;
                           player.active = player != EntityUpdater.focusEntity && icon.ignorable && client.chatHighlightWord != ""
                                 && message.toLowerCase().indexOf(client.chatHighlightWord) == -1;
                           int type;
                           // Privileged icons use type 1, or 91 for auto chat. Others use type 2,
                           // or 90 for auto chat.
                           if(icon.privileged) {
                              type = autoChat ? 91 : 1;
                           } else {
                              type = autoChat ? 90 : 2;
                           }

                           if(icon.iconIndex * -28688461 != -1) {
                              ChatBox.addMessage(type, ImageTags.iconTag(icon.iconIndex * -28688461, 1410299945) + player.name, message, -780486068);
                           } else {
                              ChatBox.addMessage(type, player.name, message, -358930254);
                           }
                        }
                     }

                     client.inStream.position = (length + start) * -1225019989;
                  }

                  // Bits 1024 and 64 carry the same layout with different byte transforms: a short
                  // and a byte for queueMark at the current tick, and two bytes for timeG and
                  // timeI.
                  if((mask & 1024) != 0) {
                     player.queueMark(client.inStream.readUnsignedShortAdd(-826683959), client.inStream.readUnsignedByte(-1357256629), client.loopTick * -1399128113,
                           1648866709);
                     player.healthBarCycle = 1977835212 + client.loopTick * -187625449;
                     player.timeG = client.inStream.readUnsignedByte(-805872823) * 1423979227;
                     player.timeI = client.inStream.readUnsignedByteSubtracted((byte)-62) * -232996533;
                  }

                  // Seven values and then fixed history and trail settings. holdX and gapA are
                  // read as offsets and stored relative to the current loopTick.
                  if((mask & 256) != 0) {
                     player.offsetY = client.inStream.readUnsignedByteAdded(1806202676) * -708712771;
                     player.extentB = client.inStream.readUnsignedByte(-1748615509) * 1268123627;
                     player.extentA = client.inStream.readUnsignedByteNegated(-1485913894) * 2092150689;
                     player.anchorY = client.inStream.readUnsignedByteSubtracted((byte)46) * -2006484511;
                     player.holdX = (client.inStream.readUnsignedShort(2132229499) + client.loopTick * -1399128113) * 1977474247;
                     player.gapA = (client.inStream.readUnsignedShortLEAdd(453826787) + client.loopTick * -1399128113) * -1850929481;
                     player.forceMoveDirection = client.inStream.readUnsignedByteSubtracted((byte)-3) * 1296546199;
                     player.historyLength = -801890637;
                     player.trailLength = 0;
                  }

                  // The packed int holds selectedIndex in its high 16 bits and a delay in its low
                  // 16 bits. The delay is added to loopTick for gapB. anchorX gets a non-zero
                  // stored value only when that cycle is still in the future.
                  if((mask & 512) != 0) {
                     player.stepY = client.inStream.readUnsignedShortLEAdd(-1266984388) * -2100250999;
                     int packed = client.inStream.readIntMiddle(944629509);
                     player.selectedIndex = (packed >> 16) * 306547847;
                     player.gapB = ((packed & 65535) + client.loopTick * -1399128113) * 152957541;
                     player.anchorX = 0;
                     player.markIndex = 0;
                     if(player.gapB * 70152045 > client.loopTick * -1399128113) {
                        player.anchorX = 72713505;
                     }

                     // A stepY of 65535 is replaced with one fixed stored value.
                     if(player.stepY * -735731783 == 65535) {
                        player.stepY = 2100250999;
                     }
                  }

                  // Face coordinates, two shorts with different byte transforms.
                  if((mask & 128) != 0) {
                     player.faceX = client.inStream.readUnsignedShort(2132229499) * 1974217097;
                     player.faceY = client.inStream.readUnsignedShortLEAdd(1445668694) * -2049461081;
                  }

                  // 65535 stands for no animation (-1). It is passed with a delay byte to
                  // ActorState.updateSequenceState.
                  if((mask & 4) != 0) {
                     int animationId = client.inStream.readUnsignedShortLE(2064584031);
                     if(animationId == 65535) {
                        animationId = -1;
                     }

                     ActorState.updateSequenceState(player, animationId, client.inStream.readUnsignedByteNegated(-332146153), (byte)-43);
                  }

                  if((mask & 64) != 0) {
                     player.queueMark(client.inStream.readUnsignedShortLEAdd(-244035728), client.inStream.readUnsignedByte(-528254566), client.loopTick * -1399128113,
                           1866710387);
                     player.healthBarCycle = client.loopTick * -187625449 + 1977835212;
                     player.timeG = client.inStream.readUnsignedByte(-1720019383) * 1423979227;
                     player.timeI = client.inStream.readUnsignedByte(-777172743) * -232996533;
                  }

                  // A timeH of 65535 is replaced with one fixed stored value.
                  if((mask & 1) != 0) {
                     player.timeH = client.inStream.readUnsignedShortLEAdd(-684716539) * 1967751379;
                     if(player.timeH * -1596270757 == 65535) {
                        player.timeH = -1967751379;
                     }
                  }

                  // A text starting with ~ loses that character and is also sent as a type 2
                  // message. Text from the local player is sent too, so other players' ordinary
                  // text stays overhead only.
                  if((mask & 32) != 0) {
                     player.linkUrl = client.inStream.readString(-216084149);
                     if(player.linkUrl.charAt(0) == '~') {
                        player.linkUrl = player.linkUrl.substring(1);
                        TextureProvider.sendMessage(2, player.name, player.linkUrl, 455281631);
                     } else if(player == EntityUpdater.focusEntity) {
                        TextureProvider.sendMessage(2, player.name, player.linkUrl, 801995354);
                     }

                     player.flagA = false;
                     player.pendingX = 0;
                     player.offsetX = 0;
                     player.textCycle = 1607128722;
                  }
               }

               // A queued removal is carried out only if the player was not updated this tick. A
               // player who was both queued and kept keeps their slot.
               for(int i = 0; i < client.removedPlayerCount * 767852797; ++i) {
                  int index = client.removedPlayers[i];
                  if(client.loopTick * -1399128113 != client.players[index].lastUpdateCycle * -2000207089) {
                     client.players[index] = null;
                  }
               }

               // The payload must be used exactly. Any difference between position and size throws
               // with both numbers.
               if(client.packetSize * 2107833391 != client.inStream.position * 1226433795) {
                  throw new RuntimeException(client.inStream.position * 1226433795 + SceneUpdates.comma + client.packetSize * 2107833391);
               }

               // Every index still in the list must point at a player. A null one throws with the
               // index and count.
               for(int i = 0; i < client.playerCount * -287123121; ++i) {
                  if(null == client.players[client.playerIndices[i]]) {
                     throw new RuntimeException(i + SceneUpdates.comma + client.playerCount * -287123121);
                  }
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Clan channel state. An empty payload means leaving: name, owner, count and member
            // array are all cleared.
            if(client.packetOpcode * -800433953 == 162) {
               client.clanChatUpdateCycle = client.loopTick * 1547691645;
               if(client.packetSize * 2107833391 == 0) {
                  client.clanChatName = null;
                  client.clanChatOwner = null;
                  ItemDefinition.clanMemberCount = 0;
                  ClientException.frameCache = null;
                  client.packetOpcode = -276783903;
                  return true;
               }

               client.clanChatOwner = client.inStream.readString(-216084149);
               long encoded = client.inStream.readLong(1860372644);
               String decoded;
               // base-37 name decoding
               if(encoded > 0L && encoded < 6582952005840035281L) {
                  // A zero lowest base-37 digit gives no name, and so do values outside the
                  // accepted range.
                  if(0L == encoded % 37L) {
                     decoded = null;
                  } else {
                     int length = 0;

                     // Counts the base-37 digits to size the builder. Example: 38 is 1 × 37 + 1,
                     // so it has two digits.
                     for(long rest = encoded; rest != 0L; rest /= 37L) {
                        ++length;
                     }

                     StringBuilder builder = new StringBuilder(length);

                     // Digits come out least significant first, each used as an index into
                     // NameChars.validChars, and the builder is then reversed. For 38 both digits
                     // are 1, so validChars[1] appears twice.
                     while(encoded != 0L) {
                        long previous = encoded;
                        encoded /= 37L;
                        builder.append(NameChars.validChars[(int)(previous - encoded * 37L)]);
                     }

                     decoded = builder.reverse().toString();
                  }
               } else {
                  decoded = null;
               }

               client.clanChatName = decoded;
               // The kick rank is a signed byte.
               ClanSettings.kickRank = client.inStream.readByte(-1735022832);
               int count = client.inStream.readUnsignedByte(-606660277);
               // A count of 255 means no member list follows. The handler returns before the count
               // or the array is changed, so the old members stay.
               if(count == 255) {
                  client.packetOpcode = -276783903;
                  return true;
               }

               ItemDefinition.clanMemberCount = count * 1828140083;
               // A fresh 100-slot array is filled and sorted, then replaces the old list only at
               // the end.
               ClanMember[] members = new ClanMember[100];

               for(int i = 0; i < ItemDefinition.clanMemberCount * -2107709701; ++i) {
                  members[i] = new ClanMember();
                  members[i].pendingText = client.inStream.readString(-216084149);
                  members[i].pendingName = TextUtil.sanitizeName(members[i].pendingText, client.nameFormat, -375034007);
                  members[i].pendingIndex = client.inStream.readUnsignedShort(2132229499) * 1969753169;
                  members[i].pendingFlag = client.inStream.readByte(-849524435);
                  client.inStream.readString(-216084149);
                  if(members[i].pendingText.equals(EntityUpdater.focusEntity.name)) {
                     ClanState.localRank = members[i].pendingFlag;
                  }
               }

               int start = 0;
               int remaining = ItemDefinition.clanMemberCount * -2107709701;

               // bubble sort by name
               while(remaining > 0) {
                  // Example with sanitized names [c, a, b]: the first pass swaps c with a and then
                  // c with b, giving [a, b, c]. The second pass finds no swap and stops.
                  int sorted = 1;
                  --remaining;

                  for(int i = 0; i < remaining; ++i) {
                     if(members[i].pendingName.compareTo(members[i + 1].pendingName) > 0) {
                        ClanMember temp = members[i];
                        members[i] = members[1 + i];
                        members[i + 1] = temp;
                        sorted = 0;
                     }
                  }

                  if(sorted != 0) {
                     break;
                  }
               }

               ClientException.frameCache = members;
               client.packetOpcode = -276783903;
               return true;
            }

            // Clan channel message. It is like the private message but also carries the channel as
            // an encoded long, converted with NameCodec.longToName, and it is filed as type 9
            // through ChatLog.
            if(client.packetOpcode * -800433953 == 133) {
               String sender = client.inStream.readString(-216084149);
               long channel = client.inStream.readLong(2080421730);
               long idHigh = client.inStream.readUnsignedShort(2132229499);
               long idLow = client.inStream.readMedium(24469951);
               ChatIcon icon = (ChatIcon)SceneTileRenderer.findById(IconRegistry.values(713611306), client.inStream.readUnsignedByte(-531875510), 69242879);
               long messageId = idLow + (idHigh << 32);
               int skip = 0;

               for(int i = 0; i < 100; ++i) {
                  if(messageId == client.messageIds[i]) {
                     skip = 1;
                     break;
                  }
               }

               // Here the ignore list applies only when the icon is ignorable, while the private
               // message packet checks it for every sender.
               if(icon.ignorable && IgnoreList.isIgnored(sender, 1935567779)) {
                  skip = 1;
               }

               if(skip == 0 && client.chatBlockMode * 1397981627 == 0) {
                  client.messageIds[client.messageIdIndex * 1296243905] = messageId;
                  client.messageIdIndex = (1 + client.messageIdIndex * 1296243905) % 100 * 801862465;
                  String message = TextFormat.formatMessage(InterfaceManager.censor(HuffmanReader.readHuffmanString(client.inStream, 1356092712), 1499172720));
                  if(icon.iconIndex * -28688461 != -1) {
                     ChatLog.addMessage(9, ImageTags.iconTag(icon.iconIndex * -28688461, 1928383313) + sender, message, NameCodec.longToName(channel), -70432472);
                  } else {
                     ChatLog.addMessage(9, sender, message, NameCodec.longToName(channel), -684162975);
                  }
               }

               client.packetOpcode = -276783903;
               return true;
            }

            // Unknown opcode. The opcode, the two older opcodes and the size are reported, the
            // caches are cleared, and true is returned. The opcode is not reset here.
            ClientUtils.reportError("" + client.packetOpcode * -800433953 + SceneUpdates.comma + client.secondLastOpcode * 393385927 + SceneUpdates.comma + client.thirdLastOpcode * -749573081 + SceneUpdates.comma
                  + client.packetSize * 2107833391, null, 1677021550);
            CacheFiles.clearCaches(-803247216);
            return true;
         }
      } catch (IOException ex) {
         // A read failure on the connection calls ClanMember.clearPendingMenu and reports success,
         // so the caller gets true.
         ClanMember.clearPendingMenu(-785083670);
         return true;
      } catch (Exception e) {
         // The report holds the opcode, the opcode history, the size and the local player's world
         // coordinates: base plus the first trail entry on each axis.
         String message = "" + -800433953 * client.packetOpcode + SceneUpdates.comma + 393385927 * client.secondLastOpcode + SceneUpdates.comma + -749573081 * client.thirdLastOpcode + SceneUpdates.comma + 2107833391 * client.packetSize + SceneUpdates.comma + (-1730369117 * TerrainSmoother.baseX + EntityUpdater.focusEntity.trailX[0]) + SceneUpdates.comma + (EntityUpdater.focusEntity.trailY[0] + Actor.baseY * 1423972157) + SceneUpdates.comma;

         // Up to 50 payload bytes are added as signed values, fewer if the packet is shorter.
         for(int i = 0; i < 2107833391 * client.packetSize && i < 50; ++i) {
            message = message + client.inStream.buffer[i] + SceneUpdates.comma;
         }

         ClientUtils.reportError(message, e, 1764853709);
         CacheFiles.clearCaches(-1237155781);
         return true;
      }

      // Only the zone opcodes listed in the skipped condition get here, and the scene update
      // handler reads their bodies.
      SceneUpdates.handleSceneUpdate(2033911199);
      client.packetOpcode = -276783903;
      return true;
   }

   /**
    * Colour tag for a level difference of other minus local. Red (0xFF0000) is for 10 or more
    * below, then 0xFF3000, 0xFF7000 and 0xFFB000 as the gap closes, and yellow 0xFFFF00 for equal
    * levels. Above that come 0xC0FF00, 0x80FF00 and 0x40FF00, and green (0x00FF00) for 10 or more
    * above. Example: 50 against 45 gives -5, which is in the band -6 to -4, so 0xFF7000.
    */
   static final String colourForLevelDiff(int localLevel, int otherLevel, int dummy) {
      int diff = otherLevel - localLevel;
      if(diff < -9) {
         return ObjDefinition.colorTag(16711680, (short)-16532);
      } else if(diff < -6) {
         return ObjDefinition.colorTag(16723968, (short)-24806);
      } else if(diff < -3) {
         return ObjDefinition.colorTag(16740352, (short)-1894);
      } else if(diff < 0) {
         return ObjDefinition.colorTag(16756736, (short)-24742);
      } else if(diff > 9) {
         return ObjDefinition.colorTag(65280, (short)-7121);
      } else if(diff > 6) {
         return ObjDefinition.colorTag(4259584, (short)-10766);
      } else if(diff > 3) {
         return ObjDefinition.colorTag(8453888, (short)-17591);
      } else {
         return diff > 0?ObjDefinition.colorTag(12648192, (short)3156):ObjDefinition.colorTag(16776960, (short)-5166);
      }
   }

   Mob() {
   }

   /**
    * Hands each NPC to the scene. Only NPCs that pass isHidden and isVisible and whose
    * spawnData.castsShadow equals the argument are drawn, so each call draws one of the two sets.
    */
   static final void drawEntities(boolean lowPriority, int dummy) {
      for(int i = 0; i < 1587589127 * client.npcCount; ++i) {
         Npc npc = client.npcs[client.npcIndices[i]];
         // Bit 29 is set and the index sits from bit 14 up. Example: index 5 gives 536870912 +
         // 81920 = 536952832.
         int flags = 536870912 + (client.npcIndices[i] << 14);
         if(null != npc && npc.isHidden((byte)69) && npc.spawnData.castsShadow == lowPriority && npc.spawnData.isVisible((short)-4322)) {
            // Positions are in 1/128 of a tile, so shifting right by 7 gives the tile. Only tiles
            // 0 to 103 on both axes are drawn.
            int tileX = npc.targetX * 1604947505 >> 7;
            int tileY = npc.dragDistance * 917902939 >> 7;
            if(tileX >= 0 && tileX < 104 && tileY >= 0 && tileY < 104) {
               // single-tile npcs centred on a tile are drawn once per tile per cycle
               if(npc.baseTime * 1587131991 == 1 && (npc.targetX * 1604947505 & 127) == 64 && (npc.dragDistance * 917902939 & 127) == 64) {
                  // Example: targetX 6464 is tile 50 at offset 64, so it is centred. A second such
                  // NPC on that tile in the same sceneCycle is skipped, because the tile already
                  // holds this cycle's value.
                  if(-1887694503 * client.sceneCycle == client.tileCycles[tileX][tileY]) {
                     continue;
                  }

                  client.tileCycles[tileX][tileY] = client.sceneCycle * -1887694503;
               }

               if(!npc.spawnData.solid) {
                  // A non-solid NPC also sets the sign bit. This cannot run into the index bits,
                  // which stay below bit 29.
                  flags += Integer.MIN_VALUE;
               }

               // The height is sampled at the position shifted by an amount worked out from
               // baseTime. The same amount plus 60 is passed as the extent, along with the flags
               // and the pressed state.
               DataHolder.streamHolder.addEntity(1140350779 * SceneLevel.currentPlane, npc.targetX * 1604947505, npc.dragDistance * 917902939,
                     client.getTileHeight(npc.baseTime * -1502767680 - 64 + npc.targetX * 1604947505,
                     npc.baseTime * -1502767680 - 64 + npc.dragDistance * 917902939, 1140350779 * SceneLevel.currentPlane, (byte)0),
                     npc.baseTime * -1502767680 - 64 + 60, npc, 2018128401 * npc.dragStartX, flags, npc.pressed);
            }
         }
      }
   }
}
