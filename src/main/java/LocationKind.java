/**
 * Holds a set of labelled LocationKind constants and the static addLocation, which places one map
 * object into the scene being built. addLocation looks up the object's definition, swaps its
 * footprint for rotations 1 and 3, and samples the ground height at the footprint centre. It packs
 * an identifying tag and a config word, then branches on kind: 22 is ground decoration, 0 to 3 are
 * walls, 4 to 8 are wall decorations, 9 and 12 or more are single-tile objects, and 10 and 11 are
 * sized objects. Each branch hands a renderable to the Scene and may write into the shared
 * ShadowMap.intensity and Occlusion.flags arrays, and into the CollisionMap when one is passed.
 */
public class LocationKind {
    static final int planeCount = 11;
    public static final int tileLimit = 178;
    public final String label;
    public static final LocationKind kind6 = new LocationKind("6", "6");
    public static final LocationKind kind5 = new LocationKind("5", "5");
    public static final LocationKind kind4 = new LocationKind("4", "4");
    public static final LocationKind kind3 = new LocationKind("3", "3");
    static BufferCache sceneCache;
    public static final LocationKind kind10 = new LocationKind("10", "10");
    static final int FLOOR_OFFSET = 19;
    public static final LocationKind kind9 = new LocationKind("9", "9");
    static final int MAX_OBJECT_SIZE = 7;
    public static final LocationKind kind7 = new LocationKind("7", "7");
    public static final LocationKind kind2 = new LocationKind("2", "2");
    public static final LocationKind kind8 = new LocationKind("8", "8");
    public static final LocationKind kind1 = new LocationKind("1", "1");

