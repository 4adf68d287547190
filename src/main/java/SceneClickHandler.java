/**
 * Resets the flags on a rectangle of plane-0 tiles while copying edge values in from outside it,
 * and builds the scene's right-click menu from the entity tags under the mouse.
 * addSceneMenuOptions turns each hovered tag into MenuBuilder entries according to its type:
 * object, NPC, player or ground item. The local player's own entries are held back until the end.
 * For objects and ground items, client-wide selection state decides what appears: a selected item
 * gives only a use entry, a selected spell gives only a cast entry when its flags allow it, and
 * otherwise the entity's own actions are added, followed by examine.
 */
public final class SceneClickHandler
  {
    int widthTiles;
    int heightTiles;
    int originX;
    boolean visible;
    int plane;
    static int pendingCount;
    int rotation;
    static final int ITEM_SLOT_COUNT = 35;
    int originY;
    public static final int MAX_LABEL_LENGTH = 98;

    /**
     * Bounds are inclusive, so width 2 from startX 10 touches columns 10, 11 and 12. Cells outside
     * 0..103 are skipped, not clamped. Each touched cell gets flag 127, and cells on the
     * rectangle's edge take their tileValues from the neighbour just outside it, which this loop
     * never writes.
     */
    static final void clearTileFlags(int startX, int startY, int width, int height, byte unused) {
        for (int y = startY; y <= startY + height; y++) {
            for (int x = startX; x <= startX + width; x++) {
                if (x >= 0 && x < 104 && y >= 0 && y < 104) {

                    TileData.flags[0][x][y] = 127;

                    // The x > 0 and x < 103 guards keep the neighbour index inside the 104-wide
                    // array, so an edge on the map border keeps its own value.
                    if (x == startX && x > 0) {
                        SceneData.tileValues[0][x][y] = SceneData.tileValues[0][x - 1][y];
                    }

                    if (startX + width == x && x < 103) {
                        SceneData.tileValues[0][x][y] = SceneData.tileValues[0][1 + x][y];
                    }

                    // The row checks run after the column checks, so a corner ends with the value
                    // from the row outside it: (startX, startY) takes [x][y-1], which overwrites
                    // the [x-1][y] copy.
                    if (y == startY && y > 0) {
                        SceneData.tileValues[0][x][y] = SceneData.tileValues[0][x][ y - 1];
                    }

                    if (startY + height == y && y < 103) {
                        SceneData.tileValues[0][x][y] = SceneData.tileValues[0][x][1 + y];
                    }
                }
            }
        }
    }

    SceneClickHandler(int originYValue, int heightValue, int originXValue, int widthValue, int planeValue, int rotationValue, boolean isVisible)
      {
        visible = true;
        originY = originYValue * 1508172067;
        heightTiles = heightValue * 632258915;
        originX = originXValue * -1308155835;
        widthTiles = widthValue * -1112615099;
        plane = planeValue * 841696401;
        rotation = rotationValue * 706555011;
        visible = isVisible;
      }
    
    /**
     * The default entry is placed at mouseX - baseX, mouseY - baseY, while every tag entry uses
     * the tile coordinates taken from its tag. Entries are added in this order: the default entry,
     * per-tag entries in hover order, then the local player's entries.
     */
    static final void addSceneMenuOptions(int mouseX, int mouseY, int baseX, int baseY, byte unused) {
        // The default option appears only when neither an item nor a spell is selected.
        if (client.itemSelectionState * -1017917757 == 0 && !client.spellSelected) {
            String target = "";
            MenuBuilder.addEntry(MenuStrings.defaultOption, target, 23, 0, mouseX - baseX, mouseY - baseY, 2007935301);
        }

        // -1 means no tag. lastTag filters only repeats that sit next to each other in the hover
        // list; a repeat that is not adjacent is handled again.
        int localPlayerTag = -1;
        int lastTag = -1;

        for (int index = 0; index < Frame.hoveredCount; ++index) {
            // Tag layout: x in bits 0-6, y in bits 7-13, id in bits 14-28, type in bits 29-30.
            int tag = MouseTargets.tags[index];
            int tileX = tag & 0x7F;
            int tileY = tag >> 7 & 0x7F;
            int type = tag >> 29 & 0x3;
            int entityId = tag >> 14 & 0x7FFF;

            if (tag != lastTag) {
                lastTag = tag;

                // Objects are listed only when getConfig for the current plane and the tag's tile
                // returns a non-negative value. A definition with transforms is replaced by its
                // variant, and a null variant skips the tag.
                if (type == 2 && DataHolder.streamHolder.getConfig(SceneLevel.currentPlane * 1140350779, tileX, tileY, tag) >= 0) {
                    ObjectType objectConfig = ObjectDefinition.getObjectType(entityId, (byte)-90);

                    if (null != objectConfig.transforms) {
                        objectConfig = objectConfig.getVariant(-379568576);
                    }

                    if (objectConfig == null) {
                        continue;
                    }

                    if (client.itemSelectionState * -1017917757 == 1) {
                        MenuBuilder.addEntry(MenuStrings.useOption, client.selectedItemName + " " + SceneUpdates.arrow + " " + ObjDefinition.colorTag(65535, (short)-18682) + objectConfig.name, 1, tag, tileX, tileY, 2008966492);
                    } else if (client.spellSelected) {
                        // Objects accept a spell only when bit 0x4 of lastFlags is set; ground
                        // items check bit 0x1 instead.
                        if ((SceneUpdates.lastFlags * -821313419 & 0x4) == 4) {
                            MenuBuilder.addEntry(client.selectedSpellAction, client.selectedSpellName + " " + SceneUpdates.arrow + " " + ObjDefinition.colorTag(65535, (short)-18337) + objectConfig.name, 2, tag, tileX, tileY, 1864221364);
                        }
                    } else {
                        String[] actions = objectConfig.actions;

                        if (client.filterActions) {
                            actions = ClientActions.labelOptions(actions, 374766573);
                        }

                        if (null != actions) {
                            // Slots run from 4 down to 0, so slot 0 is added last. Slots 0-3 map
                            // to opcodes 3-6 and slot 4 maps to 1001, and actions must hold at
                            // least five elements.
                            for (int slot = 4; slot >= 0; --slot) {
                                if (actions[slot] != null) {
                                    int opcode = 0;

                                    if (slot == 0) {
                                        opcode = 3;
                                    }

                                    if (slot == 1) {
                                        opcode = 4;
                                    }

                                    if (slot == 2) {
                                        opcode = 5;
                                    }

                                    if (slot == 3) {
                                        opcode = 6;
                                    }

                                    if (slot == 4) {
                                        opcode = 1001;
                                    }

                                    MenuBuilder.addEntry(actions[slot], ObjDefinition.colorTag(65535, (short)-9885) + objectConfig.name, opcode, tag, tileX, tileY, 1832479086);
                                }
                            }
                        }

                        // Examine uses opcode 1002 and, in place of the tag, an identifier built
                        // by shifting keySeed left 14 bits.
                        MenuBuilder.addEntry(MenuStrings.examineOption, ObjDefinition.colorTag(65535, (short)-6729) + objectConfig.name, 1002, 453690187 * objectConfig.keySeed << 14, tileX, tileY, 1833292857);
                    }
                }

                if (type == 1) {
                    Npc npc = client.npcs[entityId];

                    if (npc == null) {
                        continue;
                    }

                    // When this NPC has width value 1 and both its targetX and dragDistance have
                    // 64 in their low 7 bits, each other width-1 NPC and each player whose two
                    // values equal this NPC's exactly gets entries first.
                    if (npc.spawnData.widthOffset * -1801996979 == 1 && ((1604947505 * npc.targetX & 0x7F) == 64) && (npc.dragDistance * 917902939 & 0x7F) == 64) {
                        for (int other = 0; other < 1587589127 * client.npcCount; ++other) {
                            Npc otherNpc = client.npcs[client.npcIndices[other]];

                            if (otherNpc != null && otherNpc != npc && otherNpc.spawnData.widthOffset * -1801996979 == 1 && 1604947505 * npc.targetX == 1604947505 * otherNpc.targetX && 917902939 * npc.dragDistance == 917902939 * otherNpc.dragDistance) {
                                NpcMenu.addNpcOptions(otherNpc.spawnData, client.npcIndices[other], tileX, tileY, (byte)41);
                            }
                        }

                        for (int other = 0; other < -287123121 * client.playerCount; ++other) {
                            Player otherPlayer = client.players[client.playerIndices[other]];

                            if (null != otherPlayer && 1604947505 * npc.targetX == 1604947505 * otherPlayer.targetX && otherPlayer.dragDistance * 917902939 == 917902939 * npc.dragDistance) {
                                PlayerMenu.addPlayerOptions(otherPlayer, client.playerIndices[other], tileX, tileY, 130992014);
                            }
                        }
                    }

                    // The hovered NPC's own entries come after those of the entities that share
                    // its values.
                    NpcMenu.addNpcOptions(npc.spawnData, entityId, tileX, tileY, (byte)43);
                }

                if (type == 0) {
                    Player player = client.players[entityId];

                    if (null == player) {
                        continue;
                    }

                    // Players run the same check without a width condition on themselves, but the
                    // other NPCs must still have width 1.
                    if (((player.targetX * 1604947505 & 0x7F) == 64) && (917902939 * player.dragDistance & 0x7F) == 64) {
                        for (int other = 0; other < 1587589127 * client.npcCount; ++other) {
                            Npc otherNpc = client.npcs[client.npcIndices[other]];

                            if (null != otherNpc && otherNpc.spawnData.widthOffset * -1801996979 == 1 && otherNpc.targetX * 1604947505 == player.targetX * 1604947505 && 917902939 * otherNpc.dragDistance == 917902939 * player.dragDistance) {
                                NpcMenu.addNpcOptions(otherNpc.spawnData, client.npcIndices[other], tileX, tileY, (byte)76);
                            }
                        }

                        for (int other = 0; other < -287123121 * client.playerCount; ++other) {
                            Player otherPlayer = client.players[client.playerIndices[other]];

                            if (otherPlayer != null && otherPlayer != player && otherPlayer.targetX * 1604947505 == player.targetX * 1604947505 && player.dragDistance * 917902939 == otherPlayer.dragDistance * 917902939) {
                                PlayerMenu.addPlayerOptions(otherPlayer, client.playerIndices[other], tileX, tileY, -1860343171);
                            }
                        }
                    }

                    // The local player is skipped here and remembered so its entries are added
                    // once after the loop; a later local-player tag replaces the earlier one.
                    if (client.localPlayerIndex * 648666677 != entityId) {
                        PlayerMenu.addPlayerOptions(player, entityId, tileX, tileY, -1610846062);
                    } else {
                        localPlayerTag = tag;
                    }
                }

                if (type == 3) {
                    NodeList items = client.groundItems[SceneLevel.currentPlane * 1140350779][tileX][tileY];

                    if (items != null) {
                        // Items are walked from the list's last element back to its first. The
                        // value read from item.plane serves as both the definition key and the
                        // entry identifier.
                        for (GroundItem item = (GroundItem)items.getLastCursor(); item != null; item = (GroundItem)items.previousCursor()) {
                            ItemDefinition itemDefinition = DynamicObject.getItemDefinition(item.plane * 1182524155, 1898539966);

                            if (client.itemSelectionState * -1017917757 == 1) {
                                MenuBuilder.addEntry(MenuStrings.useOption, client.selectedItemName + " " + SceneUpdates.arrow + " " + ObjDefinition.colorTag(16748608, (short)-24566) + itemDefinition.name, 16, item.plane * 1182524155, tileX, tileY, 1849785485);
                            } else if (client.spellSelected) {
                                if ((SceneUpdates.lastFlags * -821313419 & 0x1) == 1) {
                                    MenuBuilder.addEntry(client.selectedSpellAction, client.selectedSpellName + " " + SceneUpdates.arrow + " " + ObjDefinition.colorTag(16748608, (short)-21247) + itemDefinition.name, 17, item.plane * 1182524155, tileX, tileY, 2011204678);
                                }
                            } else {
                                String[] options = itemDefinition.options;

                                if (client.filterActions) {
                                    options = ClientActions.labelOptions(options, 374766573);
                                }

                                // Slots 0 to 4 map to opcodes 18 to 22. When options is null or
                                // slot 2 is empty, a take entry with opcode 20 takes its place, so
                                // every item offers take.
                                for (int slot = 4; slot >= 0; --slot) {
                                    if (null != options && options[slot] != null) {
                                        int opcode = 0;

                                        if (slot == 0) {
                                            opcode = 18;
                                        }

                                        if (slot == 1) {
                                            opcode = 19;
                                        }

                                        if (slot == 2) {
                                            opcode = 20;
                                        }

                                        if (slot == 3) {
                                            opcode = 21;
                                        }

                                        if (slot == 4) {
                                            opcode = 22;
                                        }

                                        MenuBuilder.addEntry(options[slot], ObjDefinition.colorTag(16748608, (short)-4055) + itemDefinition.name, opcode, item.plane * 1182524155, tileX, tileY, 1788623699);
                                    } else if (slot == 2) {
                                        MenuBuilder.addEntry(MenuStrings.takeOption, ObjDefinition.colorTag(16748608, (short)-4944) + itemDefinition.name, 20, item.plane * 1182524155, tileX, tileY, 1865546469);
                                    }
                                }

                                // Item examine uses opcode 1004; object examine uses 1002.
                                MenuBuilder.addEntry(MenuStrings.examineOption, ObjDefinition.colorTag(16748608, (short)-31072) + itemDefinition.name, 1004, item.plane * 1182524155, tileX, tileY, 1914607651);
                            }
                        }
                    }
                }
            }
        }

        // Uses the remembered tag's x and y bits for the tile.
        if (-1 != localPlayerTag) {
            PlayerMenu.addPlayerOptions(client.players[client.localPlayerIndex * 648666677], client.localPlayerIndex * 648666677, localPlayerTag & 0x7F, localPlayerTag >> 7 & 0x7F, -248007997);
        }
    }
}
