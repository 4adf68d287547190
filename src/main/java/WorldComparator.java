/*
 * Provides a comparator that orders world entries by id, optionally putting the client's current
 * world first, plus static client helpers. readPlayerUpdates applies per-entry update blocks read
 * from the incoming stream. getBridgedPlane chooses which plane to use around the camera.
 * updateWidgetScripts walks widget trees to advance animations and rotations. Two small helpers
 * empty caches.
 */
import java.util.Comparator;

/**
 * Raw comparator over NamedEntry values; compare casts both arguments, so any other type raises
 * ClassCastException.
 */
final class WorldComparator implements Comparator {
   public static final int MAX_PLAYER_SLOTS = 211;
   static final int MAX_SKILL_SLOTS = 16;
   public static final int UPDATE_FLAG_COUNT = 13;
   static final int DEFAULT_VIEW_DISTANCE = 72;
   public static final int MAX_CHAT_LINES = 96;
   static int sortCounter;
   static CacheEntry button;
   /**
    * When true, the entry whose id matches client.worldNumber sorts before every other entry.
    */
   final boolean preferOwnWorld;

   public static void refreshUi(int dummy) {
      ComponentDefinition.archive.clearAll(0);
   }

   /**
    * For each of the first updateCount indices in client.updatedPlayers, reads a flag byte and
    * then one block per set bit in a fixed order: 8, 2, 64, 1, 32, 128, 4, 16. The stream carries
    * no lengths, so reordering or skipping a block misaligns every later read.
    */
   static final void readPlayerUpdates(int dummy) {
      for(int i = 0; i < client.updateCount * 242495157; ++i) {
         int index = client.updatedPlayers[i];
         Npc npc = client.npcs[index];
         int flags = client.inStream.readUnsignedByte(-1355145916);
         int value;
         // The int's high 16 bits go to selectedIndex, and its low 16 bits are a delay added to
         // loopTick to give gapB.
         if ((flags & 8) != 0) {
            npc.stepY = client.inStream.readUnsignedShort(2132229499) * -2100250999;
            value = client.inStream.readInt(-76716032);
            npc.selectedIndex = (value >> 16) * 306547847;
            npc.gapB = (client.loopTick * -1399128113 + (value & '\uffff')) * 152957541;
            npc.anchorX = 0;
            npc.markIndex = 0;
            // anchorX is set only while that tick lies in the future.
            if (npc.gapB * 70152045 > client.loopTick * -1399128113) {
               npc.anchorX = 72713505;
            }

            // 65535 on the wire is replaced by a stored sentinel value.
            if (npc.stepY * -735731783 == 65535) {
               npc.stepY = 2100250999;
            }
         }

         // Flags 2 and 32 fill the same fields through queueMark, but their bytes and shorts use
         // different wire encodings, so each flag's read methods must stay as they are.
         if ((flags & 2) != 0) {
            npc.queueMark(client.inStream.readUnsignedByteAdded((byte) 39), client.inStream.readUnsignedByteNegated(2059181183), client.loopTick * -1399128113, 1196122492);
            npc.healthBarCycle = 1977835212 + client.loopTick * -187625449;
            npc.timeG = client.inStream.readUnsignedShortAdd(2010991491) * 1423979227;
            npc.timeI = client.inStream.readUnsignedShortAdd(1512139998) * -232996533;
         }

         // Flag 64 carries a string into linkUrl and sets textCycle.
         if ((flags & 64) != 0) {
            npc.linkUrl = client.inStream.readString(-216084149);
            npc.textCycle = 1071419148;
         }

         // Flag 1 carries a little-endian short, with 0xFFFF remapped to a sentinel.
         if ((flags & 1) != 0) {
            npc.timeH = client.inStream.readUnsignedShortLE(-826683959) * 1967751379;
            if (npc.timeH * -1596270757 == '\uffff') {
               npc.timeH = -1967751379;
            }
         }

         if ((flags & 32) != 0) {
            npc.queueMark(client.inStream.readUnsignedByte(-636121364), client.inStream.readUnsignedByteSubtracted(-1519197859), client.loopTick * -1399128113, 1401924379);
            npc.healthBarCycle = 1977835212 + client.loopTick * -187625449;
            npc.timeG = client.inStream.readUnsignedShortLE(-826683959) * 1423979227;
            npc.timeI = client.inStream.readUnsignedShortLE(-826683959) * -232996533;
         }

         // Flag 128 carries a short id (65535 read as -1) and a byte delay. Repeating the current
         // id resets state by the sequence's mode: 1 restarts it, while 2 only clears stepX. A
         // different id replaces the current one only when either id is -1 or its ambient value is
         // at least the current one's.
         if ((flags & 128) != 0) {
            value = client.inStream.readUnsignedShort(2132229499);
            if (value == 65535) {
               value = -1;
            }

            int pause = client.inStream.readUnsignedByteAdded((byte) -22);
            if (npc.activeSlot * 495733559 == value && value != -1) {
               int mode = ObjectDefinition.getSequence(value, (byte) -95).rotZ * 1860893587;
               if (mode == 1) {
                  npc.clickCount = 0;
                  npc.hoverX = 0;
                  npc.hoverY = pause * 493551219;
                  npc.stepX = 0;
               }

               if (mode == 2) {
                  npc.stepX = 0;
               }
            } else if (value == -1 || npc.activeSlot * 495733559 == -1 || ObjectDefinition.getSequence(value, (byte) -97).ambient * 2095583033 >= ObjectDefinition.getSequence(npc.activeSlot * 495733559, (byte) 31).ambient * 2095583033) {
               npc.activeSlot = value * -1551541625;
               npc.clickCount = 0;
               npc.hoverX = 0;
               npc.hoverY = pause * 493551219;
               npc.stepX = 0;
               npc.trailLength = npc.historyLength * 1361288729;
            }
         }

         // Flag 4 carries two little-endian shorts for faceX and faceY; the second is read with
         // the add transform.
         if ((flags & 4) != 0) {
            npc.faceX = client.inStream.readUnsignedShortLE(-826683959) * 1974217097;
            npc.faceY = client.inStream.readUnsignedShortLEAdd(-604758674) * -2049461081;
         }

         // Flag 16 replaces the entry's type with the one for the id read.
         if ((flags & 16) != 0) {
            NpcUpdate.setType(npc, GameUtils.getNpcType(client.inStream.readUnsignedShort(2132229499), (byte) 4));
         }
      }

   }

