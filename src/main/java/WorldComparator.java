import java.util.Comparator;

final class WorldComparator implements Comparator {
   public static final int MAX_PLAYER_SLOTS = 211;
   static final int MAX_SKILL_SLOTS = 16;
   public static final int UPDATE_FLAG_COUNT = 13;
   static final int DEFAULT_VIEW_DISTANCE = 72;
   public static final int MAX_CHAT_LINES = 96;
   static int sortCounter;
   final boolean preferOwnWorld;

   public static void refreshUi(int dummy) {
      ComponentDefinition.archive.clear();
   }

   static final void readPlayerUpdates(int dummy) {
      for(int i = 0; i < client.npcUpdateCount * 242495157; ++i) {
         int index = client.npcUpdateIndices[i];
         Npc npc = client.npcs[index];
         int flags = client.packetBuffer.readUnsignedByte(-1355145916);
         int value;
         if ((flags & 8) != 0) {
            npc.seqId = client.packetBuffer.readUnsignedShort(2132229499) * -2100250999;
            value = client.packetBuffer.readInt(-76716032);
            npc.anchorIndex = (value >> 16) * 306547847;
            npc.expireTick = (client.gameTick * -1399128113 + (value & '\uffff')) * 152957541;
            npc.expiring = 0;
            npc.stepIndex = 0;
            if (npc.expireTick * 70152045 > client.gameTick * -1399128113) {
               npc.expiring = 72713505;
            }

            if (npc.seqId * -735731783 == 65535) {
               npc.seqId = 2100250999;
            }
         }

         if ((flags & 2) != 0) {
            npc.queueMark(client.packetBuffer.readUnsignedByteAdd((byte) 39), client.packetBuffer.readUnsignedByteNegate(2059181183), client.gameTick * -1399128113, 1196122492);
            npc.nextUpdateTick = 1977835212 + client.gameTick * -187625449;
            npc.offsetX = client.packetBuffer.readUnsignedShortAdd(2010991491) * 1423979227;
            npc.offsetY = client.packetBuffer.readUnsignedShortAdd(1512139998) * -232996533;
         }

         if ((flags & 64) != 0) {
            npc.overheadText = client.packetBuffer.readString(-216084149);
            npc.textTimer = 1071419148;
         }

         if ((flags & 1) != 0) {
            npc.rotationTarget = client.packetBuffer.readUnsignedShortLE(-826683959) * 1967751379;
            if (npc.rotationTarget * -1596270757 == '\uffff') {
               npc.rotationTarget = -1967751379;
            }
         }

         if ((flags & 32) != 0) {
            npc.queueMark(client.packetBuffer.readUnsignedByte(-636121364), client.packetBuffer.readUnsignedByteSubtract(-1519197859), client.gameTick * -1399128113, 1401924379);
            npc.nextUpdateTick = 1977835212 + client.gameTick * -187625449;
            npc.offsetX = client.packetBuffer.readUnsignedShortLE(-826683959) * 1423979227;
            npc.offsetY = client.packetBuffer.readUnsignedShortLE(-826683959) * -232996533;
         }

         if ((flags & 128) != 0) {
            value = client.packetBuffer.readUnsignedShort(2132229499);
            if (value == 65535) {
               value = -1;
            }

            int pause = client.packetBuffer.readUnsignedByteAdd((byte) -22);
            if (npc.transformId * 495733559 == value && value != -1) {
               int mode = ObjectDefinition.getItemDefinition(value, (byte) -95).restartMode * 1860893587;
               if (mode == 1) {
                  npc.frameTimer = 0;
                  npc.frameIndex = 0;
                  npc.pauseTicks = pause * 493551219;
                  npc.stanceTicks = 0;
               }

               if (mode == 2) {
                  npc.stanceTicks = 0;
               }
            } else if (value == -1 || npc.transformId * 495733559 == -1 || ObjectDefinition.getItemDefinition(value, (byte) -97).priority * 2095583033 >= ObjectDefinition.getItemDefinition(npc.transformId * 495733559, (byte) 31).priority * 2095583033) {
               npc.transformId = value * -1551541625;
               npc.frameTimer = 0;
               npc.frameIndex = 0;
               npc.pauseTicks = pause * 493551219;
               npc.stanceTicks = 0;
               npc.delay = npc.maxDelay * 1361288729;
            }
         }

         if ((flags & 4) != 0) {
            npc.walkSeq = client.packetBuffer.readUnsignedShortLE(-826683959) * 1974217097;
            npc.runSeq = client.packetBuffer.readUnsignedShortLEAdd(-604758674) * -2049461081;
         }

         if ((flags & 16) != 0) {
            npc.spawnData = SpawnConfig.loadConfig(client.packetBuffer.readUnsignedShort(2132229499), (byte) 4);
            npc.size = npc.spawnData.baseSize * 225231611;
            npc.baseColor = npc.spawnData.baseColor * -1644829533;
            npc.baseTint = npc.spawnData.baseTint * 1026529733;
            npc.baseAlpha = npc.spawnData.baseAlpha * -2126195105;
            npc.baseSpeed = npc.spawnData.baseSpeed * -897067503;
            npc.baseWidth = npc.spawnData.baseWidth * -1903770891;
            npc.baseDepth = npc.spawnData.baseDepth * 297529039;
            npc.baseHeight = npc.spawnData.baseHeight * 1881618819;
            npc.baseOffset = npc.spawnData.baseOffset * -1020901071;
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

   int compareWorlds(NamedEntry first, NamedEntry second, int dummy) {
      if (first.id * 1213788625 == second.id * 1213788625) {
         return 0;
      } else if (this.preferOwnWorld) {
         if (first.id * 1213788625 == client.localWorldId * 18564717) {
            return -1;
         } else if (client.localWorldId * 18564717 == second.id * 1213788625) {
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

   static final int getBridgedPlane(byte b) {
      if (Bzip2Decoder.cache.running) {
         return FrameState.plane * 1140350779;
      } else {
         return client.getTileHeight(MenuActionHandler.actionCounter * 1327254957, LocalY.value * -2010995499, FrameState.plane * 1140350779, (byte) 0) - NpcRegistry.count * 766099511 < 800 && (CollisionMaps.flags[FrameState.plane * 1140350779][MenuActionHandler.actionCounter * 1327254957 >> 7][LocalY.value * -2010995499 >> 7] & 4) != 0 ? FrameState.plane * 1140350779 : 3;
      }
   }

   static final void updateWidgetScripts(Widget2[] widgets, int parentUid, int dummy) {
      Widget2[] list = widgets;

      for(int i = 0; i < list.length; ++i) {
         Widget2 widget = list[i];
         if (widget != null && widget.parentUid * -405752785 == parentUid && (!widget.hidden || !Bzip2Decoder.shouldDraw(widget, -1617371878))) {
            if (widget.type * -1112595769 == 0) {
               if (!widget.hidden && Bzip2Decoder.shouldDraw(widget, -2114281742) && widget != Mob.defaultWidget) {
                  continue;
               }

               updateWidgetScripts(widgets, widget.uid * -166984235, 1572528364);
               if (null != widget.children) {
                  updateWidgetScripts(widget.children, widget.uid * -166984235, 1247132295);
               }

               ClientState clientState = (ClientState)client.interfaceCache.lookup(widget.uid * -166984235);
               if (clientState != null) {
                  int script = clientState.pending * -698817353;
                  if (LocDefinition.loadCacheEntry(script, -447884436)) {
                     updateWidgetScripts(Widget2.scriptWidgets[script], -1, -1980810287);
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
                     LocDefinition animation = ObjectDefinition.getItemDefinition(animId, (byte) -65);
                     widget.frameTime += client.frameTime * -925204319;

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

               if (widget.scrollDelta * -1307252385 != 0 && !widget.hidden) {
                  int deltaX = widget.scrollDelta * -1307252385 >> 16;
                  int deltaY = widget.scrollDelta * -1307252385 << 16 >> 16;
                  deltaX *= client.frameTime * -750534461;
                  deltaY *= client.frameTime * -750534461;
                  widget.scrollX = (deltaX + widget.scrollX * -796034947 & 2047) * -1875787563;
                  widget.scrollY = (widget.scrollY * 439608167 + deltaY & 2047) * 161056855;
                  LocDefinition.markUpdated(widget, 1609934318);
               }
            }
         }
      }

   }
}
