/**
 * A decoded definition whose colors and altColors entries each pack an archive id above a frame
 * index. The build methods look the archive up with Actor.loadSprite, copy a base Frame and apply
 * the named frame, and fall back to a plain copy when the archive is missing. readLoop fills the
 * fields by passing opcodes to readField until it reads a zero byte. Static helpers work on client
 * state: loadCacheEntry decodes Widget2 groups once and records them in KeyHandler.loadedGroups,
 * tickTimers counts down textCycle values, and markUpdated sets rectDirtyNext entries.
 */
public class LocDefinition extends LinkNode2 {
   public int[] textureIds;
   public static LruCache modelCache;
   public static Archive cacheArchive;
   public static LruCache cache;
   static CacheEntry[] models;
   public int[] colors;
   int[] altColors;
   public int[] faces;
   public int width;
   public int lightness = 1689757601;
   public int height;
   public boolean castsShadow = false;
   public int ambient = 857533229;
   public static Archive archiveRef;
   public int contrast;
   int[] rotationsMap;
   public int rotX;
   public int rotY;
   public int rotZ;
   static final int MAX_FACES = 34;
   public static final int MAX_LIGHTS = 80;
   public static Archive cacheArchiveAlt;

   static {
      cache = new LruCache(64);
      modelCache = new LruCache(100);
   }


   /**
    * Folds in each char as hash * 31 + c, because (hash << 5) - hash equals hash * 31, and int
    * overflow wraps. "ab" gives 97 * 31 + 98 = 3105, the same as String.hashCode for that text.
    */
   public static int hashString(CharSequence sequence, int unused) {
      int length = sequence.length();
      int hash = 0;

      for(int i = 0; i < length; ++i) {
         hash = (hash << 5) - hash + sequence.charAt(i);
      }

      return hash;
   }


   /**
    * readField must handle every opcode present in the data, because an opcode it does not list
    * reads no payload and the next byte is then taken as an opcode.
    */
   void readLoop(PacketBuffer buf, int unused) {
      while(true) {
         int opcode = buf.readUnsignedByte(-1621438851);
         if(opcode == 0) {
            return;
         }

         this.readField(buf, opcode, (byte)3);
      }
   }

   // Entries in colors pack an archive id in the high 16 bits and a frame index in the low 16 bits
   public Frame mergeShapes(Frame frame, int index, LocDefinition other, int otherIndex, byte unused) {
      // For example, 0x00030005 selects archive 3, frame 5.
      int packed = this.colors[index];
      DefinitionArchive primary = Actor.loadSprite(packed >> 16, 1412490613);
      int primaryFrame = 65535 & packed;
      // Without this definition's archive, the result is whatever other.buildShape makes from its
      // own frame.
      if(null == primary) {
         return other.buildShape(frame, otherIndex, (byte)-1);
      } else {
         int otherPacked = other.colors[otherIndex];
         DefinitionArchive secondary = Actor.loadSprite(otherPacked >> 16, -261423537);
         int secondaryFrame = 65535 & otherPacked;
         if(null == secondary) {
            Frame result = frame.copyForSequence(!primary.isPresent(primaryFrame, 326814954));
            result.applyFrame(primary, primaryFrame);
            return result;
         } else {
            // The non-short-circuit & runs both isPresent calls, and the flag is true only when
            // neither frame is present; rotationsMap, decoded by opcode 3, is passed on to
            // applyInterleaved.
            Frame result = frame.copyForSequence(!primary.isPresent(primaryFrame, -1202758179) & !secondary.isPresent(secondaryFrame, 136160926));
            result.applyInterleaved(primary, primaryFrame, secondary, secondaryFrame, this.rotationsMap);
            return result;
         }
      }
   }