   @Override
   public boolean equals(Object other) {
      return super.equals(other);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareWorlds((NamedEntry)first, (NamedEntry)second, -1910700460);
   }

   /**
    * Returns 0 only for equal ids; otherwise it returns -1 or 1 by id order, except that with
    * preferOwnWorld the current world comes first. With current world 5, comparing 3 to 5 gives 1.
    */
   int compareWorlds(NamedEntry first, NamedEntry second, int dummy) {
      if (first.id * 1213788625 == second.id * 1213788625) {
         return 0;
      } else if (this.preferOwnWorld) {
         if (first.id * 1213788625 == client.worldNumber * 18564717) {
            return -1;
         } else if (client.worldNumber * 18564717 == second.id * 1213788625) {
            return 1;
         } else {
            return first.id * 1213788625 < second.id * 1213788625 ? -1 : 1;
         }
      } else {
         return first.id * 1213788625 < second.id * 1213788625 ? -1 : 1;
      }
   }

   WorldComparator(boolean preferOwnWorld) {
      this.preferOwnWorld = preferOwnWorld;
   }

   public static void refreshChat(int dummy) {
      IdentityKit.modelCache.clear();
   }

   /**
    * Returns the current plane while Bzip2Decoder.cache.running is set. Otherwise it returns the
    * current plane only if the tile at the camera position, shifted right by 7, has setting bit 4
    * and its height minus cameraZ is under 800; in every other case it returns 3.
    */
   static final int getBridgedPlane(byte b) {
      if (Bzip2Decoder.cache.running) {
         return SceneLevel.currentPlane * 1140350779;
      } else {
         return client.getTileHeight(MenuActionHandler.actionCounter * 1327254957, Defaults.cameraY * -2010995499, SceneLevel.currentPlane * 1140350779, (byte) 0) - NpcRegistry.cameraZ * 766099511 < 800 && (CollisionMaps.tileSettings[SceneLevel.currentPlane * 1140350779][MenuActionHandler.actionCounter * 1327254957 >> 7][Defaults.cameraY * -2010995499 >> 7] & 4) != 0 ? SceneLevel.currentPlane * 1140350779 : 3;
      }
   }

