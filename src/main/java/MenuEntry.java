/**
 * Holds one menu entry: a kind, name, tooltip and action, a uid derived from a shared counter, and
 * the loop tick it was stamped with. The class also carries static client routines. renderWorld
 * draws the viewport: it draws entities and spot animations, places the camera, and chooses the
 * plane by tracing from the camera to the focused entity for flagged tiles. It then applies a
 * temporary five-axis shake, draws the scene and actors, and lays out and colours overhead text.
 * refreshLocation reloads the area or rebuilds the minimap when the plane changes, and hashChar
 * builds a case-aware sort key for one character.
 */
public class MenuEntry extends LinkNode2 {

    int kind;

    /**
     * The initializer runs for both constructors: it steps the shared GameUtil.loginState counter
     * and derives uid from the new value, so the four-argument constructor also gets a uid.
     */
    int uid = ((GameUtil.loginState -= 520851669) * -710223997 - 1) * 217668759;

    String action;

    String name;

    String tooltip;

    int timestamp;

    protected static TickLimiter cachedFont;

    static int pendingCount;

    // The action of an entry copied from the menu (see WorldState.lastMenuEntry).
    int argument0;
    int argument1;
    int opcode;
    int identifier;
    String option;

    MenuEntry() {
    }

    static int lookY;

    /**
     * Called once from setUp: creates the tick limiter held in cachedFont (the TickLimiter type).
     */
    static void initialize(int dummy) {
        cachedFont = new NanoTickLimiter();
    }

    /**
     * Reuses an entry: draws a fresh uid from the shared counter, stamps the current loop tick,
     * and replaces kind and the three strings.
     */
    void setEntry(int kind, String name, String tooltip, String action) {
        this.uid = ((GameUtil.loginState -= 520851669) * -710223997 - 1) * 217668759;
        this.timestamp = client.loopTick * -1948931201;
        this.kind = kind * -242841533;
        this.name = name;
        this.tooltip = tooltip;
        this.action = action;
    }

    /**
     * Makes the same assignments as setEntry.
     */
    void resetEntry(int kind, String name, String tooltip, String action, int unused) {
        this.uid = ((GameUtil.loginState -= 520851669) * -710223997 - 1) * 217668759;
        this.timestamp = client.loopTick * -1948931201;
        this.kind = kind * -242841533;
        this.name = name;
        this.tooltip = tooltip;
        this.action = action;
    }

    /**
     * In a dynamic region, a plane change reloads the area around the centre and the focused
     * entity's first trail position, then returns without touching the minimap. Otherwise a plane
     * change only rebuilds the minimap.
     */
    static final void refreshLocation(byte unused) {
        if (client.dynamicRegion && client.loadedPlane * 190549847 != SceneLevel.currentPlane * 1140350779) {
            ByteStore.loadArea(GameParams.centerX * -1424745483, AudioMixer.activeChannel * -771922789, SceneLevel.currentPlane * 1140350779, EntityUpdater.focusEntity.trailX[0], EntityUpdater.focusEntity.trailY[0], 1250842470);
            return;
        }
        if (client.minimapPlane * -808797873 != SceneLevel.currentPlane * 1140350779) {
            // The stored plane is updated before the rebuild, so the rebuild runs once per change.
            client.minimapPlane = SceneLevel.currentPlane * -1511806891;
            Player.buildMinimap(SceneLevel.currentPlane * 1140350779, 2079064850);
        }
    }

    /**
     * The character sits in the bits above the low four: 'a' gives 97 << 4 = 1552 and 'A' gives
     * 1553. So a capital sorts just after its lower-case letter and before 'b' at 1568.
     */
    public static int hashChar(char c, int unused1, int unused2) {
        byte base = 0;
        int hash = base | c << 4;
        if (Character.isUpperCase(c) || Character.isTitleCase(c)) {
            hash = base | 1 + (Character.toLowerCase(c) << 4);
        }
        return hash;
    }