    static final void addLocation(int plane, int x, int y, int id, int rotation, int kind, Scene sceneBuilder, CollisionMap collisionMap, int flags) {
        // In restricted view, when the plane 0 setting for this tile lacks the 2 bit, the object
        // is dropped if its own tile has the 0x10 bit set or if the plane from
        // SubInterface.adjustHeight differs from the scaled client.loadedPlane.
        if (client.restrictedView && (CollisionMaps.tileSettings[0][x][y] & 2) == 0) {
            if ((CollisionMaps.tileSettings[plane][x][y] & 0x10) != 0) {
                return;
            }
            if (SubInterface.adjustHeight(plane, x, y, -2025765411) != client.loadedPlane * 190549847) {
                return;
            }
        }
        // Keeps the stored minimum plane at or below every plane an object was added on; both
        // sides are compared after scaling.
        if (plane < CollisionMaps.minPlane * -346036517) {
            CollisionMaps.minPlane = plane * 1516741971;
        }
        ObjectType def = ObjectDefinition.getObjectType(id, (byte) -63);
        int width;
        int length;
        // Rotations 1 and 3 turn the object a quarter turn, so the footprint axes swap; a 2 by 3
        // definition at rotation 1 becomes width 3, length 2.
        if (rotation != 1 && rotation != 3) {
            width = def.ambient * 1984187635;
            length = def.brightness * 1545941091;
        } else {
            width = def.brightness * 1545941091;
            length = def.ambient * 1984187635;
        }
        // Corner tiles used to sample the ground height under the object
        int xLow;
        int xHigh;
        // The samples sit at the footprint centre unless the footprint runs past tile 104, in
        // which case tiles x and x+1 are used. For x=10, width=2 this gives xLow=11 and
        // xHigh=(1+2>>1)+10=11; for y=20, length=1 it gives yLow=20 and yHigh=21.
        if (width + x <= 104) {
            xLow = (width >> 1) + x;
            xHigh = (1 + width >> 1) + x;
        } else {
            xLow = x;
            xHigh = 1 + x;
        }
        int yLow;
        int yHigh;
        if (y + length <= 104) {
            yLow = y + (length >> 1);
            yHigh = (length + 1 >> 1) + y;
        } else {
            yLow = y;
            yHigh = 1 + y;
        }
        int[][] heights = SceneData.tileValues[plane];
        // Addition binds before the shift, so the four corner heights are summed and then divided
        // by 4.
        int height = heights[xLow][yHigh] + (heights[xLow][yLow] + heights[xHigh][yLow]) + heights[xHigh][yHigh] >> 2;
        // Tiles are 128 units wide, so adding width*64 puts the point at the footprint centre;
        // x=10, width=2 gives 1280+128=1408.
        int worldX = (x << 7) + (width << 6);
        int worldY = (length << 6) + (y << 7);
        // Packs the id above bit 14 with x and y*128 below it, plus 1073741824 (bit 30). For id=5,
        // x=3, y=2 this is 81920+3+256+1073741824 = 1073823003. Kinds 5, 6 and 8 read the id back
        // from a wall tag with >>14 & 0x7fff.
        int tag = (id << 14) + (x + (y << 7)) + 1073741824;
        // A zero modelFlags value adds Integer.MIN_VALUE, which flips the sign bit of the tag.
        if (def.modelFlags * 687199169 == 0) {
            tag += Integer.MIN_VALUE;
        }
        // Rotation goes in bits 6 and up and kind in the low bits; clip type 1 adds 256. Rotation
        // 3, kind 10 gives 192+10=202, then 458 with the clip bit.
        int config = (rotation << 6) + kind;
        if (def.clipType * 1969932753 == 1) {
            config += 256;
        }
        // Runs before any kind branch, so it happens even when the kind 22 restricted-view check
        // below returns without placing anything.
        if (def.hasModels(-890079078)) {
            ClientActions.enqueueSpriteEvent(plane, x, y, def, rotation, 140898490);
        }
        // Ground decoration
        if (kind == 22) {
            // In restricted view, a ground decoration is kept only if it has nonzero modelFlags,
            // interact type 1 or flat shading.
            if (client.restrictedView && def.modelFlags * 687199169 == 0 && def.interactType * -1540963919 != 1 && !def.flatShading) {
                return;
            }
            Renderable renderable;
            // With no animation (-1 after scaling) and no transforms, a static model is built once
            // against the terrain heights. Otherwise a DynamicObject carries the id, kind and
            // animation so it can be redrawn later. Every branch below makes the same choice.
            if (def.animationId * 446679361 == -1 && def.transforms == null) {
                renderable = def.getModel(22, rotation, heights, worldX, height, worldY, (short) -22041);
            } else {
                renderable = new DynamicObject(id, 22, rotation, plane, x, y, def.animationId * 446679361, true, null);
            }
            sceneBuilder.addGroundDecoration(plane, x, y, height, renderable, tag, config);
            // Ground decorations alter collision only through setRoofFlag, and only for interact
            // type 1.
            if (def.interactType * -1540963919 == 1 && collisionMap != null) {
                collisionMap.setRoofFlag(x, y, -111447430);
            }
            return;
        }
        if (kind != 10 && kind != 11) {
            // Kinds 12 and above are drawn as a single tile, but collision below still uses the
            // full width and length.
            if (kind >= 12) {
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && def.transforms == null) {
                    renderable = def.getModel(kind, rotation, heights, worldX, height, worldY, (short) -8333);
                } else {
                    renderable = new DynamicObject(id, kind, rotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                sceneBuilder.addObject(plane, x, y, height, 1, 1, renderable, 0, tag, config);
                // Only kinds 12 and 14 to 17 on planes above 0 set these occlusion bits; kind 13
                // and plane 0 are skipped.
                if (kind >= 12 && kind <= 17 && kind != 13 && plane > 0) {
                    Occlusion.flags[plane][x][y] |= 0x924;
                }
                if (def.interactType * -1540963919 != 0 && collisionMap != null) {
                    collisionMap.addObject(x, y, width, length, def.blocksProjectiles, -427097782);
                }
                return;
            }
            if (kind == 0) {
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && def.transforms == null) {
                    renderable = def.getModel(0, rotation, heights, worldX, height, worldY, (short) -13288);
                } else {
                    renderable = new DynamicObject(id, 0, rotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                // A straight wall gets its orientation from wallOrientation indexed by rotation,
                // and it has no second renderable.
                sceneBuilder.addWall(plane, x, y, height, renderable, null, CollisionMaps.wallOrientation[rotation], 0, tag, config);
                // Each rotation shades the two tiles along the wall's edge with intensity 50.
                // Rotation 0 shades (x,y) and (x,y+1), and rotation 3 shades (x,y) and (x+1,y).
                if (rotation == 0) {
                    if (def.castsShadow) {
                        ShadowMap.intensity[plane][x][y] = 50;
                        ShadowMap.intensity[plane][x][y + 1] = 50;
                    }
                    if (def.occludes) {
                        Occlusion.flags[plane][x][y] |= 0x249;
                    }
                } else if (rotation == 1) {
                    if (def.castsShadow) {
                        ShadowMap.intensity[plane][x][y + 1] = 50;
                        ShadowMap.intensity[plane][x + 1][y + 1] = 50;
                    }
                    if (def.occludes) {
                        Occlusion.flags[plane][x][1 + y] |= 0x492;
                    }
                } else if (rotation == 2) {
                    if (def.castsShadow) {
                        ShadowMap.intensity[plane][x + 1][y] = 50;
                        ShadowMap.intensity[plane][1 + x][1 + y] = 50;
                    }
                    if (def.occludes) {
                        Occlusion.flags[plane][1 + x][y] |= 0x249;
                    }
                } else if (rotation == 3) {
                    if (def.castsShadow) {
                        ShadowMap.intensity[plane][x][y] = 50;
                        ShadowMap.intensity[plane][1 + x][y] = 50;
                    }
                    if (def.occludes) {
                        Occlusion.flags[plane][x][y] |= 0x492;
                    }
                }
                // The collision map gets kind and rotation so it can block the matching edge.
                if (def.interactType * -1540963919 != 0 && collisionMap != null) {
                    collisionMap.addWall(x, y, kind, rotation, def.blocksProjectiles, (byte) 28);
                }
                // An offset of 16 is left as it is; only other values are written to the scene
                // tile.
                if (def.decorationOffset * -1663251271 != 16) {
                    sceneBuilder.setWallDecorationOffset(plane, x, y, def.decorationOffset * -1663251271);
                }
                return;
            }
            if (kind == 1) {
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && null == def.transforms) {
                    renderable = def.getModel(1, rotation, heights, worldX, height, worldY, (short) -6783);
                } else {
                    renderable = new DynamicObject(id, 1, rotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                // Kinds 1 and 3 use cornerOrientation rather than wallOrientation and shade a
                // single corner tile.
                sceneBuilder.addWall(plane, x, y, height, renderable, null, CollisionMaps.cornerOrientation[rotation], 0, tag, config);
                if (def.castsShadow) {
                    if (rotation == 0) {
                        ShadowMap.intensity[plane][x][y + 1] = 50;
                    } else if (rotation == 1) {
                        ShadowMap.intensity[plane][x + 1][1 + y] = 50;
                    } else if (rotation == 2) {
                        ShadowMap.intensity[plane][1 + x][y] = 50;
                    } else if (rotation == 3) {
                        ShadowMap.intensity[plane][x][y] = 50;
                    }
                }
                if (def.interactType * -1540963919 != 0 && null != collisionMap) {
                    collisionMap.addWall(x, y, kind, rotation, def.blocksProjectiles, (byte) 9);
                }
                return;
            }
            if (kind == 2) {
                // The second half of an L-shaped wall faces the next rotation clockwise; rotation
                // 3 gives (3+1)&3 = 0.
                int otherRotation = rotation + 1 & 3;
                Renderable renderable;
                Renderable secondRenderable;
                if (def.animationId * 446679361 == -1 && def.transforms == null) {
                    // The first model uses rotation index 4+rotation, for example 7 for rotation
                    // 3, while the second uses the plain wrapped rotation.
                    renderable = def.getModel(2, 4 + rotation, heights, worldX, height, worldY, (short) -9666);
                    secondRenderable = def.getModel(2, otherRotation, heights, worldX, height, worldY, (short) -22781);
                } else {
                    renderable = new DynamicObject(id, 2, 4 + rotation, plane, x, y, def.animationId * 446679361, true, null);
                    secondRenderable = new DynamicObject(id, 2, otherRotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                sceneBuilder.addWall(plane, x, y, height, renderable, secondRenderable, CollisionMaps.wallOrientation[rotation], CollisionMaps.wallOrientation[otherRotation], tag, config);
                // Both edges of the corner get occlusion bits, one with each of the two masks used
                // by straight walls.
                if (def.occludes) {
                    if (rotation == 0) {
                        Occlusion.flags[plane][x][y] |= 0x249;
                        Occlusion.flags[plane][x][y + 1] |= 0x492;
                    } else if (rotation == 1) {
                        Occlusion.flags[plane][x][1 + y] |= 0x492;
                        Occlusion.flags[plane][1 + x][y] |= 0x249;
                    } else if (rotation == 2) {
                        Occlusion.flags[plane][x + 1][y] |= 0x249;
                        Occlusion.flags[plane][x][y] |= 0x492;
                    } else if (rotation == 3) {
                        Occlusion.flags[plane][x][y] |= 0x492;
                        Occlusion.flags[plane][x][y] |= 0x249;
                    }
                }
                // A single addWall call with kind 2 covers both edges in the collision map.
                if (def.interactType * -1540963919 != 0 && null != collisionMap) {
                    collisionMap.addWall(x, y, kind, rotation, def.blocksProjectiles, (byte) 78);
                }
                if (def.decorationOffset * -1663251271 != 16) {
                    sceneBuilder.setWallDecorationOffset(plane, x, y, def.decorationOffset * -1663251271);
                }
                return;
            }
            if (kind == 3) {
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && def.transforms == null) {
                    renderable = def.getModel(3, rotation, heights, worldX, height, worldY, (short) -9351);
                } else {
                    renderable = new DynamicObject(id, 3, rotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                // Kind 3 builds the same single-tile corner shape as kind 1, with its own shadow
                // and collision calls.
                sceneBuilder.addWall(plane, x, y, height, renderable, null, CollisionMaps.cornerOrientation[rotation], 0, tag, config);
                if (def.castsShadow) {
                    if (rotation == 0) {
                        ShadowMap.intensity[plane][x][y + 1] = 50;
                    } else if (rotation == 1) {
                        ShadowMap.intensity[plane][x + 1][y + 1] = 50;
                    } else if (rotation == 2) {
                        ShadowMap.intensity[plane][1 + x][y] = 50;
                    } else if (rotation == 3) {
                        ShadowMap.intensity[plane][x][y] = 50;
                    }
                }
                if (def.interactType * -1540963919 != 0 && null != collisionMap) {
                    collisionMap.addWall(x, y, kind, rotation, def.blocksProjectiles, (byte) 35);
                }
                return;
            }
            // Kind 9 is drawn as a single tile, blocks its full footprint and still applies a
            // decoration offset.
            if (kind == 9) {
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && def.transforms == null) {
                    renderable = def.getModel(kind, rotation, heights, worldX, height, worldY, (short) -29852);
                } else {
                    renderable = new DynamicObject(id, kind, rotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                sceneBuilder.addObject(plane, x, y, height, 1, 1, renderable, 0, tag, config);
                if (def.interactType * -1540963919 != 0 && collisionMap != null) {
                    collisionMap.addObject(x, y, width, length, def.blocksProjectiles, -606195001);
                }
                if (def.decorationOffset * -1663251271 != 16) {
                    sceneBuilder.setWallDecorationOffset(plane, x, y, def.decorationOffset * -1663251271);
                }
                return;
            }
            if (kind == 4) {
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && null == def.transforms) {
                    renderable = def.getModel(4, rotation, heights, worldX, height, worldY, (short) -10678);
                } else {
                    renderable = new DynamicObject(id, 4, rotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                // Kind 4 is a wall decoration drawn with model kind 4 and no displacement.
                sceneBuilder.addDecoration(plane, x, y, height, renderable, null, CollisionMaps.wallOrientation[rotation], 0, 0, 0, tag, config);
                return;
            }
            if (kind == 5) {
                // Kind 5 pushes the decoration out from the wall. The distance is 16 unless a wall
                // is already on the tile, in which case that wall's definition supplies it, so
                // walls must be placed before their decorations.
                int offset = 16;
                int wallTag = sceneBuilder.getWallTag(plane, x, y);
                if (wallTag != 0) {
                    offset = ObjectDefinition.getObjectType(wallTag >> 14 & 0x7fff, (byte) -109).decorationOffset * -1663251271;
                }
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && def.transforms == null) {
                    renderable = def.getModel(4, rotation, heights, worldX, height, worldY, (short) -6909);
                } else {
                    renderable = new DynamicObject(id, 4, rotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                // The per-rotation X and Y tables scale the offset into a displacement. An offset
                // of 16 at a rotation whose X factor is 1 and Y factor is 0 moves it 16 units
                // along X.
                sceneBuilder.addDecoration(plane, x, y, height, renderable, null, CollisionMaps.wallOrientation[rotation], 0, offset * CollisionMaps.decorationOffsetX[rotation], CollisionMaps.decorationOffsetY[rotation] * offset, tag, config);
                return;
            }
            if (kind == 6) {
                // Diagonal decorations use half the wall's offset, with 8 as the default; a wall
                // offset of 20 gives 10.
                int offset = 8;
                int wallTag = sceneBuilder.getWallTag(plane, x, y);
                if (wallTag != 0) {
                    offset = ObjectDefinition.getObjectType(wallTag >> 14 & 0x7fff, (byte) -82).decorationOffset * -1663251271 / 2;
                }
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && null == def.transforms) {
                    renderable = def.getModel(4, rotation + 4, heights, worldX, height, worldY, (short) -21037);
                } else {
                    renderable = new DynamicObject(id, 4, 4 + rotation, plane, x, y, def.animationId * 446679361, true, null);
                }
                // 256 is passed in the orientation slot and the rotation as a separate argument,
                // and the model uses rotation index rotation+4.
                sceneBuilder.addDecoration(plane, x, y, height, renderable, null, 256, rotation, CollisionMaps.diagonalOffsetX[rotation] * offset, CollisionMaps.diagonalOffsetY[rotation] * offset, tag, config);
                return;
            }
            if (kind == 7) {
                // Kind 7 faces the opposite side of the tile; rotation 1 gives (1+2)&3 = 3.
                int oppositeRotation = rotation + 2 & 3;
                Renderable renderable;
                if (def.animationId * 446679361 == -1 && null == def.transforms) {
                    renderable = def.getModel(4, 4 + oppositeRotation, heights, worldX, height, worldY, (short) -2817);
                } else {
                    renderable = new DynamicObject(id, 4, oppositeRotation + 4, plane, x, y, def.animationId * 446679361, true, null);
                }
                sceneBuilder.addDecoration(plane, x, y, height, renderable, null, 256, oppositeRotation, 0, 0, tag, config);
                return;
            }
            if (kind == 8) {
                int offset = 8;
                int wallTag = sceneBuilder.getWallTag(plane, x, y);
                if (wallTag != 0) {
                    offset = ObjectDefinition.getObjectType(wallTag >> 14 & 0x7fff, (byte) -118).decorationOffset * -1663251271 / 2;
                }
                // Kind 8 shows one model facing the given rotation and one facing the opposite
                // rotation, and both share the halved wall offset.
                int oppositeRotation = 2 + rotation & 3;
                Renderable renderable;
                Renderable secondRenderable;
                if (def.animationId * 446679361 == -1 && null == def.transforms) {
                    renderable = def.getModel(4, rotation + 4, heights, worldX, height, worldY, (short) -14920);
                    secondRenderable = def.getModel(4, oppositeRotation + 4, heights, worldX, height, worldY, (short) -5012);
                } else {
                    renderable = new DynamicObject(id, 4, rotation + 4, plane, x, y, def.animationId * 446679361, true, null);
                    secondRenderable = new DynamicObject(id, 4, oppositeRotation + 4, plane, x, y, def.animationId * 446679361, true, null);
                }
                sceneBuilder.addDecoration(plane, x, y, height, renderable, secondRenderable, 256, rotation, CollisionMaps.diagonalOffsetX[rotation] * offset, CollisionMaps.diagonalOffsetY[rotation] * offset, tag, config);
            }
            return;
        }
        // Kinds 10 and 11: interactive objects, both built with the kind 10 model
        Renderable renderable;
        // Kinds 10 and 11 share the model for kind 10; only the 256 argument passed to addObject
        // below tells them apart.
        if (def.animationId * 446679361 == -1 && null == def.transforms) {
            renderable = def.getModel(10, rotation, heights, worldX, height, worldY, (short) -10696);
        } else {
            renderable = new DynamicObject(id, 10, rotation, plane, x, y, def.animationId * 446679361, true, null);
        }
        // Shadows are written only when a renderable exists, the scene accepted it and the
        // definition casts shadows.
        if (null != renderable && sceneBuilder.addObject(plane, x, y, height, width, length, renderable, kind == 11 ? 256 : 0, tag, config) && def.castsShadow) {
            // The default shadow is 15; a Frame uses a quarter of its height, capped at 30. A
            // height of 100 gives 25, and a height of 200 gives 50, which is capped to 30.
            int shadow = 15;
            if (renderable instanceof Frame) {
                shadow = ((Frame) renderable).getHeight() / 4;
                if (shadow > 30) {
                    shadow = 30;
                }
            }
            // Both bounds are inclusive, so the shadow covers (width+1) by (length+1) tiles, one
            // row and one column past the footprint.
            for (int dx = 0; dx <= width; dx++) {
                for (int dy = 0; dy <= length; dy++) {
                    // Each tile keeps the largest intensity written so far, so overlapping objects
                    // never lower an existing shadow.
                    if (shadow > ShadowMap.intensity[plane][x + dx][dy + y]) {
                        ShadowMap.intensity[plane][x + dx][dy + y] = (byte) shadow;
                    }
                }
            }
        }
        // Collision is applied even if the scene rejected the object or no renderable was built.
        if (def.interactType * -1540963919 != 0 && collisionMap != null) {
            collisionMap.addObject(x, y, width, length, def.blocksProjectiles, -181399106);
        }
    }

    /**
     * The key argument is not kept; only label is stored.
     */
    LocationKind(String key, String label) {
        this.label = label;
    }
}
