/*
 * Draws the client's title and login screen into the shared pixel buffer of
 * BufferPool.sharedSource and copies that buffer to InputSampler.mainCanvas. It also holds
 * helpers: unpacking a size-prefixed byte container, building 256-entry flame palettes, taking one
 * key event from a 128-slot ring, and a sine-weighted blend of two integers. drawLoginScreen reads
 * and writes static state of many other classes (GameLoader, LoginScreen, Raster, MouseState)
 * rather than fields of its own. Within one call, background panels and text come first, then the
 * two flame overlays are blended straight into the pixel array, and only then is the frame copied
 * to the canvas.
 */
import java.awt.Graphics;

/**
 * A Node that holds a name, 16 flag bits and a creation time; the rest of the class is static
 * helpers that need no instance.
 */
public class TitleScreen extends Node {

    static final int padding = 21;

    String nameText;
    /**
     * Holds the constructor's int narrowed by a short cast, so only the low 16 bits remain:
     * 0x12345 is kept as 0x2345.
     */
    short flagBits;
    public static final int SLOT_COUNT = 6;
    /**
     * Set once for each instance as it is built: the millisecond value from
     * BufferedConnection.currentTime is divided by 1000 to whole seconds and cast to int, and the
     * product with the constant is what gets stored.
     */
    int createdSeconds = (int) (BufferedConnection.currentTime(-293183094) / 1000L) * 1896846087;
    public static final int BASE_OFFSET = 166;
    static final int ENTRY_ID = 1006;

    TitleScreen(String nameText, int flags) {
        this.nameText = nameText;
        this.flagBits = (short) flags;
    }

    /**
     * Header layout is one unsigned type byte, then a 4-byte output size, then, for any non-zero
     * type, a 4-byte second size. Type 0 returns a fresh array of the output size, copied straight
     * from the rest of the input. Other types allocate an array of the second size, hand it to the
     * decoder chosen by the type and return it.
     */
    static final byte[] decompress(byte[] input, int key) {
        PacketBuffer buffer = new PacketBuffer(input);
        // Example: a type-0 input of 5 header bytes followed by 3 data bytes gives a 3-byte
        // result.
        int type = buffer.readUnsignedByte(-1452923186);
        int outSize = buffer.readInt((byte) 0);
        // A negative size is always rejected. The upper bound applies only while the scaled
        // Archive.sizeLimit expression is non-zero, so a zero limit removes the cap. Failure is a
        // bare RuntimeException with no message.
        if (outSize < 0 || (Archive.sizeLimit * 1778704867 != 0 && outSize > 1778704867 * Archive.sizeLimit)) {
            throw new RuntimeException();
        }
        if (type == 0) {
            byte[] result = new byte[outSize];
            buffer.readByteArray(result, 0, outSize, -1042063030);
            return result;
        }
        // Only compressed types carry this second size, so their header is 9 bytes against 5 for
        // type 0.
        int compressedSize = buffer.readInt((byte) 0);
        if (compressedSize < 0 || (Archive.sizeLimit * 1778704867 != 0 && compressedSize > 1778704867 * Archive.sizeLimit)) {
            throw new RuntimeException();
        }
        byte[] compressed = new byte[compressedSize];
        // Type 1 goes to Bzip2Decompressor. Any other non-zero type byte, 2 through 255, falls to
        // Archive.decoder, which reads on from the buffer's current position just past the 9-byte
        // header.
        if (type == 1) {
            Bzip2Decompressor.decompress(compressed, compressedSize, input, outSize, 9);
        } else {
            Archive.decoder.decodeInto(buffer, compressed, 195110347);
        }
        return compressed;
    }

    public static void setSpriteSource(Archive source, int unused) {
        // Replaces the archive held in the static ComponentDefinition.spriteSource. Every caller
        // that reads that field sees the new archive from then on.
        ComponentDefinition.spriteSource = source;
    }

    /**
     * How many title screen sprite files must be loaded before the title screen shows.
     */
    static int titleAssetCount(int unused) {
        // Follows the array's length, so adding a name to assetNames changes the count with no
        // other edit. It is 8 at present.
        return assetNames.length;
    }

    /** The files loading step 60 waits for, which CollisionMaps.loadTitleScreen uses. */
    static final String[] assetNames = {"title.jpg", "logo", "titlebox", "titlebutton", "runes", "title_mute", "options_radio_buttons,0", "options_radio_buttons,2"};