   /**
    * Single-frame counterpart of mergeShapes: the copy flag is the negation of isPresent, and a
    * missing archive gives an unchanged copy with the flag set.
    */
   public Frame buildShape(Frame base, int index, byte unused) {
      int packed = this.colors[index];
      DefinitionArchive archive = Actor.loadSprite(packed >> 16, -1725702768);
      int frameIndex = 65535 & packed;
      if(null == archive) {
         return base.copyForSequence(true);
      } else {
         Frame result = base.copyForSequence(!archive.isPresent(frameIndex, 1821016104));
         result.applyFrame(archive, frameIndex);
         return result;
      }
   }

   Frame buildRotated(Frame base, int index, int orientation, int unused) {
      int packed = this.colors[index];
      DefinitionArchive archive = Actor.loadSprite(packed >> 16, -1522537290);
      int frameIndex = packed & '\uffff';
      if(null == archive) {
         return base.copyForSequence(true);
      } else {
         Frame result = base.copyForSequence(!archive.isPresent(frameIndex, -1226495424));
         // Only the low two bits count, so orientation 6 acts like 2 and -1 acts like 3.
         orientation &= 3;
         // The frame is applied in a rotated space: orientation 1 turns with rotateClockwise
         // before and rotateQuarter after, 3 does the reverse, and 2 applies rotateHalf on both
         // sides; 0 leaves the frame unrotated.
         if(orientation == 1) {
            result.rotateClockwise();
         } else if(orientation == 2) {
            result.rotateHalf();
         } else if(orientation == 3) {
            result.rotateQuarter();
         }

         result.applyFrame(archive, frameIndex);
         // undo the rotation applied above
         if(orientation == 1) {
            result.rotateQuarter();
         } else if(orientation == 2) {
            result.rotateHalf();
         } else if(orientation == 3) {
            result.rotateClockwise();
         }

         return result;
      }
   }

   public Frame buildWithOverlay(Frame base, int index, int unused) {
      int packed = this.colors[index];
      DefinitionArchive primary = Actor.loadSprite(packed >> 16, -1382490907);
      int primaryFrame = 65535 & packed;
      if(primary == null) {
         return base.copyForSequence(true);
      } else {
         DefinitionArchive overlay = null;
         int overlayFrame = 0;
         // The overlay comes from altColors at the same index and is skipped when altColors is
         // absent or too short to reach that index.
         if(null != this.altColors && index < this.altColors.length) {
            overlayFrame = this.altColors[index];
            overlay = Actor.loadSprite(overlayFrame >> 16, -1485176044);
            overlayFrame &= '\uffff';
         }

         // A frame half of 0xFFFF means no overlay even when its archive loads, so the
         // primary-only path runs. With an overlay, the primary frame is applied first and the
         // overlay second, both on one copy.
         if(null != overlay && overlayFrame != '\uffff') {
            Frame result = base.copyForSequence(!primary.isPresent(primaryFrame, 1979104913) & !overlay.isPresent(overlayFrame, 1212324105));
            result.applyFrame(primary, primaryFrame);
            result.applyFrame(overlay, overlayFrame);
            return result;
         } else {
            Frame result = base.copyForSequence(!primary.isPresent(primaryFrame, -1032972169));
            result.applyFrame(primary, primaryFrame);
            return result;
         }
      }
   }