   /**
    * Recursively visits widgets whose parentId equals parentUid. Type 0 widgets recurse into the
    * same list, into their children, and into the group of any attached SubInterface once
    * loadCacheEntry succeeds. Type 6 widgets advance their animation by drawCycles and apply
    * scrollDelta to their rotation.
    */
   static final void updateWidgetScripts(Widget2[] widgets, int parentUid, int dummy) {
      Widget2[] list = widgets;

      for(int i = 0; i < list.length; ++i) {
         Widget2 widget = list[i];
         // If3 widgets for which shouldDraw returns true are skipped entirely.
         if (widget != null && widget.parentId * -405752785 == parentUid && (!widget.isIf3 || !Bzip2Decoder.shouldDraw(widget, -1617371878))) {
            if (widget.type * -1112595769 == 0) {
               // Non-If3 containers for which shouldDraw returns true are skipped unless they are
               // Mob.defaultWidget.
               if (!widget.isIf3 && Bzip2Decoder.shouldDraw(widget, -2114281742) && widget != Mob.defaultWidget) {
                  continue;
               }

               updateWidgetScripts(widgets, widget.id * -166984235, 1572528364);
               if (null != widget.children) {
                  updateWidgetScripts(widget.children, widget.id * -166984235, 1247132295);
               }

               SubInterface clientState = (SubInterface)client.subInterfaces.get(widget.id * -166984235);
               if (clientState != null) {
                  int script = clientState.pending * -698817353;
                  if (LocDefinition.loadCacheEntry(script, -447884436)) {
                     updateWidgetScripts(Widget2.groups[script], -1, -1980810287);
                  }
               }
            }

            if (widget.type * -1112595769 == 6) {
               int animId;
               if (widget.defaultAnim * 1277058017 != -1 || widget.altAnim * -1415219603 != -1) {
                  if (GameUtil.meetsRequirements(widget, -1370824631)) {
                     animId = widget.altAnim * -1415219603;
                  } else {
                     animId = widget.defaultAnim * 1277058017;
                  }

                  if (animId != -1) {
                     LocDefinition animation = ObjectDefinition.getSequence(animId, (byte) -65);
                     widget.frameTime += client.drawCycles * -925204319;

                     // faces holds each frame's duration: whole frames are consumed while
                     // frameTime exceeds it. Past the end of colors the index steps back by
                     // lightness, falling to 0 if that leaves the range.
                     while(widget.frameTime * 918319843 > animation.faces[widget.frameIndex * -771634279]) {
                        widget.frameTime -= animation.faces[widget.frameIndex * -771634279] * -554540341;
                        widget.frameIndex -= 638297943;
                        if (widget.frameIndex * -771634279 >= animation.colors.length) {
                           widget.frameIndex -= animation.lightness * 1048906743;
                           if (widget.frameIndex * -771634279 < 0 || widget.frameIndex * -771634279 >= animation.colors.length) {
                              widget.frameIndex = 0;
                           }
                        }

                        LocDefinition.markUpdated(widget, 1570235629);
                     }
                  }
               }

               // scrollDelta packs two signed 16-bit deltas: X in the high half, whose sign the
               // arithmetic shift keeps, and Y in the low half, sign-extended by the shift pair.
               // Each is scaled by drawCycles and added modulo 2048, so 0x0001FFFF gives X +1 and
               // Y -1.
               if (widget.scrollDelta * -1307252385 != 0 && !widget.isIf3) {
                  int deltaX = widget.scrollDelta * -1307252385 >> 16;
                  int deltaY = widget.scrollDelta * -1307252385 << 16 >> 16;
                  deltaX *= client.drawCycles * -750534461;
                  deltaY *= client.drawCycles * -750534461;
                  widget.rotationX = (deltaX + widget.rotationX * -796034947 & 2047) * -1875787563;
                  widget.rotationY = (widget.rotationY * 439608167 + deltaY & 2047) * 161056855;
                  LocDefinition.markUpdated(widget, 1609934318);
               }
            }
         }
      }

   }
}