    /** Fills a 256-colour flame palette: black, then the channels in order rising to white. */
    static int[] flamePalette(int first, int second, int third) {
        // level runs from 0 to 1020 in steps of 4. The first channel saturates at i = 64, the
        // second rises from i = 64 to 255 at i = 128, and the third from i = 128 to 255 at i =
        // 192. Example: i = 100 gives level 400, so 255, 144, 0. With shifts 16, 8, 0 that is
        // 0xFF9000. Because the channels are joined with +, shifts less than 8 apart would carry
        // into each other.
        int[] palette = new int[256];
        for (int i = 0; i < 256; i++) {
            int level = i * 4;
            int a = Math.min(255, level);
            int b = Math.max(0, Math.min(255, level - 256));
            int c = Math.max(0, Math.min(255, level - 512));
            palette[i] = (a << first) + (b << second) + (c << third);
        }
        return palette;
    }

    public static final boolean popQueued(byte unused) {
        // Holding Input.lock keeps the two positions and the key arrays consistent with any other
        // code locking the same object.
        synchronized (Input.lock) {
            // Equal read and write positions mean the ring is empty. The method then returns false
            // and leaves InputState.keyCode and ScriptVarEvaluator.charCode as they were.
            if (Input.readPos * 1823647015 == KeyboardInput.charWrite * 1174189855) {
                return false;
            }
            InputState.keyCode = Input.keyCodes[1823647015 * Input.readPos] * 1030269649;
            ScriptVarEvaluator.charCode = Input.keyChars[Input.readPos * 1823647015];
            // The advanced position wraps with & 127, so the ring has 128 slots: from 127 it goes
            // to (128 & 127) = 0.
            Input.readPos = -1405846889 * ((1823647015 * Input.readPos + 1) & 127);
            return true;
        }
    }