   public static boolean loadCacheEntry(int group, int unused) {
      // Results are remembered per group: once loadedGroups[group] is true, this method never
      // decodes the group again.
      if(KeyHandler.loadedGroups[group]) {
         return true;
      } else if(!LocationKind.sceneCache.isGroupLoaded(group, (short)255)) {
         // Returns false while the scene cache has not loaded the group, so callers such as
         // GameUtils.refreshEntries stop there.
         return false;
      } else {
         int count = LocationKind.sceneCache.getFileCount(group, -129638160);
         // An empty group is marked loaded without allocating Widget2.groups[group].
         if(count == 0) {
            KeyHandler.loadedGroups[group] = true;
            return true;
         } else {
            if(null == Widget2.groups[group]) {
               Widget2.groups[group] = new Widget2[count];
            }

            for(int i = 0; i < count; ++i) {
               // Only empty slots are filled, so widgets decoded earlier are kept; a file that
               // comes back null leaves its slot null.
               if(Widget2.groups[group][i] == null) {
                  byte[] data = LocationKind.sceneCache.getFile(group, i, -2096068024);
                  if(null != data) {
                     Widget2.groups[group][i] = new Widget2();
                     // Before scaling, the id packs the group above the file: group 3, file 2
                     // gives (3 << 16) + 2 = 196610.
                     Widget2.groups[group][i].id = ((group << 16) + i) * -1814230147;
                     // a leading -1 byte marks the extended encoding
                     if(data[0] == -1) {
                        Widget2.groups[group][i].decodeExtended(new PacketBuffer(data), (byte)85);
                     } else {
                        Widget2.groups[group][i].decodeClassic(new PacketBuffer(data), 1492330314);
                     }
                  }
               }
            }

            KeyHandler.loadedGroups[group] = true;
            return true;
         }
      }
   }
   /**
    * A rotX or rotY that reads back as -1 becomes 0 when no rotationsMap was decoded, and a
    * different fixed value when one was.
    */
   void resetCounters(int unused) {
      if(this.rotX * -116904853 == -1) {
         if(this.rotationsMap != null) {
            this.rotX = 928661638;
         } else {
            this.rotX = 0;
         }
      }

      if(this.rotY * 1818501451 == -1) {
         if(null != this.rotationsMap) {
            this.rotY = 218284230;
         } else {
            this.rotY = 0;
         }
      }

   }

   /**
    * Counts down textCycle for the local player, every listed player and every listed NPC. When a
    * count reaches zero, that entity's linkUrl is cleared; null slots and counts already at zero
    * are skipped.
    */
   static final void tickTimers(int unused) {
      int i;
      Player player;
      // index -1 stands for the local player slot 2047
      for(i = -1; i < client.playerCount * -287123121; ++i) {
         int playerIndex;
         if(i == -1) {
            playerIndex = 2047;
         } else {
            playerIndex = client.playerIndices[i];
         }

         player = client.players[playerIndex];
         if(null != player && player.textCycle * 1978129139 > 0) {
            player.textCycle -= 526110267;
            if(player.textCycle * 1978129139 == 0) {
               player.linkUrl = null;
            }
         }
      }

      for(i = 0; i < client.npcCount * 1587589127; ++i) {
         int npcIndex = client.npcIndices[i];
         Npc npc = client.npcs[npcIndex];
         if(null != npc && npc.textCycle * 1978129139 > 0) {
            npc.textCycle -= 526110267;
            if(npc.textCycle * 1978129139 == 0) {
               npc.linkUrl = null;
            }
         }
      }

   }

   /**
    * readField overwrites these defaults when the matching opcode appears: 6 for width, 7 for
    * contrast, 8 for height, and 9 to 11 for rotX, rotY and rotZ.
    */
   LocDefinition() {
      this.width = -306247901;
      this.contrast = 805914935;
      this.height = -1040464081;
      this.rotX = 1683152829;
      this.rotY = -109142115;
      this.rotZ = 1764799798;
   }

   /**
    * Same steps as buildShape, but the copy is made through copyForSpotAnim; buildAlpha below
    * repeats these steps exactly.
    */
   Frame buildPlain(Frame base, int index, int unused) {
      int packed = this.colors[index];
      DefinitionArchive archive = Actor.loadSprite(packed >> 16, 1563672917);
      int frameIndex = 65535 & packed;
      if(archive == null) {
         return base.copyForSpotAnim(true);
      } else {
         Frame result = base.copyForSpotAnim(!archive.isPresent(frameIndex, -687044382));
         result.applyFrame(archive, frameIndex);
         return result;
      }
   }

   Frame buildAlpha(Frame base, int index) {
      int packed = this.colors[index];
      DefinitionArchive archive = Actor.loadSprite(packed >> 16, 656210985);
      int frameIndex = 65535 & packed;
      if(archive == null) {
         return base.copyForSpotAnim(true);
      } else {
         Frame result = base.copyForSpotAnim(!archive.isPresent(frameIndex, -875499222));
         result.applyFrame(archive, frameIndex);
         return result;
      }
   }

