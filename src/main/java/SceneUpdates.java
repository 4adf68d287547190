/**
 * Decodes server packets that change the scene inside the current map chunk and applies them to
 * client state, and also builds a host URL and forwards a cached effect to drawing.
 * handleSceneUpdate picks a branch from client.packetOpcode and reads that packet's fields from
 * client.inStream in a fixed order. Each branch turns a packed tile offset into a scene tile using
 * the ChunkOriginX and ChunkOriginY fields and acts on SceneLevel.currentPlane. The changes go to
 * shared client collections: ground item piles, queued loc changes, projectiles, spot animations
 * and the sound queue. Many stored ints are multiplied by constants when written and again when
 * read, so a new write must use the same constant as the reads of that field.
 */
public class SceneUpdates {

    static String openParen = " (";
    static String trueLiteral = "true";

    static final int wallOpcodeCode = 102;
    static String comma = ",";

    static int pendingUpdates;
    public static final int flagOpcodeCode = 66;
    static int lastFlags;
    public static final int groundOpcodeCode = 95;
    public static final int locOpcodeCode = 78;
    static String closeParen = ")";
    static final int bufferSize = 2048;

    static String pipe = "|";
    static String arrow = "->";
    static String lineBreak = "<br>";

    static String colorTagClose = "</col>";


    /**
     * Builds a base URL from the host name: isSecure picks the scheme, client.developmentMode
     * (times its constant) may add a suffix to the host or replace it, and client.worldSelectMode
     * (times its constant) becomes the "/l=" path segment.
     */
    static String buildUrl(final String host, final boolean isSecure, final byte b) {
        String scheme = "http://";
        if (isSecure) {
            scheme = "https://";
        }
        String worldCode = host;
        // Non-live environments get a suffix on the host name; environment 4 replaces it entirely
        if (client.developmentMode * 826953975 == 1) {
            worldCode = host + "-wtrc";
        } else if (client.developmentMode * 826953975 == 2) {
            worldCode = host + "-wtqa";
        } else if (client.developmentMode * 826953975 == 3) {
            worldCode = host + "-wtwip";
        } else if (client.developmentMode * 826953975 == 5) {
            worldCode = host + "-wti";
        } else if (client.developmentMode * 826953975 == 4) {
            worldCode = "local";
        }
        return scheme + worldCode + "." + "game-host.example" + "/l=" + client.worldSelectMode * 1248429869 + "/";
    }

    /**
     * Any instantiation throws Error, so the class is used through its static members.
     */
    SceneUpdates() throws Throwable {
        throw new Error();
    }