    /**
     * uid is not set here; it comes from the field initializer.
     */
    MenuEntry(int kind, String name, String tooltip, String action) {
        this.timestamp = client.loopTick * -1948931201;
        this.kind = kind * -242841533;
        this.name = name;
        this.tooltip = tooltip;
        this.action = action;
    }

    /**
     * Camera placement and plane choice happen first, then a temporary shake, the scene draw,
     * actors and overhead text. The camera values are restored before the tooltip pass.
     */
    static final void renderWorld(int x, int y, int width, int height, byte unused) {
        Raster.setClip(x, y, x + width, height + y);
        Rasterizer.resetClip();
        client.sceneCycle -= 529979671;
        NpcRegistry.select(GraphicsFactory.defaultInstance, -1945551500);
        boolean highlightedVisible = false;
        // highlightedVisible is true only when the local player index appears among the listed
        // players; it picks which instance is selected for the second drawEntities pass.
        if (client.localPlayerIndex * 648666677 >= 0) {
            for (int index = 0; index < client.playerCount * -287123121; index++) {
                if (client.playerIndices[index] == client.localPlayerIndex * 648666677) {
                    highlightedVisible = true;
                    break;
                }
            }
        }
        if (highlightedVisible) {
            NpcRegistry.select(GraphicsFactory.altInstance, -2036474252);
        }
        Mob.drawEntities(true, 16250349);
        NpcRegistry.select(highlightedVisible ? GraphicsFactory.primaryInstance : GraphicsFactory.secondaryInstance, -2088559094);
        Mob.drawEntities(false, 511347096);
        Utils.processPendingActions((byte) -83);
        // Spot animations on another plane, or already finished, are removed. The rest advance
        // once the loop tick reaches their frame delay and are added to the scene only if they are
        // still running.
        for (SpotAnimation animation = (SpotAnimation) client.spotAnimations.getFirstCursor(); null != animation; animation = (SpotAnimation) client.spotAnimations.nextCursor()) {
            if (SceneLevel.currentPlane * 1140350779 != animation.height * -926294641 || animation.finished) {
                animation.unlink();
            } else {
                if (client.loopTick * -1399128113 >= animation.frameDelay * 392183571) {
                    animation.advance(client.drawCycles * -750534461, -743555430);
                    if (animation.finished) {
                        animation.unlink();
                    } else {
                        DataHolder.streamHolder.addEntity(animation.height * -926294641, animation.width * 1882495279, animation.frameCount * -1799748597, animation.speed * 1412559447, 60, animation, 0, -1, false);
                    }
                }
            }
        }
        if (!client.cinematicCamera) {
            // Pitch is raised to at least cameraFloor / 256, and to 128 plus the axis-4 shake
            // amplitude when that shake is on; pitch 200 with floor 65536 becomes 256.
            int pitch = client.cameraPitch * -800870367;
            if (client.cameraFloor * 1726893209 / 256 > pitch) {
                pitch = client.cameraFloor * 1726893209 / 256;
            }
            if (client.shakeEnabled[4] && client.shakeAmplitude[4] + 128 > pitch) {
                pitch = 128 + client.shakeAmplitude[4];
            }
            // Yaw wraps to 0..2047. Camera distance is 600 + 3 * pitch, so pitch 256 places the
            // camera 1368 away. Its height is the tile height under the focused entity minus 50.
            int yaw = (client.cameraYaw * -1898854141 + client.cameraOffsetZ * -218581609) & 0x7ff;
            DynamicObject.updateCameraPosition(RandomAccessStore.openCount * 412642225, -50 + client.getTileHeight(EntityUpdater.focusEntity.targetX * 1604947505, EntityUpdater.focusEntity.dragDistance * 917902939, SceneLevel.currentPlane * 1140350779, (byte) 0), WorldComparator.sortCounter * -129013261, pitch, yaw, 600 + pitch * 3, -1512102077);
        }
        int plane;
        if (!client.cinematicCamera) {
            // cameraPlane defaults to 3 and becomes the current plane when any tile on the sight
            // line, or under the focus, has flag 0x4.
            if (Bzip2Decoder.cache.hideRoofs) {
                plane = SceneLevel.currentPlane * 1140350779;
            } else {
                int cameraPlane = 3;
                // The sight line is traced only when the pitch is below 310; at larger pitches
                // only the focus tile is tested.
                if (GraphicsFactory.frameCounter * -1280666421 < 310) {
                    // Steps along the line from the camera to the focused entity, looking for covered tiles
                    int tileX = MenuActionHandler.actionCounter * 1327254957 >> 7;
                    int tileY = Defaults.cameraY * -2010995499 >> 7;
                    int targetX = EntityUpdater.focusEntity.targetX * 1604947505 >> 7;
                    int targetY = EntityUpdater.focusEntity.dragDistance * 917902939 >> 7;
                    // Positions shift right by 7, so each tile spans 128 units. The camera's own
                    // tile is tested before any stepping.
                    if ((CollisionMaps.tileSettings[SceneLevel.currentPlane * 1140350779][tileX][tileY] & 0x4) != 0) {
                        cameraPlane = SceneLevel.currentPlane * 1140350779;
                    }
                    int deltaX;
                    if (targetX > tileX) {
                        deltaX = targetX - tileX;
                    } else {
                        deltaX = tileX - targetX;
                    }
                    int deltaY;
                    if (targetY > tileY) {
                        deltaY = targetY - tileY;
                    } else {
                        deltaY = tileY - targetY;
                    }
                    // The longer axis steps one tile at a time, while a 16.16 fraction starting at
                    // one half decides when the shorter axis steps. With deltaX 4 and deltaY 2 the
                    // step is 32768, and y moves on the first and third x steps.
                    if (deltaX > deltaY) {
                        int step = ((deltaY << 16) / deltaX);
                        int fraction = (1 << 15);
                        while (tileX != targetX) {
                            if (tileX < targetX) {
                                tileX++;
                            } else if (tileX > targetX) {
                                tileX--;
                            }
                            if ((CollisionMaps.tileSettings[SceneLevel.currentPlane * 1140350779][tileX][tileY] & 0x4) != 0) {
                                cameraPlane = SceneLevel.currentPlane * 1140350779;
                            }
                            fraction += step;
                            if (fraction >= (1 << 16)) {
                                fraction -= (1 << 16);
                                if (tileY < targetY) {
                                    tileY++;
                                } else if (tileY > targetY) {
                                    tileY--;
                                }
                                if ((CollisionMaps.tileSettings[SceneLevel.currentPlane * 1140350779][tileX][tileY] & 0x4) != 0) {
                                    cameraPlane = SceneLevel.currentPlane * 1140350779;
                                }
                            }
                        }
                    } else {
                        // Mirror of the branch above with y as the long axis; every tile reached,
                        // including after a side step, is tested for the flag.
                        int step = ((deltaX << 16) / deltaY);
                        int fraction = (1 << 15);
                        while (tileY != targetY) {
                            if (tileY < targetY) {
                                tileY++;
                            } else if (tileY > targetY) {
                                tileY--;
                            }
                            if ((CollisionMaps.tileSettings[SceneLevel.currentPlane * 1140350779][tileX][tileY] & 0x4) != 0) {
                                cameraPlane = SceneLevel.currentPlane * 1140350779;
                            }
                            fraction += step;
                            if (fraction >= (1 << 16)) {
                                fraction -= (1 << 16);
                                if (tileX < targetX) {
                                    tileX++;
                                } else if (tileX > targetX) {
                                    tileX--;
                                }
                                if ((CollisionMaps.tileSettings[SceneLevel.currentPlane * 1140350779][tileX][tileY] & 0x4) != 0) {
                                    cameraPlane = SceneLevel.currentPlane * 1140350779;
                                }
                            }
                        }
                    }
                }
                if ((CollisionMaps.tileSettings[SceneLevel.currentPlane * 1140350779][EntityUpdater.focusEntity.targetX * 1604947505 >> 7][EntityUpdater.focusEntity.dragDistance * 917902939 >> 7] & 0x4) != 0) {
                    cameraPlane = SceneLevel.currentPlane * 1140350779;
                }
                plane = cameraPlane;
            }
        } else {
            plane = WorldComparator.getBridgedPlane((byte) -64);
        }
        // The five camera values are saved because the shake below changes them in place.
        int savedX = MenuActionHandler.actionCounter * 1327254957;
        int savedHeight = NpcRegistry.cameraZ * 766099511;
        int savedY = Defaults.cameraY * -2010995499;
        int savedPitch = GraphicsFactory.frameCounter * -1280666421;
        int savedYaw = ScriptEvent.lastIndex * -1602289579;
        for (int axis = 0; axis < 5; axis++) {
            if (client.shakeEnabled[axis]) {
                // Each offset is a random term in -jitter..jitter plus a sine of the shake cycle
                // times speed, scaled by amplitude, then truncated to int; jitter 0 with amplitude
                // 0 always gives 0.
                int offset = (int) (Math.random() * ((client.shakeJitter[axis] * 2) + 1) - client.shakeJitter[axis] + Math.sin(client.shakeCycles[axis] / 100.0 * client.shakeSpeed[axis]) * client.shakeAmplitude[axis]);
                if (axis == 0) {
                    MenuActionHandler.actionCounter += offset * -1411867099;
                }
                if (axis == 1) {
                    NpcRegistry.cameraZ += offset * -1271794297;
                }
                if (axis == 2) {
                    Defaults.cameraY += offset * 2035381373;
                }
                if (axis == 3) {
                    // Axis 3 wraps yaw to 0..2047, and axis 4 resets pitch to a fixed value
                    // whenever it leaves 128..383.
                    ScriptEvent.lastIndex = (ScriptEvent.lastIndex * -1602289579 + offset & 0x7ff) * 1787165949;
                }
                if (axis == 4) {
                    GraphicsFactory.frameCounter += offset * -125292317;
                    if (GraphicsFactory.frameCounter * -1280666421 < 128) {
                        GraphicsFactory.frameCounter = 1142452608;
                    }
                    if (GraphicsFactory.frameCounter * -1280666421 > 383) {
                        GraphicsFactory.frameCounter = -742317155;
                    }
                }
            }
        }
        int pointerX = MouseState.currentX * 1274013113;
        int pointerY = MouseState.currentY * -255705813;
        // While a mouse button is down, the press position is used instead of the current pointer
        // position.
        if (MouseState.buttonState * -1857991969 != 0) {
            pointerX = MouseState.mouseX * 762972095;
            pointerY = MouseState.mouseY * -1833824585;
        }
        // Viewport-relative coordinates are stored only when the pointer is inside the viewport;
        // hoveredCount is cleared either way.
        if (pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height) {
            Frame.inViewport = true;
            Frame.hoveredCount = 0;
            Frame.viewportX = pointerX - x;
            Frame.viewportY = pointerY - y;
        } else {
            Frame.inViewport = false;
            Frame.hoveredCount = 0;
        }
        Utf8StringDecoder.poll((byte) 0);
        Raster.fillRect(x, y, width, height, 0);
        Utf8StringDecoder.poll((byte) 0);
        DataHolder.streamHolder.drawScene(MenuActionHandler.actionCounter * 1327254957, NpcRegistry.cameraZ * 766099511, Defaults.cameraY * -2010995499, GraphicsFactory.frameCounter * -1280666421, ScriptEvent.lastIndex * -1602289579, plane);
        Utf8StringDecoder.poll((byte) 0);
        DataHolder.streamHolder.clearEntities();
        client.markCount = 0;
        int deferHighlighted = 0;
        int deferredIndex = -1;
        // Index -1 is the focused entity, then come players, then NPCs offset by playerCount. The
        // local player is skipped here and drawn after the loop, so it appears above the others.
        for (int actorIndex = -1; actorIndex < client.playerCount * -287123121 + client.npcCount * 1587589127; actorIndex++) {
            Actor actor;
            if (actorIndex == -1) {
                actor = EntityUpdater.focusEntity;
            } else if (actorIndex < client.playerCount * -287123121) {
                actor = client.players[client.playerIndices[actorIndex]];
                if (client.playerIndices[actorIndex] == client.localPlayerIndex * 648666677) {
                    deferHighlighted = 1;
                    deferredIndex = actorIndex;
                    continue;
                }
            } else {
                actor = client.npcs[client.npcIndices[actorIndex - client.playerCount * -287123121]];
            }
            GameUtil.drawActor(actor, actorIndex, x, y, width, height, (byte) -82);
        }
        if (deferHighlighted != 0) {
            GameUtil.drawActor(client.players[client.localPlayerIndex * 648666677], deferredIndex, x, y, width, height, (byte) -20);
        }
        // Texts are placed in order and each is pushed only by earlier ones, so the first entry
        // never moves.
        for (int entry = 0; entry < client.markCount * -784741625; entry++) {
            int entryX = client.textX[entry];
            int entryY = client.textY[entry];
            int halfWidth = client.textWidths[entry];
            int entryHeight = client.textHeights[entry];
            boolean moved = true;
            // Pushes the text up until it no longer overlaps earlier entries
            while (moved) {
                moved = false;
                for (int other = 0; other < entry; other++) {
                    // Overlap uses halfWidth on each side, entryHeight above the baseline and a
                    // 2-pixel margin. Only an earlier box whose top lies above this baseline
                    // pushes the text up to that top.
                    if (2 + entryY > client.textY[other] - client.textHeights[other] && entryY - entryHeight < 2 + client.textY[other] && entryX - halfWidth < client.textWidths[other] + client.textX[other] && halfWidth + entryX > client.textX[other] - client.textWidths[other] && client.textY[other] - client.textHeights[other] < entryY) {
                        entryY = client.textY[other] - client.textHeights[other];
                        moved = true;
                    }
                }
            }
            client.screenX = client.textX[entry] * -1497384811;
            // The adjusted y is written back so that later entries test against the moved
            // position.
            client.textY[entry] = entryY;
            client.screenY = entryY * 433719887;
            String text = client.textMessages[entry];
            // With effects on, codes below 6 take textColors, and 6 to 8 flash between two colours
            // in halves of a 20-cycle period. Codes 9 to 11 blend through three 50-cycle phases.
            // With effects off, every text uses one fixed colour.
            if (client.chatEffectsOff * -1491688205 == 0) {
                int color = 16776960;
                if (client.overheadColor[entry] < 6) {
                    color = client.textColors[client.overheadColor[entry]];
                }
                if (client.overheadColor[entry] == 6) {
                    color = client.sceneCycle * -1887694503 % 20 < 10 ? 16711680 : 16776960;
                }
                if (client.overheadColor[entry] == 7) {
                    color = client.sceneCycle * -1887694503 % 20 < 10 ? 255 : 65535;
                }
                if (client.overheadColor[entry] == 8) {
                    color = client.sceneCycle * -1887694503 % 20 < 10 ? 45056 : 8454016;
                }
                if (client.overheadColor[entry] == 9) {
                    // elapsed rises from 0 as textCycles runs down from 150; elapsed 20 in the
                    // first phase adds 20 * 1280 to the base colour.
                    int elapsed = 150 - client.textCycles[entry];
                    if (elapsed < 50) {
                        color = 16711680 + elapsed * 1280;
                    } else if (elapsed < 100) {
                        color = 16776960 - (elapsed - 50) * 327680;
                    } else if (elapsed < 150) {
                        color = 65280 + (elapsed - 100) * 5;
                    }
                }
                if (client.overheadColor[entry] == 10) {
                    int elapsed = 150 - client.textCycles[entry];
                    if (elapsed < 50) {
                        color = 16711680 + elapsed * 5;
                    } else if (elapsed < 100) {
                        color = 16711935 - (elapsed - 50) * 327680;
                    } else if (elapsed < 150) {
                        color = 255 + (elapsed - 100) * 327680 - (elapsed - 100) * 5;
                    }
                }
                if (client.overheadColor[entry] == 11) {
                    int elapsed = 150 - client.textCycles[entry];
                    if (elapsed < 50) {
                        color = 16777215 - elapsed * 327680 - elapsed * 5;
                    } else if (elapsed < 100) {
                        color = 65280 + (elapsed - 50) * 327680 + (elapsed - 50) * 5;
                    } else if (elapsed < 150) {
                        color = 16777215 - (elapsed - 100) * 327680;
                    }
                }
                // 0 draws plain text, 1 and 2 wave with the scene cycle, 3 shakes using elapsed, 4
                // scrolls and 5 slides.
                if (client.textEffects[entry] == 0) {
                    Fonts.bold.drawText(text, client.screenX * 1203851965 + x, y + client.screenY * -846934865, color, 0);
                }
                if (client.textEffects[entry] == 1) {
                    Fonts.bold.drawWave(text, client.screenX * 1203851965 + x, y + client.screenY * -846934865, color, 0, client.sceneCycle * -1887694503);
                }
                if (client.textEffects[entry] == 2) {
                    Fonts.bold.drawWaveAlt(text, x + client.screenX * 1203851965, y + client.screenY * -846934865, color, 0, client.sceneCycle * -1887694503);
                }
                if (client.textEffects[entry] == 3) {
                    Fonts.bold.drawShake(text, x + client.screenX * 1203851965, y + client.screenY * -846934865, color, 0, client.sceneCycle * -1887694503, 150 - client.textCycles[entry]);
                }
                if (client.textEffects[entry] == 4) {
                    // The text starts 50 pixels right of its anchor and moves left by scroll
                    // inside a 100-pixel clip; width 80 at elapsed 75 gives (100 + 80) * 75 / 150
                    // = 90.
                    int scroll = (100 + Fonts.bold.measureWidth(text)) * (150 - client.textCycles[entry]) / 150;
                    Raster.setInnerClip(x + client.screenX * 1203851965 - 50, y, client.screenX * 1203851965 + x + 50, y + height);
                    Fonts.bold.drawLeft(text, x + client.screenX * 1203851965 + 50 - scroll, client.screenY * -846934865 + y, color, 0);
                    Raster.setClip(x, y, width + x, y + height);
                }
                if (client.textEffects[entry] == 5) {
                    int elapsed = 150 - client.textCycles[entry];
                    int lift = 0;
                    // lift runs from -25 to 0 over the first 25 cycles and grows past 0 after 125.
                    // The text therefore slides in from above and out below a clip one line tall.
                    if (elapsed < 25) {
                        lift = elapsed - 25;
                    } else if (elapsed > 125) {
                        lift = elapsed - 125;
                    }
                    Raster.setInnerClip(x, y + client.screenY * -846934865 - Fonts.bold.ascent - 1, x + width, y + client.screenY * -846934865 + 5);
                    Fonts.bold.drawText(text, client.screenX * 1203851965 + x, client.screenY * -846934865 + y + lift, color, 0);
                    Raster.setClip(x, y, width + x, height + y);
                }
            } else {
                Fonts.bold.drawText(text, x + client.screenX * 1203851965, client.screenY * -846934865 + y, 16776960, 0);
            }
        }
        IdentityKit.drawDestinationCross(x, y, -217197265);
        ((TextureProvider) Rasterizer.textureProvider).tickEntries(client.drawCycles * -750534461, 1551174858);
        GameUtils2.drawOverlay(x, y, width, height, (short) -14666);
        // Restoring the pre-shake values keeps shake offsets from accumulating across frames.
        MenuActionHandler.actionCounter = savedX * -1411867099;
        NpcRegistry.cameraZ = savedHeight * -1271794297;
        Defaults.cameraY = savedY * 2035381373;
        GraphicsFactory.frameCounter = savedPitch * -125292317;
        ScriptEvent.lastIndex = savedYaw * 1787165949;
        // A visible tooltip is hidden once refresh returns 0. While it stays visible, the viewport
        // is blanked and the tooltip is drawn over it.
        if (client.tooltipVisible && TooltipState.refresh(true, false, -57646872) == 0) {
            client.tooltipVisible = false;
        }
        if (client.tooltipVisible) {
            Raster.fillRect(x, y, width, height, 0);
            ClientUtils.drawTooltip(TooltipState.current, false, -774870089);
        }
    }
}