   static void markUpdated(Widget2 widget, int unused) {
      // Marks the widget's boundsIndex slot in rectDirtyNext only when its lastCycle equals the
      // current rectCycle, with both compared in their scaled form.
      if(widget.lastCycle * 1410678269 == client.rectCycle * -1267153967) {
         client.rectDirtyNext[widget.boundsIndex * 842911023] = true;
      }
   }



   void readField(PacketBuffer buf, int opcode, byte unused) {
      if(opcode == 1) {
         // Reads count, then count faces, then count low halves of colors, then count high halves
         // added on top; for count 2 the shorts arrive as face0 face1 low0 low1 high0 high1.
         int count = buf.readUnsignedShort(2132229499);
         this.faces = new int[count];

         int i;
         for(i = 0; i < count; ++i) {
            this.faces[i] = buf.readUnsignedShort(2132229499);
         }

         this.colors = new int[count];

         for(i = 0; i < count; ++i) {
            this.colors[i] = buf.readUnsignedShort(2132229499);
         }

         for(i = 0; i < count; ++i) {
            this.colors[i] = (buf.readUnsignedShort(2132229499) << 16) + this.colors[i];
         }
      } else {
         if(opcode == 2) {
            this.lightness = buf.readUnsignedShort(2132229499) * -1689757601;
            return;
         }

         if(opcode == 3) {
            int count = buf.readUnsignedByte(-1718785613);
            // The array has one extra slot for the end marker, so a count of 0 still yields a
            // one-element map.
            this.rotationsMap = new int[count + 1];

            for(int i = 0; i < count; ++i) {
               this.rotationsMap[i] = buf.readUnsignedByte(-2058190754);
            }

            // sentinel terminating the map
            this.rotationsMap[count] = 9999999;
            return;
         }

         if(opcode == 4) {
            this.castsShadow = true;
            return;
         }

         if(opcode == 5) {
            this.ambient = buf.readUnsignedByte(-1561913721) * 1030500105;
            return;
         }

         if(opcode == 6) {
            this.width = buf.readUnsignedShort(2132229499) * 306247901;
            return;
         }

         if(opcode == 7) {
            this.contrast = buf.readUnsignedShort(2132229499) * -805914935;
            return;
         }

         if(opcode == 8) {
            this.height = buf.readUnsignedByte(-196333665) * -878179899;
            return;
         }

         if(opcode == 9) {
            this.rotX = buf.readUnsignedByte(-1769590782) * -1683152829;
            return;
         }

         if(opcode == 10) {
            this.rotY = buf.readUnsignedByte(-611210274) * 109142115;
            return;
         }

         if(opcode == 11) {
            this.rotZ = buf.readUnsignedByte(-582325877) * 882399899;
            return;
         }

         if(opcode == 12) {
            // Uses the same two-pass low-then-high layout as opcode 1, but with a byte count and
            // no faces array.
            int count = buf.readUnsignedByte(-1729969769);
            this.altColors = new int[count];

            for(int i = 0; i < count; ++i) {
               this.altColors[i] = buf.readUnsignedShort(2132229499);
            }

            for(int i = 0; i < count; ++i) {
               this.altColors[i] = (buf.readUnsignedShort(2132229499) << 16) + this.altColors[i];
            }
         } else if(opcode == 13) {
            int count = buf.readUnsignedByte(-840742567);
            this.textureIds = new int[count];

            for(int i = 0; i < count; ++i) {
               // Texture ids are read as three-byte values.
               this.textureIds[i] = buf.readMedium(352353422);
            }
         }

      }
   }

   /**
    * Tests bit 28 alone: 0x10000000 gives true and 0x0FFFFFFF gives false.
    */
   public static boolean hasFlag28(int value, int unused) {
      return (value >> 28 & 1) != 0;
   }

   static Widget2 lookupCacheEntry(int packedId, byte dummy) {
      return WorldUtil.lookupCacheEntry(packedId, dummy);
   }
}