    // Positions in these packets are two 3-bit offsets (x in the high nibble, y in the low) relative to the chunk origin
    static final void handleSceneUpdate(int opcode) {
        // Each branch must read every field of its packet in the order given, even when the tile
        // check later rejects it, so that the stream stays aligned for the next packet.
        if (client.packetOpcode * -800433953 == 140) {
            // The upper six bits give the object type and the low two bits give the rotation, so
            // 43 (0x2B) means type 10 with rotation 3; the type also indexes
            // client.layerForObjectType to choose the scene layer.
            int typeAndRotation = client.inStream.readUnsignedByteAdded((byte) 36);
            int dirPacked = typeAndRotation >> 2;
            int rot = typeAndRotation & 3;
            int layer = client.layerForObjectType[dirPacked];
            int packedPosition = client.inStream.readUnsignedByteNegated(-852060828);
            // For example, a packed byte of 0x35 adds 3 to the chunk origin X and 5 to the chunk
            // origin Y.
            int tileX = (packedPosition >> 4 & 7) + ChunkOriginX.pendingCount * 908755899;
            int tileY = (packedPosition & 7) + ChunkOriginY.nextUid * -900628913;
            // Tiles outside 0..103 on either axis are ignored once their fields have been read.
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                // Queues a loc change on this tile and layer with -1 where opcode 199 passes an
                // object id, a start of 0 and an end of -1.
                LocChanges.queueLocChange(SceneLevel.currentPlane * 1140350779, tileX, tileY, layer, -1, dirPacked, rot, 0, -1, -677806862);
            }
            return;
        }
        if (client.packetOpcode * -800433953 == 249) {
            int packedPosition = client.inStream.readUnsignedByte(-1840677166);
            int tileX = (packedPosition >> 4 & 7) + ChunkOriginX.pendingCount * 908755899;
            int tileY = (packedPosition & 7) + ChunkOriginY.nextUid * -900628913;
            int itemId = client.inStream.readUnsignedShort(2132229499);
            int oldQuantity = client.inStream.readUnsignedShort(2132229499);
            int newQuantity = client.inStream.readUnsignedShort(2132229499);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                NodeList pile = client.groundItems[SceneLevel.currentPlane * 1140350779][tileX][tileY];
                if (null != pile) {
                    for (GroundItem item = (GroundItem) pile.getFirstCursor(); item != null; item = (GroundItem) pile.nextCursor()) {
                        // An item matches when item.plane equals the id masked to 15 bits and
                        // item.regionId equals the old quantity; because of the break, only the
                        // first match in the pile gets the new quantity.
                        if (item.plane * 1182524155 == (itemId & 32767) && item.regionId * -1258609723 == oldQuantity) {
                            item.regionId = newQuantity * -211655923;
                            break;
                        }
                    }
                    // The tile is refreshed whenever a pile exists, even if no item matched; a
                    // tile with no pile is left alone.
                    GameUtil.pickTileAction(tileX, tileY, (byte) -95);
                    return;
                }
            }
            return;
        }
        if (client.packetOpcode * -800433953 == 38) {
            int packedPosition = client.inStream.readUnsignedByteNegated(-621601209);
            int tileX = ChunkOriginX.pendingCount * 908755899 + (packedPosition >> 4 & 7);
            int tileY = (packedPosition & 7) + ChunkOriginY.nextUid * -900628913;
            int animationId = client.inStream.readUnsignedShortAdd(1922156923);
            int typeAndRotation = client.inStream.readUnsignedByteNegated(-592909141);
            int dirPacked = typeAndRotation >> 2;
            int rot = typeAndRotation & 3;
            int layer = client.layerForObjectType[dirPacked];
            // This branch accepts coordinates 0..102, one fewer than the other branches, and each
            // layer below changes only an object already present on the tile.
            if (tileX >= 0 && tileY >= 0 && tileX < 103 && tileY < 103) {
                if (layer == 0) {
                    BitFlags wall = DataHolder.streamHolder.getBitFlags(SceneLevel.currentPlane * 1140350779, tileX, tileY);
                    if (wall != null) {
                        // The object id is the 15 bits of the tag that start at bit 14.
                        int objectId = wall.counter * -77259343 >> 14 & 32767;
                        // A type 2 wall gets two animated parts, for example rotation 3 gives the
                        // secondary rotation 7 (3 + 4) and the primary rotation (3 + 1) & 3 = 0.
                        if (dirPacked == 2) {
                            // Each new DynamicObject receives the renderable it replaces as its
                            // last argument, and the field then holds the new object.
                            wall.secondary = new DynamicObject(objectId, 2, rot + 4, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, wall.secondary);
                            wall.primary = new DynamicObject(objectId, 2, rot + 1 & 3, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, wall.primary);
                        } else {
                            wall.secondary = new DynamicObject(objectId, dirPacked, rot, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, wall.secondary);
                        }
                    }
                }
                if (layer == 1) {
                    WallDecorTile wallDecor = DataHolder.streamHolder.getWallDecor(SceneLevel.currentPlane * 1140350779, tileX, tileY);
                    if (wallDecor != null) {
                        int objectId = wallDecor.tag * 1625964717 >> 14 & 32767;
                        // Types 4 and 5 keep their rotation, while types 6, 7 and 8 are recorded
                        // as type 4 with rotation 4 or more; for example type 7 with rotation 3
                        // gives ((2 + 3) & 3) + 4 = 5.
                        if (dirPacked != 4 && dirPacked != 5) {
                            if (dirPacked == 6) {
                                wallDecor.primary = new DynamicObject(objectId, 4, 4 + rot, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, wallDecor.primary);
                            } else if (dirPacked == 7) {
                                wallDecor.primary = new DynamicObject(objectId, 4, (2 + rot & 3) + 4, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, wallDecor.primary);
                            } else if (dirPacked == 8) {
                                // Type 8 animates both parts, for example rotation 1 gives primary
                                // 5 and secondary ((1 + 2) & 3) + 4 = 7.
                                wallDecor.primary = new DynamicObject(objectId, 4, rot + 4, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, wallDecor.primary);
                                wallDecor.secondary = new DynamicObject(objectId, 4, (rot + 2 & 3) + 4, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, wallDecor.secondary);
                            }
                        } else {
                            wallDecor.primary = new DynamicObject(objectId, 4, rot, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, wallDecor.primary);
                        }
                    }
                }
                if (layer == 2) {
                    FloorDecorTile floorDecor = DataHolder.streamHolder.getFloorDecor(SceneLevel.currentPlane * 1140350779, tileX, tileY);
                    // Type 11 is animated as type 10; the change is made before the null check, so
                    // it holds for the DynamicObject built below.
                    if (dirPacked == 11) {
                        dirPacked = 10;
                    }
                    if (floorDecor != null) {
                        floorDecor.renderable = new DynamicObject(floorDecor.tag * 2122780761 >> 14 & 32767, dirPacked, rot, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, floorDecor.renderable);
                    }
                }
                if (layer == 3) {
                    GroundTile groundTile = DataHolder.streamHolder.getGroundTile(SceneLevel.currentPlane * 1140350779, tileX, tileY);
                    if (groundTile != null) {
                        // Ground tile objects are always recorded as type 22, whatever type the
                        // packet named.
                        groundTile.renderable = new DynamicObject(groundTile.tag * -1921889485 >> 14 & 32767, 22, rot, SceneLevel.currentPlane * 1140350779, tileX, tileY, animationId, false, groundTile.renderable);
                    }
                }
            }
            return;
        }
        if (client.packetOpcode * -800433953 == 185) {
            int packedPosition = client.inStream.readUnsignedByte(-1267685783);
            int tileX = ChunkOriginX.pendingCount * 908755899 + (packedPosition >> 4 & 7);
            int tileY = ChunkOriginY.nextUid * -900628913 + (packedPosition & 7);
            // The end tile is the start tile plus two signed bytes, so it can lie from 128 tiles
            // before to 127 tiles after the start on each axis.
            int tileX2 = tileX + client.inStream.readByte(-1795378512);
            int tileY2 = tileY + client.inStream.readByte(1088466876);
            int targetIndex = client.inStream.readShort((byte) 69);
            int graphicId = client.inStream.readUnsignedShort(2132229499);
            // Heights come in as bytes and are multiplied by 4, so a byte of 10 becomes 40 height
            // units.
            int startHeight = client.inStream.readUnsignedByte(-1579577045) * 4;
            int endHeight = client.inStream.readUnsignedByte(-2135810428) * 4;
            int startDelay = client.inStream.readUnsignedShort(2132229499);
            int endDelay = client.inStream.readUnsignedShort(2132229499);
            int slope = client.inStream.readUnsignedByte(-1852999277);
            int startDistance = client.inStream.readUnsignedByte(-551489308);
            // The projectile is created only when both tiles are within 0..103 and the graphic id
            // is not 65535.
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104 && tileX2 >= 0 && tileY2 >= 0 && tileX2 < 104 && tileY2 < 104 && graphicId != 65535) {
                // A tile's scene centre is tile * 128 + 64, so tile 5 maps to 704.
                int startX = tileX * 128 + 64;
                int startY = 64 + tileY * 128;
                int endX = tileX2 * 128 + 64;
                int endY = 64 + tileY2 * 128;
                // The start height is the ground height at the start point minus startHeight, and
                // both cycles are offsets from client.loopTick.
                Projectile projectile = new Projectile(graphicId, SceneLevel.currentPlane * 1140350779, startX, startY, client.getTileHeight(startX, startY, SceneLevel.currentPlane * 1140350779, (byte) 0) - startHeight, startDelay + client.loopTick * -1399128113, client.loopTick * -1399128113 + endDelay, slope, startDistance, targetIndex, endHeight);
                // The target gets the end point's ground height minus endHeight, with loopTick +
                // startDelay passed as the cycle.
                projectile.moveTo(endX, endY, client.getTileHeight(endX, endY, SceneLevel.currentPlane * 1140350779, (byte) 0) - endHeight, client.loopTick * -1399128113 + startDelay, 1340585248);
                client.projectiles.addLast(projectile);
            }
            return;
        }
        if (client.packetOpcode * -800433953 == 28) {
            // The bounds, ids and cycles are read with mixed encodings, and the order of reads
            // must match the packet layout.
            byte boundX2 = client.inStream.readByte(-31123901);
            byte boundY2 = client.inStream.readByteAdd((byte) 50);
            int playerIndex = client.inStream.readUnsignedShort(2132229499);
            int objectId = client.inStream.readUnsignedShortLEAdd(-826683959);
            byte boundX1 = client.inStream.readByteNeg(799845982);
            int startCycle = client.inStream.readUnsignedShortLE(-1907679896);
            byte boundY1 = client.inStream.readByteSub(2015500016);
            int endCycle = client.inStream.readUnsignedShortAdd(1538390649);
            int packedPosition = client.inStream.readUnsignedByteSubtracted(1959862599);
            int tileX = (packedPosition >> 4 & 7) + ChunkOriginX.pendingCount * 908755899;
            int tileY = (packedPosition & 7) + ChunkOriginY.nextUid * -900628913;
            int typeAndRotation = client.inStream.readUnsignedByteNegated(-1753752433);
            int dirPacked = typeAndRotation >> 2;
            int rot = typeAndRotation & 3;
            int layer = client.layerForObjectType[dirPacked];
            Player player;
            // The local player's own index resolves to EntityUpdater.focusEntity rather than to an
            // entry of client.players.
            if (playerIndex == client.localPlayerIndex * 648666677) {
                player = EntityUpdater.focusEntity;
            } else {
                player = client.players[playerIndex];
            }
            // When no player is found the packet is consumed, but no loc change is queued and no
            // player field is set.
            if (null != player) {
                ObjectType definition = ObjectDefinition.getObjectType(objectId, (byte) -108);
                int sizeX;
                int sizeY;
                // Rotations 1 and 3 swap the footprint's width and length
                if (rot != 1 && rot != 3) {
                    sizeX = definition.ambient * 1984187635;
                    sizeY = definition.brightness * 1545941091;
                } else {
                    sizeX = definition.brightness * 1545941091;
                    sizeY = definition.ambient * 1984187635;
                }
                // These are the corner tiles whose heights are averaged: with tileX 10 and sizeX
                // 1, westX is 10 and eastX is 11; with sizeX 2, both are 11.
                int westX = (sizeX >> 1) + tileX;
                int eastX = tileX + (sizeX + 1 >> 1);
                int southY = (sizeY >> 1) + tileY;
                int northY = tileY + (1 + sizeY >> 1);
                int[][] planeHeights = SceneData.tileValues[SceneLevel.currentPlane * 1140350779];
                // The four corner heights are summed and shifted right by 2 to give their mean,
                // which the model and the player both use.
                int averageHeight = planeHeights[eastX][northY] + (planeHeights[westX][northY] + (planeHeights[eastX][southY] + planeHeights[westX][southY])) >> 2;
                // The model's centre is at (tile << 7) + (size << 6) on each axis, so tileX 10 and
                // sizeX 1 give 1280 + 64 = 1344.
                Frame model = definition.getFrameModel(dirPacked, rot, planeHeights, (tileX << 7) + (sizeX << 6), averageHeight, (tileY << 7) + (sizeY << 6), 1077652638);
                // If no model is produced, nothing is queued and the player is left unchanged.
                if (null != model) {
                    // Queues a loc change on this tile's layer with id -1, type 0 and rotation 0,
                    // running from startCycle + 1 to endCycle + 1.
                    LocChanges.queueLocChange(SceneLevel.currentPlane * 1140350779, tileX, tileY, layer, -1, 0, 0, startCycle + 1, 1 + endCycle, -677806862);
                    // The start and end are stored as absolute cycles, loopTick plus the packet's
                    // offsets.
                    player.flagF = (client.loopTick * -1399128113 + startCycle) * 799007955;
                    player.fadeStart = (client.loopTick * -1399128113 + endCycle) * 665113807;
                    player.overlayModel = model;
                    player.count = sizeX * -1900429376 + tileX * 494108544;
                    player.anchorA = sizeY * 117039168 + tileY * 234078336;
                    player.offsetY2 = averageHeight * 1460558645;
                    // Sorting each pair puts the lower bound first, so boundX1 3 and boundX2 -1
                    // become -1 and 3.
                    if (boundX1 > boundX2) {
                        byte tmp = boundX1;
                        boundX1 = boundX2;
                        boundX2 = tmp;
                    }
                    if (boundY1 > boundY2) {
                        byte tmp = boundY1;
                        boundY1 = boundY2;
                        boundY2 = tmp;
                    }
                    // The stored bounds are absolute tiles, so tileX 10 with bounds -1 and 3 gives
                    // 9 and 13.
                    player.flagB2 = (boundX1 + tileX) * 726457781;
                    player.anchorZ = (tileX + boundX2) * 521054201;
                    player.anchorR = (tileY + boundY1) * -881503003;
                    player.auxValue = (boundY2 + tileY) * 1709344843;
                }
            }
        }
        if (client.packetOpcode * -800433953 == 191) {
            int quantity = client.inStream.readUnsignedShort(2132229499);
            int itemId = client.inStream.readUnsignedShortLE(-470531277);
            int packedPosition = client.inStream.readUnsignedByte(-925512297);
            int tileX = (packedPosition >> 4 & 7) + ChunkOriginX.pendingCount * 908755899;
            int tileY = ChunkOriginY.nextUid * -900628913 + (packedPosition & 7);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                // The new item stores the item id in plane and the quantity in regionId, the
                // fields that opcodes 249 and 161 match on.
                GroundItem item = new GroundItem();
                item.plane = itemId * -1341466573;
                item.regionId = quantity * -211655923;
                // The pile list is created on the first item, since an empty tile holds null.
                if (null == client.groundItems[SceneLevel.currentPlane * 1140350779][tileX][tileY]) {
                    client.groundItems[SceneLevel.currentPlane * 1140350779][tileX][tileY] = new NodeList();
                }
                // New items go to the end of the tile's list, after those already there.
                client.groundItems[SceneLevel.currentPlane * 1140350779][tileX][tileY].addLast(item);
                GameUtil.pickTileAction(tileX, tileY, (byte) -108);
            }
            return;
        }
        if (client.packetOpcode * -800433953 == 199) {
            int typeAndRotation = client.inStream.readUnsignedByteNegated(-1330486246);
            int dirPacked = typeAndRotation >> 2;
            int rot = typeAndRotation & 3;
            int layer = client.layerForObjectType[dirPacked];
            int objectId = client.inStream.readUnsignedShortLEAdd(-826683959);
            int packedPosition = client.inStream.readUnsignedByteAdded((byte) -23);
            int tileX = (packedPosition >> 4 & 7) + ChunkOriginX.pendingCount * 908755899;
            int tileY = ChunkOriginY.nextUid * -900628913 + (packedPosition & 7);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                LocChanges.queueLocChange(SceneLevel.currentPlane * 1140350779, tileX, tileY, layer, objectId, dirPacked, rot, 0, -1, -677806862);
            }
            return;
        }
        if (client.packetOpcode * -800433953 == 161) {
            int itemId = client.inStream.readUnsignedShortLE(-1956949401);
            int packedPosition = client.inStream.readUnsignedByteNegated(-1332760320);
            int tileX = (packedPosition >> 4 & 7) + ChunkOriginX.pendingCount * 908755899;
            int tileY = (packedPosition & 7) + ChunkOriginY.nextUid * -900628913;
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                NodeList pile = client.groundItems[SceneLevel.currentPlane * 1140350779][tileX][tileY];
                if (null != pile) {
                    // Only the first item whose plane equals the 15-bit id is unlinked, so
                    // duplicates of that id stay on the tile.
                    for (GroundItem item = (GroundItem) pile.getFirstCursor(); item != null; item = (GroundItem) pile.nextCursor()) {
                        if ((itemId & 32767) == item.plane * 1182524155) {
                            item.unlink();
                            break;
                        }
                    }
                    // An emptied list is replaced by null, so the null checks in the other ground
                    // item branches treat the tile as having no pile.
                    if (pile.getFirstCursor() == null) {
                        client.groundItems[SceneLevel.currentPlane * 1140350779][tileX][tileY] = null;
                    }
                    GameUtil.pickTileAction(tileX, tileY, (byte) -44);
                    return;
                }
            }
            return;
        }
        if (client.packetOpcode * -800433953 == 25) {
            int packedPosition = client.inStream.readUnsignedByte(-510133125);
            int tileX = ChunkOriginX.pendingCount * 908755899 + (packedPosition >> 4 & 7);
            int tileY = ChunkOriginY.nextUid * -900628913 + (packedPosition & 7);
            int soundId = client.inStream.readUnsignedShort(2132229499);
            // The high nibble is the radius and the low three bits are the loop count, so 0x23
            // gives radius 2 and 3 loops; bit 3 is not read.
            int packedSoundInfo = client.inStream.readUnsignedByte(-1525109438);
            int radius = packedSoundInfo >> 4 & 15;
            int loops = packedSoundInfo & 7;
            int delay = client.inStream.readUnsignedByte(-415092608);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                // The test uses a square of radius + 1 tiles, so a sound at x 50 with radius 2 is
                // heard when the player's x is from 47 to 53.
                int range = radius + 1;
                // Only queue the sound when the local player is within range and the queue has room
                if (EntityUpdater.focusEntity.trailX[0] >= tileX - range && EntityUpdater.focusEntity.trailX[0] <= tileX + range && EntityUpdater.focusEntity.trailY[0] >= tileY - range && EntityUpdater.focusEntity.trailY[0] <= range + tileY && client.soundEffectVolume * -1633076795 != 0 && loops > 0 && client.soundCount * -1532936239 < 50) {
                    // The sound arrays are parallel and share the index given by the current
                    // count; the effect slot is set to null here.
                    client.soundIds[client.soundCount * -1532936239] = soundId;
                    client.soundLoops[client.soundCount * -1532936239] = loops;
                    client.soundDelays[client.soundCount * -1532936239] = delay;
                    client.soundEffects[client.soundCount * -1532936239] = null;
                    // The location packs x into bits 16 and up, y into bits 8 and up, and the
                    // radius into the low byte: tile (50, 60) with radius 2 gives 3276800 + 15360
                    // + 2 = 3292162.
                    client.soundLocations[client.soundCount * -1532936239] = (tileY << 8) + (tileX << 16) + radius;
                    client.soundCount += 363428145;
                }
            }
        }
        if (client.packetOpcode * -800433953 == 145) {
            int packedPosition = client.inStream.readUnsignedByte(-1885029214);
            int tileX = (packedPosition >> 4 & 7) + ChunkOriginX.pendingCount * 908755899;
            int tileY = (packedPosition & 7) + ChunkOriginY.nextUid * -900628913;
            int graphicId = client.inStream.readUnsignedShort(2132229499);
            int heightOffset = client.inStream.readUnsignedByte(-695786580);
            int delay = client.inStream.readUnsignedShort(2132229499);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                // The spot animation sits at the tile centre, tile * 128 + 64 on each axis.
                int sceneX = tileX * 128 + 64;
                int sceneY = tileY * 128 + 64;
                // Its height is the ground height there minus heightOffset, and the packet's delay
                // is passed along with the current loopTick.
                SpotAnimation animation = new SpotAnimation(graphicId, SceneLevel.currentPlane * 1140350779, sceneX, sceneY, client.getTileHeight(sceneX, sceneY, SceneLevel.currentPlane * 1140350779, (byte) 0) - heightOffset, delay, client.loopTick * -1399128113);
                client.spotAnimations.addLast(animation);
            }
        }
    }

    static final void queueEffect(int id, int tileX, int tileY, int level, int rotation, int sizeX, int sizeY, int flags) {
        // Nothing is drawn unless LocDefinition.loadCacheEntry returns true for the id.
        if (!LocDefinition.loadCacheEntry(id, -2068409999)) {
            return;
        }
        // On success the id selects the entry of Widget2.groups that is passed, with -1 and the
        // tile, level, rotation and size, to GroundItem.drawEntities; flags is not passed on.
        GroundItem.drawEntities(Widget2.groups[id], -1, tileX, tileY, level, rotation, sizeX, sizeY, -1595212001);
    }
}