    /**
     * Draws one of two screens. When GameLoader.gameReady is set, it draws a grid of selectable
     * entries, copies the frame and returns early. Otherwise it draws the panel for
     * client.gameState and LoginScreen.loginIndex, the flame overlays and the corner controls.
     * Both paths end by drawing the pixel buffer onto the main canvas, and fall back to repaint()
     * if getting or using its Graphics throws.
     */
    static void drawLoginScreen(ClippedDrawer mainDrawer, ClippedDrawer smallDrawer, byte unused) {
        if (GameLoader.gameReady) {
            // Each sprite set is loaded only while its field is null. A load that yields null is
            // simply tried again on the next frame, and each later use checks for null first.
            if (GameLoader.sliderSprites == null) {
                GameLoader.sliderSprites = ComponentDefinition.loadComponents(GameUtils.textureCache, "sl_back", "", 303984474);
            }
            if (Mob.models == null) {
                Mob.models = WidgetDefinition.loadModels(GameUtils.textureCache, "sl_flags", "", -1262070777);
            }
            if (LocDefinition.models == null) {
                LocDefinition.models = WidgetDefinition.loadModels(GameUtils.textureCache, "sl_arrows", "", -554881258);
            }
            if (null == PacketBuffer.cacheEntries) {
                PacketBuffer.cacheEntries = WidgetDefinition.loadModels(GameUtils.textureCache, "sl_stars", "", 2025070904);
            }
            // The black body starts at y = 23, below the header. The two gradients cover widths
            // 125 and 640, which together span the full 765-pixel width.
            Raster.fillRect(0, 23, 765, 480, 0);
            Raster.fillGradient(0, 0, 125, 23, 12425273, 9135624);
            Raster.fillGradient(125, 0, 640, 23, 5197647, 2697513);
            mainDrawer.drawText(Strings.LOGIN_LABEL, 62, 15, 0, -1);
            if (null != PacketBuffer.cacheEntries) {
                PacketBuffer.cacheEntries[1].drawAt(140, 1);
                smallDrawer.drawTextCentered(Strings.REGISTER_TEXT, 152, 10, 16777215, -1);
                PacketBuffer.cacheEntries[0].drawAt(140, 12);
                smallDrawer.drawTextCentered(Strings.BACK_TEXT, 152, 21, 16777215, -1);
            }
            // Four option columns sit 110 pixels apart at x = 280, 390, 500 and 610. Each has a
            // left arrow at x and a right arrow at x + 15, with its label centred at x + 32. A
            // column whose index equals GameLoader.stateList[0] swaps in the highlighted sprite:
            // index 2 on the left when stateWeights[0] is 0, index 3 on the right when it is 1.
            // Example: stateList[0] = 2 and stateWeights[0] = 1 draws models[3] at x = 515 and the
            // plain sprites everywhere else.
            if (null != LocDefinition.models) {
                int firstX = 280;
                if (GameLoader.stateList[0] == 0 && GameLoader.stateWeights[0] == 0) {
                    LocDefinition.models[2].drawAt(280, 4);
                } else {
                    LocDefinition.models[0].drawAt(280, 4);
                }
                if (GameLoader.stateList[0] == 0 && GameLoader.stateWeights[0] == 1) {
                    LocDefinition.models[3].drawAt(firstX + 15, 4);
                } else {
                    LocDefinition.models[1].drawAt(firstX + 15, 4);
                }
                mainDrawer.drawTextCentered(Strings.OPTION_ONE, firstX + 32, 17, 16777215, -1);
                int secondX = 390;
                if (GameLoader.stateList[0] == 1 && GameLoader.stateWeights[0] == 0) {
                    LocDefinition.models[2].drawAt(390, 4);
                } else {
                    LocDefinition.models[0].drawAt(390, 4);
                }
                if (GameLoader.stateList[0] == 1 && GameLoader.stateWeights[0] == 1) {
                    LocDefinition.models[3].drawAt(secondX + 15, 4);
                } else {
                    LocDefinition.models[1].drawAt(secondX + 15, 4);
                }
                mainDrawer.drawTextCentered(Strings.OPTION_TWO, secondX + 32, 17, 16777215, -1);
                int thirdX = 500;
                if (GameLoader.stateList[0] == 2 && GameLoader.stateWeights[0] == 0) {
                    LocDefinition.models[2].drawAt(500, 4);
                } else {
                    LocDefinition.models[0].drawAt(500, 4);
                }
                if (GameLoader.stateList[0] == 2 && GameLoader.stateWeights[0] == 1) {
                    LocDefinition.models[3].drawAt(thirdX + 15, 4);
                } else {
                    LocDefinition.models[1].drawAt(15 + thirdX, 4);
                }
                mainDrawer.drawTextCentered(Strings.OPTION_THREE, thirdX + 32, 17, 16777215, -1);
                int fourthX = 610;
                if (GameLoader.stateList[0] == 3 && GameLoader.stateWeights[0] == 0) {
                    LocDefinition.models[2].drawAt(610, 4);
                } else {
                    LocDefinition.models[0].drawAt(610, 4);
                }
                if (GameLoader.stateList[0] == 3 && GameLoader.stateWeights[0] == 1) {
                    LocDefinition.models[3].drawAt(fourthX + 15, 4);
                } else {
                    LocDefinition.models[1].drawAt(fourthX + 15, 4);
                }
                mainDrawer.drawTextCentered(Strings.OPTION_FOUR, fourthX + 32, 17, 16777215, -1);
            }
            Raster.fillRect(708, 4, 50, 16, 0);
            smallDrawer.drawText(Strings.QUIT_TEXT, 733, 16, 16777215, -1);
            // Reset on every frame so a hover from an earlier frame cannot carry over. The loop
            // below overwrites it only for a hovered, selectable entry.
            GameLoader.seedValue = 1560069121;
            if (GameLoader.sliderSprites != null) {
                int cellWidth = 88;
                int cellHeight = 19;
                // The grid starts at 765 / 89 = 8 columns and 480 / 20 = 24 rows. Example with 20
                // entries: it shrinks 24x8, 22x7, 20x6, 18x5, 16x4, 14x3, 12x2 and settles at 10
                // rows by 2 columns, since 10 x 1 and 9 x 2 are both under 20.
                int columns = 765 / (cellWidth + 1);
                int rows = 480 / (1 + cellHeight);
                int prevRows;
                int prevColumns;
                // shrink the grid until it just holds all entries
                do {
                    prevRows = rows;
                    prevColumns = columns;
                    if (rows * (columns - 1) >= GameLoader.lastPercent * -105083047) {
                        columns--;
                    }
                    if ((rows - 1) * columns >= GameLoader.lastPercent * -105083047) {
                        rows--;
                    }
                    if (columns * (rows - 1) >= GameLoader.lastPercent * -105083047) {
                        rows--;
                    }
                } while (prevRows != rows || columns != prevColumns);
                // Gaps share the leftover space among count + 1 slots and are capped at 5 pixels.
                // In the 10x2 example, (765 - 176) / 3 = 196 and (480 - 190) / 11 = 26, so both
                // gaps become 5. The margins then come out as 292 and 122, and the first cell's
                // top is at y = 145.
                int gapX = (765 - columns * cellWidth) / (columns + 1);
                if (gapX > 5) {
                    gapX = 5;
                }
                int gapY = (480 - rows * cellHeight) / (rows + 1);
                if (gapY > 5) {
                    gapY = 5;
                }
                int marginX = (765 - columns * cellWidth - (columns - 1) * gapX) / 2;
                int marginY = (480 - rows * cellHeight - gapY * (rows - 1)) / 2;
                int y = marginY + 23;
                int x = marginX;
                int row = 0;
                int hovered = 0;
                // Entries fill column by column: y steps down by one cell plus gap, and after
                // `rows` entries it returns to the top while x moves one column right.
                for (int index = 0; index < GameLoader.lastPercent * -105083047; index++) {
                    ConfigLookup configLookup = ScriptVarEvaluator.hooks[index];
                    boolean selectable = true;
                    String num = Integer.toString(configLookup.population * -921984191);
                    // A population of -1 shows the unknown text and one above 1980 shows the
                    // too-high text. Both make the entry unselectable, so hovering it neither
                    // highlights it nor sets GameLoader.seedValue.
                    if (configLookup.population * -921984191 == -1) {
                        num = Strings.UNKNOWN_TEXT;
                        selectable = false;
                    } else if (configLookup.population * -921984191 > 1980) {
                        num = Strings.TOO_HIGH_TEXT;
                        selectable = false;
                    }
                    // The background sprite is 3 for ranked and locked, 2 for ranked only, 1 for
                    // locked only and 0 for neither. sliderSprites must therefore hold at least 4
                    // entries.
                    int spriteIndex;
                    if (configLookup.isRanked((byte) -22)) {
                        if (configLookup.isLocked(1876499863)) {
                            spriteIndex = 3;
                        } else {
                            spriteIndex = 2;
                        }
                    } else if (configLookup.isLocked(1701843254)) {
                        spriteIndex = 1;
                    } else {
                        spriteIndex = 0;
                    }
                    // The hit test is half-open, from x up to x + 88 and from y up to y + 19, so a
                    // pixel on the right or bottom edge belongs to the next cell.
                    if (MouseState.currentX * 1274013113 >= x && MouseState.currentY * -255705813 >= y && MouseState.currentX * 1274013113 < cellWidth + x && MouseState.currentY * -255705813 < y + cellHeight && selectable) {
                        GameLoader.seedValue = index * -1560069121;
                        GameLoader.sliderSprites[spriteIndex].renderBlended(x, y, 128, 16777215);
                        hovered = 1;
                    } else {
                        GameLoader.sliderSprites[spriteIndex].draw(x, y);
                    }
                    if (Mob.models != null) {
                        int flagOffset;
                        if (configLookup.isLocked(2029897790)) {
                            flagOffset = 8;
                        } else {
                            flagOffset = 0;
                        }
                        // Locked entries take the flag sprite 8 places further on, so Mob.models
                        // needs a second block of flags starting at flag + 8.
                        Mob.models[flagOffset + configLookup.flag * 172735279].drawAt(29 + x, y);
                    }
                    // cellHeight / 2 is 9, so both texts sit 14 pixels below the cell's top.
                    mainDrawer.drawText(Integer.toString(configLookup.id * 960480721), x + 15, 5 + (y + cellHeight / 2), 0, -1);
                    smallDrawer.drawText(num, x + 60, 5 + (cellHeight / 2 + y), 268435455, -1);
                    y += gapY + cellHeight;
                    if (++row >= rows) {
                        y = 23 + marginY;
                        x += gapX + cellWidth;
                        row = 0;
                    }
                }
                if (hovered != 0) {
                    // Runs only when some entry was hovered this frame, so the index stored in
                    // GameLoader.seedValue belongs to this frame's loop. The box is the text width
                    // plus 6 wide, and lineHeight plus 8 tall. It is centred on the mouse x, with
                    // its top 25 pixels below the cursor.
                    int width = smallDrawer.measureWidth(ScriptVarEvaluator.hooks[GameLoader.seedValue * 653050879].tooltip) + 6;
                    int lineHeight = 8 + smallDrawer.lineHeight;
                    Raster.fillRect(MouseState.currentX * 1274013113 - width / 2, 20 + MouseState.currentY * -255705813 + 5, width, lineHeight, 16777120);
                    Raster.drawRect(MouseState.currentX * 1274013113 - width / 2, 5 + (20 + MouseState.currentY * -255705813), width, lineHeight, 0);
                    smallDrawer.drawText(ScriptVarEvaluator.hooks[GameLoader.seedValue * 653050879].tooltip, MouseState.currentX * 1274013113, 4 + (20 + MouseState.currentY * -255705813 + 5 + smallDrawer.lineHeight), 0, -1);
                }
            }
            try {
                Graphics graphics = InputSampler.mainCanvas.getGraphics();
                BufferPool.sharedSource.drawSprite(graphics, 0, 0, 1805677557);
                // Both outcomes return, so none of the login panels, flames or corner controls
                // below are drawn while gameReady is set.
                return;
            } catch (Exception e) {
                InputSampler.mainCanvas.repaint();
                return;
            }
        }
        // The 20-pixel offset lifts the panel. The filled part is GameLoader.stateCode wide and
        // the black rest is 300 minus that, so the two add up to the 300-pixel interior.
        if (client.gameState * -2035261693 == 0 || client.gameState * -2035261693 == 5) {
            int offset = 20;
            mainDrawer.drawText(Strings.CONNECTING_TEXT, 382, 245 - offset, 16777215, -1);
            int barY = 253 - offset;
            Raster.drawRect(230, barY, 304, 34, 9179409);
            Raster.drawRect(231, barY + 1, 302, 32, 0);
            Raster.fillRect(232, 2 + barY, GameLoader.stateCode * -1567758901, 30, 9179409);
            Raster.fillRect(232 + GameLoader.stateCode * -1567758901, barY + 2, 300 - GameLoader.stateCode * -1567758901, 30, 0);
            mainDrawer.drawText(GameLoader.statusMessage, 382, 276 - offset, 16777215, -1);
        }
        if (client.gameState * -2035261693 == 20) {
            // The loader image is centred on (382, 271) by subtracting half its width and height.
            GameLoader.mainLoader.drawAt(382 - GameLoader.mainLoader.width / 2, 271 - GameLoader.mainLoader.height / 2);
            int y = 211;
            mainDrawer.drawText(LoginScreen.response1, 382, y, 16776960, 0);
            y += 15;
            mainDrawer.drawText(LoginScreen.response2, 382, y, 16776960, 0);
            y += 15;
            mainDrawer.drawText(LoginScreen.response3, 382, y, 16776960, 0);
            y += 15;
            y += 10;
            if (LoginScreen.loginIndex * -1477553803 != 4) {
                mainDrawer.drawTextCentered(Strings.STATUS_TEXT, 272, y, 16777215, 0);
                int maxWidth = 200;
                String str = LoginScreen.username;
                // Characters are dropped from the end until the text fits in 200 pixels, so a long
                // name shows its start. State 2 below trims from the front instead, keeping the
                // typed end visible.
                while (mainDrawer.measureWidth(str) > maxWidth) {
                    str = str.substring(0, str.length() - 1);
                }
                mainDrawer.drawTextCentered(GameUtil.formatText(str), 312, y, 16777215, 0);
                y += 15;
                mainDrawer.drawLeft(Strings.PREFIX_TEXT + ScriptEvent.formatCount(LoginScreen.password, -562873470), 274, y, 16777215, 0);
                y += 15;
            }
        }
        // Only loginIndex values 0, 1, 2 and 4 draw a panel. Any other value leaves just the
        // loader image for these states.
        if (client.gameState * -2035261693 == 10 || client.gameState * -2035261693 == 11) {
            GameLoader.mainLoader.drawAt(202, 171);
            if (LoginScreen.loginIndex * -1477553803 == 0) {
                int y = 251;
                mainDrawer.drawText(Strings.PROMPT_TEXT, 382, y, 16776960, 0);
                y += 30;
                int leftX = 302;
                int buttonY = 291;
                // Each button image is placed 73 pixels left of and 20 above the point its text is
                // centred on: 302 for the left button and 462 for the right.
                Config.loader.drawAt(leftX - 73, buttonY - 20);
                mainDrawer.drawWrapped(Strings.YES_TEXT, leftX - 73, buttonY - 20, 144, 40, 16777215, 0, 1, 1, 0);
                int rightX = 462;
                Config.loader.drawAt(rightX - 73, buttonY - 20);
                mainDrawer.drawWrapped(Strings.NO_TEXT, rightX - 73, buttonY - 20, 144, 40, 16777215, 0, 1, 1, 0);
            } else if (LoginScreen.loginIndex * -1477553803 == 1) {
                mainDrawer.drawText(Strings.ERROR_TEXT, 382, 211, 16776960, 0);
                int y = 236;
                mainDrawer.drawText(LoginScreen.response1, 382, y, 16777215, 0);
                y += 15;
                mainDrawer.drawText(LoginScreen.response2, 382, y, 16777215, 0);
                y += 15;
                mainDrawer.drawText(LoginScreen.response3, 382, y, 16777215, 0);
                y += 15;
                int leftX = 302;
                int buttonY = 321;
                Config.loader.drawAt(leftX - 73, buttonY - 20);
                mainDrawer.drawText(Strings.CONFIRM_TEXT, leftX, buttonY + 5, 16777215, 0);
                int rightX = 462;
                Config.loader.drawAt(rightX - 73, buttonY - 20);
                mainDrawer.drawText(Strings.QUIT_TEXT, rightX, buttonY + 5, 16777215, 0);
            } else if (LoginScreen.loginIndex * -1477553803 == 2) {
                int y = 211;
                mainDrawer.drawText(LoginScreen.response1, 382, y, 16776960, 0);
                y += 15;
                mainDrawer.drawText(LoginScreen.response2, 382, y, 16776960, 0);
                y += 15;
                mainDrawer.drawText(LoginScreen.response3, 382, y, 16776960, 0);
                y += 15;
                y += 10;
                mainDrawer.drawTextCentered(Strings.STATUS_TEXT, 272, y, 16777215, 0);
                int maxWidth = 200;
                String str2 = LoginScreen.username;
                while (mainDrawer.measureWidth(str2) > maxWidth) {
                    str2 = str2.substring(1);
                }
                int cursorOnFirst;
                // The cursor shows while loopTick % 40 is under 20, so it is on for 20 ticks and
                // off for 20. Tick 45 gives 5 and shows it; tick 65 gives 25 and hides it. It
                // appears only on the field LoginScreen.currentField selects.
                if (LoginScreen.currentField * -1195591689 == 0 && client.loopTick * -1399128113 % 40 < 20) {
                    cursorOnFirst = 1;
                } else {
                    cursorOnFirst = 0;
                }
                mainDrawer.drawTextCentered(GameUtil.formatText(str2) + (cursorOnFirst != 0 ? ObjDefinition.colorTag(16776960, (short) -15080) + Symbols.cursor : ""), 312, y, 16777215, 0);
                y += 15;
                int cursorOnSecond;
                if (LoginScreen.currentField * -1195591689 == 1 && client.loopTick * -1399128113 % 40 < 20) {
                    cursorOnSecond = 1;
                } else {
                    cursorOnSecond = 0;
                }
                mainDrawer.drawLeft(Strings.PREFIX_TEXT + ScriptEvent.formatCount(LoginScreen.password, -443088287) + (cursorOnSecond != 0 ? ObjDefinition.colorTag(16776960, (short) -20510) + Symbols.cursor : ""), 274, y, 16777215, 0);
                y += 15;
                int leftX = 302;
                int buttonY = 321;
                Config.loader.drawAt(leftX - 73, buttonY - 20);
                mainDrawer.drawText(Strings.RETRY_TEXT, leftX, buttonY + 5, 16777215, 0);
                int rightX = 462;
                Config.loader.drawAt(rightX - 73, buttonY - 20);
                mainDrawer.drawText(Strings.QUIT_TEXT, rightX, buttonY + 5, 16777215, 0);
            } else if (LoginScreen.loginIndex * -1477553803 == 4) {
                mainDrawer.drawText(Strings.LOAD_ERROR_TEXT, 382, 211, 16776960, 0);
                int y = 236;
                mainDrawer.drawText(LoginScreen.response1, 382, y, 16777215, 0);
                y += 15;
                mainDrawer.drawText(LoginScreen.response2, 382, y, 16777215, 0);
                y += 15;
                mainDrawer.drawText(LoginScreen.response3, 382, y, 16777215, 0);
                y += 15;
                // Unlike state 2, this field's cursor blinks with no focus test, because it is the
                // only input here.
                mainDrawer.drawLeft(Strings.USER_PREFIX + ScriptEvent.formatCount(AuthInput.code, 30257231) + (client.loopTick * -1399128113 % 40 < 20 ? ObjDefinition.colorTag(16776960, (short) -7355) + Symbols.cursor : ""), 274, y, 16777215, 0);
                y -= 8;
                mainDrawer.drawTextCentered(Strings.USER_LABEL, 373, y, 16776960, 0);
                y += 15;
                mainDrawer.drawTextCentered(Strings.PASS_LABEL, 373, y, 16776960, 0);
                // The icon starts 15 pixels past the label's measured width from x = 373, with its
                // top one line height above the label's baseline. LoginScreen.trustDevice picks
                // between the two icon images.
                int iconX = 373 + mainDrawer.measureWidth(Strings.PASS_LABEL) + 15;
                int iconY = y - mainDrawer.lineHeight;
                CacheEntry cacheEntry = LoginScreen.trustDevice ? KeyMapper.icon : GlobalState.scene;
                cacheEntry.drawAt(iconX, iconY);
                y += 15;
                int leftX = 302;
                int buttonY = 321;
                Config.loader.drawAt(leftX - 73, buttonY - 20);
                mainDrawer.drawText(Strings.CONFIRM_TEXT, leftX, 5 + buttonY, 16777215, 0);
                int rightX = 462;
                Config.loader.drawAt(rightX - 73, buttonY - 20);
                mainDrawer.drawText(Strings.QUIT_TEXT, rightX, buttonY + 5, 16777215, 0);
                smallDrawer.drawText(Strings.HINT_TEXT, 382, 36 + buttonY, 255, 0);
            }
        }
        // Any positive GameLoader.loadStep is passed on once and then cleared, so the effect runs
        // again only when the step is set anew.
        if (GameLoader.loadStep * 1985149361 > 0) {
            DynamicObject.updateWeatherEffect(1985149361 * GameLoader.loadStep, 915831883);
            GameLoader.loadStep = 0;
        }
        int flameHeight = 256;
        // frameCounter takes priority over tickCounter, and with neither positive the palette is a
        // plain copy of scratchArray. Above 768 the blend weight is 1024 - count (900 gives 124),
        // from 257 to 768 the target palette is used unchanged, and from 1 to 256 the weight is
        // 256 - count (1 gives 255).
        if (GameLoader.frameCounter * -21561097 > 0) {
            for (int i83 = 0; i83 < 256; i83++) {
                if (GameLoader.frameCounter * -21561097 > 768) {
                    GameLoader.indexTable[i83] = DynamicObject.blendColors(GameLoader.scratchArray[i83], Flags.buckets[i83], 1024 - (GameLoader.frameCounter * -21561097), -2068597739);
                } else if (GameLoader.frameCounter * -21561097 > 256) {
                    GameLoader.indexTable[i83] = Flags.buckets[i83];
                } else {
                    GameLoader.indexTable[i83] = DynamicObject.blendColors(Flags.buckets[i83], GameLoader.scratchArray[i83], 256 - (GameLoader.frameCounter * -21561097), -1780520237);
                }
            }
        } else if (GameLoader.tickCounter * 1794566415 > 0) {
            for (int i84 = 0; i84 < 256; i84++) {
                if (GameLoader.tickCounter * 1794566415 > 768) {
                    GameLoader.indexTable[i84] = DynamicObject.blendColors(GameLoader.scratchArray[i84], ConstantHolder.scratch[i84], 1024 - (1794566415 * GameLoader.tickCounter), -1867965389);
                } else if (GameLoader.tickCounter * 1794566415 > 256) {
                    GameLoader.indexTable[i84] = ConstantHolder.scratch[i84];
                } else {
                    GameLoader.indexTable[i84] = DynamicObject.blendColors(ConstantHolder.scratch[i84], GameLoader.scratchArray[i84], 256 - (1794566415 * GameLoader.tickCounter), -1752802715);
                }
            }
        } else {
            for (int i85 = 0; i85 < 256; i85++) {
                GameLoader.indexTable[i85] = GameLoader.scratchArray[i85];
            }
        }
        Raster.setClip(0, 9, 128, 7 + flameHeight);
        ClientActions.pool.draw(0, 0);
        Raster.resetClip();
        int leftSource = 0;
        // 6885 is 9 x 765, the first pixel of row 9 in the 765-wide buffer.
        int leftTarget = 6885;
        // blend the left flame overlay into the pixel buffer
        for (int line = 1; line < flameHeight - 1; line++) {
            // The skip is clamped at 0, and each line still reads exactly 128 lookup entries. The
            // target pointer is not advanced by skip, so the line lands shifted left by skip
            // pixels. Adding skip + 637 afterwards brings the target back to column 0 of the next
            // row.
            int skip = (flameHeight - line) * GameLoader.crc[line] / flameHeight + 22;
            if (skip < 0) {
                skip = 0;
            }
            leftSource += skip;
            for (int column = skip; column < 128; column++) {
                // A lookup value is both the blend weight and the palette index, and 0 leaves the
                // pixel untouched.
                int value = ClientException.lookupTable[leftSource++];
                if (value != 0) {
                    int alpha = value;
                    int inverse = 256 - value;
                    int color = GameLoader.indexTable[value];
                    int pixel = BufferPool.sharedSource.pixels[leftTarget];
                    // Red and blue are blended together under the 0xff00ff mask and green on its
                    // own; masking off the low bytes drops carries before the final shift of 8.
                    // Example at weight 128, colour 0xFF0000 over pixel 0x0000FF: the red-blue sum
                    // 0x7F807F80 is masked to 0x7F007F00, and shifting gives 0x7F007F.
                    BufferPool.sharedSource.pixels[leftTarget++] = (inverse * (pixel & 0xff00ff) + (color & 0xff00ff) * alpha & ~0xff00ff)
                            + ((color & 0xff00) * alpha + inverse * (pixel & 0xff00) & 0xff0000) >> 8;
                } else {
                    leftTarget++;
                }
            }
            leftTarget += skip + 765 - 128;
        }
        Raster.setClip(637, 9, 765, flameHeight + 7);
        GameLoader.mainCanvas.draw(382, 0);
        Raster.resetClip();
        int rightSource = 0;
        // 7546 is 9 x 765 + 661, column 661 of row 9. The widest line, 103 pixels, therefore ends
        // at column 763.
        int rowStart = 7546;
        // blend the right flame overlay into the pixel buffer
        for (int line = 1; line < flameHeight - 1; line++) {
            // This indent has no +22 and no clamp. Example: indent 10 gives a span of 93 pixels,
            // written at columns 671 to 763. Setting rowStart from the target's end works out to
            // exactly 765 per line.
            int indent = GameLoader.crc[line] * (flameHeight - line) / flameHeight;
            int span = 103 - indent;
            int rightTarget = rowStart + indent;
            for (int column = 0; column < span; column++) {
                int value = ClientException.lookupTable[rightSource++];
                if (value != 0) {
                    int alpha = value;
                    int inverse = 256 - value;
                    int color = GameLoader.indexTable[value];
                    int pixel = BufferPool.sharedSource.pixels[rightTarget];
                    BufferPool.sharedSource.pixels[rightTarget++] = (inverse * (pixel & 0xff00ff) + (color & 0xff00ff) * alpha & ~0xff00ff)
                            + (alpha * (color & 0xff00) + inverse * (pixel & 0xff00) & 0xff0000) >> 8;
                } else {
                    rightTarget++;
                }
            }
            // This tops the source up to 128 entries per line, matching the left flame's stride
            // into ClientException.lookupTable.
            rightSource += 128 - span;
            rowStart = rightTarget + (765 - span - indent);
        }
        // Sprite 1 is shown while music is muted and sprite 0 otherwise, in the bottom-right
        // corner.
        FileCacheRegistry.directories[Bzip2Decoder.cache.musicMuted ? 1 : 0].drawAt(725, 463);
        // The button is loaded on the first frame that finds it null and drawn only from the next
        // frame on. Its two lines are centred at x = 55, at y = 478 and y = 492.
        if (client.gameState * -2035261693 > 5 && client.worldSelectMode * 1248429869 == 0) {
            if (WorldComparator.button != null) {
                int buttonX = 5;
                int buttonY = 463;
                int buttonWidth = 100;
                int buttonHeight = 35;
                WorldComparator.button.drawAt(buttonX, buttonY);
                mainDrawer.drawText(Strings.LOGIN_PREFIX + " " + client.worldNumber * 18564717, buttonWidth / 2 + buttonX, buttonHeight / 2 + buttonY - 2, 16777215, 0);
                // A non-null HuffmanCodec.sharedArchive selects the connected text.
                if (HuffmanCodec.sharedArchive != null) {
                    smallDrawer.drawText(Strings.CONNECTED_TEXT, buttonWidth / 2 + buttonX, buttonHeight / 2 + buttonY + 12, 16777215, 0);
                } else {
                    smallDrawer.drawText(Strings.DISCONNECTED_TEXT, buttonX + buttonWidth / 2, 12 + (buttonHeight / 2 + buttonY), 16777215, 0);
                }
            } else {
                WorldComparator.button = SpriteLoader.loadImage(GameUtils.textureCache, "sl_button", "", 192133387);
            }
        }
        try {
            Graphics graphics2 = InputSampler.mainCanvas.getGraphics();
            BufferPool.sharedSource.drawSprite(graphics2, 0, 0, 1805677557);
        } catch (Exception e2) {
            InputSampler.mainCanvas.repaint();
        }
    }

    static final int blendAlpha(int colorA, int colorB, int index, int total, int unused) {
        // Table position is index * 1024 / total, so index 0 reads entry 0 and index == total
        // reads entry 1024. A total of 0 throws ArithmeticException. Example: a table value of 0
        // gives alpha 32768, a half-and-half mix, so colours 100 and 200 give 50 + 100 = 150.
        int alpha = (65536 - TrigTables.sine[(index * 1024) / total]) >> 1;
        return ((colorA * (65536 - alpha)) >> 16) + ((colorB * alpha) >> 16);
    }
}
