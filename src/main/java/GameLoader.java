/**
 * Drives client start-up as a step machine. Each call to advanceLoadState runs only the branch
 * that matches the current client.loadingStep and sets statusMessage and stateCode for display. It
 * stores a new loadingStep only once that branch's work is complete, so the caller has to keep
 * calling until the game state changes. Early steps build scene and collision structures and open
 * the numbered archives. Later steps poll those archives and load fonts, title assets, config,
 * sprites, textures, Huffman data and interfaces into static fields of other classes.
 * drawScrollbar is a separate helper that paints a scrollbar from the sprites loaded in the sprite
 * step.
 */
public class GameLoader {
   static int progressCounter;
   static int index;
   static int stateCode;
   static Sprite mainCanvas;
   static String statusMessage;
   static String charset;
   static int[] crc;
   static int lastPercent;
   static int[] stateList;
   final static int CHAT_WIDTH;
   static int loadStep;
   static int[] stateWeights;
   static int taskIndex;
   static String digits;
   static int progress;
   static boolean firstFrame;
   static CacheEntry[] loaders;
   static int pendingTasks;
   static Utf8StringDecoder defaultCharset;
   static Sprite[] canvases;
   static Sprite[] sliderSprites;
   static int[] indexTable;
   static int[] scratchArray;
   // title flame fade counters (stored multiplied)
   static int frameCounter;
   static int tickCounter;
   static int[] offsetTable;
   static boolean loadFinished;
   static CacheEntry mainLoader;
   public static final int CHAT_HEIGHT;
   final static int VIEW_WIDTH;
   final static int VIEW_HEIGHT;
   public final static int CHAT_MARGIN;
   static int seedValue;
   static boolean gameReady;

   /**
    * No instance can be created: every member is static and this constructor always throws.
    */
   GameLoader() throws Throwable {
      throw new Error();
   }

   static {
      progress = 0;
      pendingTasks = 0;
      crc = new int[256];
      progressCounter = 0;
      loadStep = 0;
      taskIndex = 0;
      index = 0;
      stateCode = -1982673766;
      statusMessage = "";
      defaultCharset = Utf8StringDecoder.defaultDecoder;
      firstFrame = true;
      VIEW_WIDTH = 200;
      VIEW_HEIGHT = 360;
      CHAT_MARGIN = 105;
      CHAT_WIDTH = 104;
      CHAT_HEIGHT = 165;
      charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
      digits = "1234567890";
      gameReady = false;
      lastPercent = 0;
      stateList = new int[]{0, 1, 2, 3};
      stateWeights = new int[]{1, 1, 1, 1};
      seedValue = 1560069121;
   }

   /**
    * The product of client.loadingStep and a fixed multiplier picks the branch. A branch that
    * finishes writes a new stored step, so steps run only in the order those writes give. Branches
    * that wait on archives keep loadingStep unchanged and put a percentage in statusMessage, so
    * the same branch runs again on the next call. A step value that no branch matches does
    * nothing.
    */
   static void advanceLoadState(byte warn) {
      if(client.loadingStep * 760432941 == 0) {
         // Builds a 4-plane, 104 by 104 scene and one 104 by 104 collision map per plane. This
         // branch, like the projection, archive, sound and input branches, completes in a single
         // call.
         DataHolder.streamHolder = new Scene(4, 104, 104, SceneData.tileValues);
         for(int plane = 0; plane < 4; ++plane) {
            client.collisionMaps[plane] = new CollisionMap(104, 104);
         }

         GraphicsFactory.renderSurfaceState = new Sprite(512, 512);
         statusMessage = LoadingMessages.engineStartedText;
         stateCode = -991336883;
         client.loadingStep = -1241864988;
      } else if(client.loadingStep * 760432941 == 20) {
         int[] zooms = new int[9];

         // Example for slot 0: angle = 128 + 0 + 15 = 143 and scale = 600 + 143 * 3 = 1029, so
         // zoom = 1029 * cosine[143] >> 16. Slot 8 uses angle 399 and scale 1797. The shift
         // removes the 16 fractional bits of the table value.
         for(int slot = 0; slot < 9; ++slot) {
            int angle = 128 + slot * 32 + 15;
            int scale = 600 + angle * 3;
            int cosine = TrigTables.cosine[angle];
            int zoom = scale * cosine >> 16;
            zooms[slot] = zoom;
         }

         Scene.setViewport(zooms, 500, 800, 512, 334);
         statusMessage = LoadingMessages.projectionReadyText;
         stateCode = -1982673766;
         client.loadingStep = 284686166;
      } else if(client.loadingStep * 760432941 == 30) {
         // Opens archive indexes 0 through 15 in order, each into the static field that later
         // steps and other classes read it from. The three boolean flags differ between archives,
         // so changing one changes how that archive is created.
         AudioArchives.animationArchive = StreamBuffer.createStream(0, false, true, true, 242134791);
         GameCanvas.sprite = StreamBuffer.createStream(1, false, true, true, -2031591499);
         SynthVoice.instanceCache = StreamBuffer.createStream(2, true, false, true, -1235165501);
         LocationKind.sceneCache = StreamBuffer.createStream(3, false, true, true, -1288720952);
         AudioArchives.effectArchive = StreamBuffer.createStream(4, false, true, true, -72831519);
         RegionState.mapArchive = StreamBuffer.createStream(5, true, true, true, -431438066);
         ClanMember.pendingHandler = StreamBuffer.createStream(6, true, true, false, -1178786201);
         Network.musicArchive = ClanMember.pendingHandler; // archive 6 (music) under its second name
         ActorState.sharedCache = StreamBuffer.createStream(7, false, true, true, -1683166754);
         GameUtils.textureCache = StreamBuffer.createStream(8, false, true, true, -142255740);
         Mob.gameCache = StreamBuffer.createStream(9, false, true, true, -980094374);
         DynamicObject.reservedCache = StreamBuffer.createStream(10, false, true, true, -323521007);
         GameUtils2.jingleArchive = StreamBuffer.createStream(11, false, true, true, -503405559);
         ScriptArchiveRef.scriptArchive = StreamBuffer.createStream(12, false, true, true, -1785369017);
         SubInterface.store = StreamBuffer.createStream(13, true, false, true, -1995281438);
         AudioArchives.sampleArchive = StreamBuffer.createStream(14, false, true, false, -1055486745);
         AudioArchives.patchArchive = StreamBuffer.createStream(15, false, true, true, 439701268);
         statusMessage = LoadingMessages.archivesOpenedText;
         stateCode = 329619764;
         client.loadingStep = 1811237320;
      } else if(client.loadingStep * 760432941 == 40) {
         // Weighted sum of each archive's reference table progress
         int percent = AudioArchives.animationArchive.referencePercent(-906004577) * 4 / 100 + GameCanvas.sprite.referencePercent(528027441) * 4 / 100 + SynthVoice.instanceCache.referencePercent(-891509925) * 2 / 100 + LocationKind.sceneCache.referencePercent(418215890) * 2 / 100 + AudioArchives.effectArchive.referencePercent(633525583) * 6 / 100 + RegionState.mapArchive.referencePercent(-110712531) * 4 / 100 + ClanMember.pendingHandler.referencePercent(-8369078) * 2 / 100 + ActorState.sharedCache.referencePercent(-878181544) * 60 / 100 + GameUtils.textureCache.referencePercent(-2047573864) * 2 / 100 + Mob.gameCache.referencePercent(-394647433) * 2 / 100 + DynamicObject.reservedCache.referencePercent(-1616461731) * 2 / 100 + GameUtils2.jingleArchive.referencePercent(-237366595) * 2 / 100 + ScriptArchiveRef.scriptArchive.referencePercent(560763687) * 2 / 100 + SubInterface.store.referencePercent(-353368113) * 2 / 100 + AudioArchives.sampleArchive.referencePercent(399830511) * 2 / 100 + AudioArchives.patchArchive.referencePercent(-753769252) * 2 / 100;
         // The weights add up to 100 and each term is truncated, so the total reaches 100 only
         // when every archive reports 100. For example, all at 100 except ActorState.sharedCache
         // at 50 gives 40 + 30 = 70. A weight-2 archive below 50 adds nothing, and any total below
         // 100 repeats this step.
         if(percent != 100) {
            // At 0 the message set by the previous step stays on screen.
            if(percent != 0) {
               statusMessage = LoadingMessages.checkingUpdatesText + percent + "%";
            }

            stateCode = -1653054002;
         } else {
            statusMessage = LoadingMessages.updatesCheckedText;
            stateCode = -1653054002;
            client.loadingStep = -1720454399;
         }
      } else if(client.loadingStep * 760432941 == 45) {
         // GlobalState.enabled ends up as the inverse of client.lowMemory.
         boolean stereo = !client.lowMemory;
         AudioMixer.tickRate = 1342456122;
         GlobalState.enabled = stereo;
         AudioMixer.sampleTotal = -781058342;
         // A single SoftSynth instance serves both as the first audio engine's stream and as
         // SoundSystem.midiPlayer. A second engine plays a separate StreamMixer held in
         // CacheIndexTable.pool.
         SoftSynth mixer = new SoftSynth();
         mixer.sendControl(9, 128, -1309635643);
         AudioEngine.engine = GraphicsFactory.createRasterizer(SpotAnimationType.pendingRequest, InputSampler.mainCanvas, 0, 22050, (byte) 28);
         AudioEngine.engine.setStream(mixer, (byte) -93);
         SoundSystem.midiPlayer = mixer;
         SecondaryAudio.engine = GraphicsFactory.createRasterizer(SpotAnimationType.pendingRequest, InputSampler.mainCanvas, 1, 2048, (byte) -31);
         CacheIndexTable.pool = new StreamMixer();
         SecondaryAudio.engine.setStream(CacheIndexTable.pool, (byte) -83);
         SessionState.cacheHandle = new Remapper(22050, AudioMixer.tickRate * -1757337595);
         statusMessage = LoadingMessages.soundReadyText;
         stateCode = 1650576411;
         client.loadingStep = -957178822;
      } else if(client.loadingStep * 760432941 == 50) {
         // Counts only the sheets that were already present when this call began. A sheet assigned
         // during this call is counted on a later call, so this step always needs at least two
         // calls.
         int loaded = 0;
         if(SubInterface.cachedDrawer == null) {
            SubInterface.cachedDrawer = SpotAnimation.loadSpriteSheet(GameUtils.textureCache, SubInterface.store, "p11_full", "", -1836854253);
         } else {
            ++loaded;
         }

         if(null == client.defaultFont) {
            client.defaultFont = SpotAnimation.loadSpriteSheet(GameUtils.textureCache, SubInterface.store, "p12_full", "", -2135117119);
         } else {
            ++loaded;
         }

         if(null == Fonts.bold) {
            Fonts.bold = SpotAnimation.loadSpriteSheet(GameUtils.textureCache, SubInterface.store, "b12_full", "", -1815726185);
         } else {
            ++loaded;
         }

         if(loaded < 3) {
            // Example: two of the three sheets present gives 2 * 100 / 3 = 66%.
            statusMessage = LoadingMessages.loadingFontsText + loaded * 100 / 3 + "%";
            stateCode = 659239528;
         } else {
            // The FontSet is built only once all three sheets are present.
            SharedSystems.fontSet = new FontSet(true);
            statusMessage = LoadingMessages.fontsLoadedText;
            stateCode = 659239528;
            client.loadingStep = 569372332;
         }
      } else if(client.loadingStep * 760432941 == 60) {
         int loaded = 0;
         Archive binaryArchive = DynamicObject.reservedCache;
         Archive spriteArchive = GameUtils.textureCache;
         // Eight assets are counted here: the title image from the binary archive, five named
         // sprites and two radio-button groups.
         if(binaryArchive.tryLoadNamed("title.jpg", "", -438631335)) {
            ++loaded;
         }

         if(spriteArchive.tryLoadNamed("logo", "", 1566605655)) {
            ++loaded;
         }

         if(spriteArchive.tryLoadNamed("titlebox", "", 1999854760)) {
            ++loaded;
         }

         if(spriteArchive.tryLoadNamed("titlebutton", "", 177295151)) {
            ++loaded;
         }

         if(spriteArchive.tryLoadNamed("runes", "", -397747772)) {
            ++loaded;
         }

         if(spriteArchive.tryLoadNamed("title_mute", "", 1920079361)) {
            ++loaded;
         }

         if(spriteArchive.hasGroup("options_radio_buttons,0", 2141033738)) {
            ++loaded;
         }

         if(spriteArchive.hasGroup("options_radio_buttons,2", 352512529)) {
            ++loaded;
         }

         // These server-list sprites are requested but not counted, so the progress total never
         // waits on them.
         spriteArchive.tryLoadNamed("sl_back", "", -328848010);
         spriteArchive.tryLoadNamed("sl_flags", "", 48209537);
         spriteArchive.tryLoadNamed("sl_arrows", "", 2077792973);
         spriteArchive.tryLoadNamed("sl_stars", "", 205322414);
         spriteArchive.tryLoadNamed("sl_button", "", -1749965460);
         int loadedCount = loaded;
         // Example: with a total of 8, six loaded assets show 75%. If the total is zero or less,
         // the else branch runs without dividing.
         int total = TitleScreen.titleAssetCount(-1672009267);
         if(loadedCount < total) {
            statusMessage = LoadingMessages.loadingTitleText + loadedCount * 100 / total + "%";
            stateCode = -1323434238;
         } else {
            statusMessage = LoadingMessages.titleLoadedText;
            stateCode = -1323434238;
            // Completing this step also switches the game to state 5, before the remaining loading
            // steps run.
            BitPacketBuffer.setGameState(5, (short) -3569);
            client.loadingStep = 2095923486;
         }
      } else if(client.loadingStep * 760432941 == 70) {
         // Nothing is wired until the whole config archive is present. Until then, the branch
         // shows its loaded percentage and repeats.
         if(!SynthVoice.instanceCache.isAllLoaded(-413160873)) {
            statusMessage = LoadingMessages.loadingConfigText + SynthVoice.instanceCache.loadedPercent(1880381623) + "%";
            stateCode = 988859292;
         } else {
            TitleScreen.setSpriteSource(SynthVoice.instanceCache, 1935170697);
            SceneTileRenderer.defaultLoader = SynthVoice.instanceCache;
            // From here on, the config archive (SynthVoice.instanceCache) and the model archive
            // (ActorState.sharedCache) are handed to the definition types. Interface, sprite and
            // font sources are set on other static fields in the same pass.
            UiSetup.setArchives(SynthVoice.instanceCache, ActorState.sharedCache, (byte) -89);
            ObjectType.configArchive = SynthVoice.instanceCache;
            ObjectType.modelArchive = ActorState.sharedCache;
            ObjectType.forceReload = client.lowMemory;
            NpcType.configArchive = SynthVoice.instanceCache;
            NpcType.archiveMain = ActorState.sharedCache;
            UiSetup.setArchivesWithFont(SynthVoice.instanceCache, ActorState.sharedCache, client.membersWorld, SubInterface.cachedDrawer, 2062112451);
            LocDefinition.cacheArchiveAlt = SynthVoice.instanceCache;
            LocDefinition.archiveRef = AudioArchives.animationArchive;
            LocDefinition.cacheArchive = GameCanvas.sprite;
            GameUtil.setCallbacks(SynthVoice.instanceCache, ActorState.sharedCache, -1365263484);
            ObjectDefinition.archive = SynthVoice.instanceCache;
            GroupConfig.archive = SynthVoice.instanceCache;
            GroupConfig.count = GroupConfig.archive.getFileCount(16, -341014859) * -1059122677;
            InterfaceConfig.archive = LocationKind.sceneCache;
            Widget2.modelArchive = ActorState.sharedCache;
            SessionState.sessionEntries = GameUtils.textureCache;
            Point3.sharedCodec = SubInterface.store;
            // Both arrays get one slot per group of the interface archive. The Widget2.groups rows
            // stay null here.
            Widget2.groups = new Widget2[InterfaceConfig.archive.getGroupCount(1595506815)][];
            KeyHandler.loadedGroups = new boolean[InterfaceConfig.archive.getGroupCount(1595506815)];
            UiSetup.setArchive(SynthVoice.instanceCache, -1236281301);
            IndexedSpriteLoader.archive = SynthVoice.instanceCache;
            statusMessage = LoadingMessages.configLoadedText;
            stateCode = 988859292;
            client.loadingStep = -672492656;
         }
      } else if(client.loadingStep * 760432941 == 80) {
         // Same pattern as the font step, over fourteen sprite sets. A set counts only if it was
         // already loaded before this call.
         int loaded = 0;
         if(client.compass == null) {
            client.compass = SpriteLoader.loadSprite(GameUtils.textureCache, "compass", "", 829157058);
         } else {
            ++loaded;
         }

         if(Browser.pixelBuffer == null) {
            Browser.pixelBuffer = SpriteLoader.loadSprite(GameUtils.textureCache, "mapedge", "", 972047046);
         } else {
            ++loaded;
         }

         if(null == TextureProvider.pool) {
            TextureProvider.pool = WidgetDefinition.loadModels(GameUtils.textureCache, "mapscene", "", -131753457);
         } else {
            ++loaded;
         }

         if(Mob.friendCache == null) {
            Mob.friendCache = ComponentDefinition.loadComponents(GameUtils.textureCache, "mapfunction", "", 709258949);
         } else {
            ++loaded;
         }

         if(null == HitmarkSprites.sprites) {
            HitmarkSprites.sprites = ComponentDefinition.loadComponents(GameUtils.textureCache, "hitmarks", "", 300338744);
         } else {
            ++loaded;
         }

         if(null == PkIcons.sprites) {
            PkIcons.sprites = ComponentDefinition.loadComponents(GameUtils.textureCache, "headicons_pk", "", 208325556);
         } else {
            ++loaded;
         }

         if(null == HeadIconSprites.sprites) {
            HeadIconSprites.sprites = ComponentDefinition.loadComponents(GameUtils.textureCache, "headicons_prayer", "", -1430341890);
         } else {
            ++loaded;
         }

         if(MarkerSprites.hitIcons == null) {
            MarkerSprites.hitIcons = ComponentDefinition.loadComponents(GameUtils.textureCache, "headicons_hint", "", -2122636418);
         } else {
            ++loaded;
         }

         if(null == MarkerSprites.markers) {
            MarkerSprites.markers = ComponentDefinition.loadComponents(GameUtils.textureCache, "mapmarker", "", -232120611);
         } else {
            ++loaded;
         }

         if(null == GroupConfig.crossSprites) {
            GroupConfig.crossSprites = ComponentDefinition.loadComponents(GameUtils.textureCache, "cross", "", -599402096);
         } else {
            ++loaded;
         }

         if(SceneTileRenderer.mapDots == null) {
            SceneTileRenderer.mapDots = ComponentDefinition.loadComponents(GameUtils.textureCache, "mapdots", "", -410399776);
         } else {
            ++loaded;
         }

         if(null == UiSetup.scrollbarSprites) {
            UiSetup.scrollbarSprites = WidgetDefinition.loadModels(GameUtils.textureCache, "scrollbar", "", -1520021708);
         } else {
            ++loaded;
         }

         if(null == GraphicsFactory.drawers) {
            GraphicsFactory.drawers = WidgetDefinition.loadModels(GameUtils.textureCache, "mod_icons", "", 2094071211);
         } else {
            ++loaded;
         }

         if(null == TileData.mapBackSprite) {
            TileData.mapBackSprite = SpriteLoader.loadImage(GameUtils.textureCache, "mapback", "", 192133387);
         } else {
            ++loaded;
         }

         // Example: seven sets present shows 7 * 100 / 14 = 50%. The post-processing below runs
         // once, on the call where all fourteen are present.
         if(loaded < 14) {
            statusMessage = LoadingMessages.loadingSpritesText + loaded * 100 / 14 + "%";
            stateCode = -993814474;
         } else {
            // ChatIcons.modIcons refers to the same array as GraphicsFactory.drawers, not a copy.
            ChatIcons.modIcons = GraphicsFactory.drawers;
            Browser.pixelBuffer.normalize();
            // Random colour offsets applied to the map icons
            int redOffset = (int)(Math.random() * 21.0D) - 10;
            int greenOffset = (int)(Math.random() * 21.0D) - 10;
            int blueOffset = (int)(Math.random() * 21.0D) - 10;
            int sharedOffset = (int)(Math.random() * 41.0D) - 20;

            int row;
            int start;
            int end;
            int column;
            // Each channel gets its own offset in -10..10 plus a shared offset in -20..20, so each
            // channel's shift lies in -30..30. The same three shifts go to every mapfunction
            // sprite and to the first mapscene image.
            for(row = 0; row < Mob.friendCache.length; ++row) {
               Mob.friendCache[row].shiftColors(sharedOffset + redOffset, greenOffset + sharedOffset, sharedOffset + blueOffset);
            }

            TextureProvider.pool[0].shiftPalette(sharedOffset + redOffset, greenOffset + sharedOffset, sharedOffset + blueOffset);
            // The array sizes match the row counts scanned below: 33 rows in the first scan, and
            // rows 5 to 155 (151 rows) in the second.
            ScriptEvent.indexBuffer = new int[33];
            SpotAnimation.scratchBuffer = new int[33];
            MinimapShape.rowStarts = new int[151];
            MinimapShape.rowWidths = new int[151];

            // Find the transparent span of each row in the map back image
            for(row = 0; row < 33; ++row) {
               // 999 means no zero pixel has been seen yet. start is the first zero pixel in
               // columns 0..33 and end is the first non-zero pixel after it. A row with no zero
               // pixel keeps start 999 and a width of -999, and a run that reaches column 33
               // leaves end at 0.
               start = 999;
               end = 0;

               for(column = 0; column < 34; ++column) {
                  if(TileData.mapBackSprite.pixels[column + row * TileData.mapBackSprite.width] == 0) {
                     if(start == 999) {
                        start = column;
                     }
                  } else if(start != 999) {
                     end = column;
                     break;
                  }
               }

               ScriptEvent.indexBuffer[row] = start;
               SpotAnimation.scratchBuffer[row] = end - start;
            }

            // Example: row 10 with its first zero pixel at column 40 and the next non-zero pixel
            // at 160 stores rowStarts[5] = 15 and rowWidths[5] = 120. Both values are relative to
            // column 25 and row 5.
            for(row = 5; row < 156; ++row) {
               start = 999;
               end = 0;

               for(column = 25; column < 172; ++column) {
                  // Zero pixels inside the top-left corner (column and row both 34 or less) count
                  // as opaque here. That corner is the area the first scan covers.
                  if(TileData.mapBackSprite.pixels[TileData.mapBackSprite.width * row + column] == 0 && (column > 34 || row > 34)) {
                     if(start == 999) {
                        start = column;
                     }
                  } else if(start != 999) {
                     end = column;
                     break;
                  }
               }

               MinimapShape.rowStarts[row - 5] = start - 25;
               MinimapShape.rowWidths[row - 5] = end - start;
            }

            statusMessage = LoadingMessages.spritesLoadedText;
            stateCode = -993814474;
            client.loadingStep = 854058498;
         }
      } else if(client.loadingStep * 760432941 == 90) {
         if(!Mob.gameCache.isAllLoaded(-32098849)) {
            statusMessage = LoadingMessages.loadingTexturesText + Mob.gameCache.loadedPercent(-996138347) + "%";
            stateCode = -664194710;
         } else {
            // The last argument is 64 in low-memory mode and 128 otherwise. The value 0.8 is
            // passed to the provider and also set separately as the rasterizer brightness.
            Rasterizer.setTextureProvider(new TextureProvider(Mob.gameCache, GameUtils.textureCache, 20, 0.8D, client.lowMemory ? 64 : 128));
            Rasterizer.setBrightness(0.8D);
            statusMessage = LoadingMessages.texturesLoadedText;
            stateCode = -664194710;
            client.loadingStep = -387806490;
         }
      } else if(client.loadingStep * 760432941 == 110) {
         MouseRecorder.instance = new InputSampler();
         // Starts the sampler on a thread through SpotAnimationType.pendingRequest, the same
         // object the audio engines were created from.
         SpotAnimationType.pendingRequest.startThread(MouseRecorder.instance, 10, (byte) -97);
         statusMessage = LoadingMessages.inputReadyText;
         stateCode = 260722702;
         client.loadingStep = 1138744664;
      } else if(client.loadingStep * 760432941 == 120) {
         // This step has no partial progress: it shows 0% until the whole huffman file is present.
         if(!DynamicObject.reservedCache.hasFile("huffman", "", -896957533)) {
            statusMessage = LoadingMessages.loadingHuffmanText + "0" + "%";
            stateCode = 723181408;
         } else {
            HuffmanCodec huffman = new HuffmanCodec(DynamicObject.reservedCache.getFileByName("huffman", "", (byte) -28));
            TextCodec.setHuffman(huffman, -1463773633);
            statusMessage = LoadingMessages.huffmanLoadedText;
            stateCode = 723181408;
            client.loadingStep = -1629671478;
         }
      } else if(client.loadingStep * 760432941 == 130) {
         if(!LocationKind.sceneCache.isAllLoaded(336997380)) {
            // The three archives share one progress bar. The scene cache fills 0..80 (percent * 4
            // / 5), scripts fill 80..96 (80 + percent / 6) and the store adds percent / 20 on top
            // of 96. Example: scripts at 60% shows 90%.
            statusMessage = LoadingMessages.loadingInterfacesText + LocationKind.sceneCache.loadedPercent(-1773757344) * 4 / 5 + "%";
            stateCode = 1648098820;
         } else if(!ScriptArchiveRef.scriptArchive.isAllLoaded(-1579885105)) {
            statusMessage = LoadingMessages.loadingInterfacesText + (80 + ScriptArchiveRef.scriptArchive.loadedPercent(193839102) / 6) + "%";
            stateCode = 1648098820;
         } else if(!SubInterface.store.isAllLoaded(599428153)) {
            statusMessage = LoadingMessages.loadingInterfacesText + (96 + SubInterface.store.loadedPercent(-645219870) / 20) + "%";
            stateCode = 1648098820;
         } else {
            statusMessage = LoadingMessages.interfacesLoadedText;
            stateCode = 1648098820;
            client.loadingStep = -103120324;
         }
      } else if(client.loadingStep * 760432941 == 140) {
         // This final step switches to game state 10 and leaves loadingStep unchanged, so any
         // further call repeats the switch.
         BitPacketBuffer.setGameState(10, (short) 551);
      }

   }

   /**
    * The top and bottom 16 pixels hold the two arrow sprites, and the track fills the height - 32
    * pixels between them. The thumb and its bevel are drawn on top of the track, in a
    * 16-pixel-wide column starting at x.
    */
   final static void drawScrollbar(int x, int y, int scrollY, int height, int scrollHeight, int warn) {
      UiSetup.scrollbarSprites[0].drawAt(x, y);
      UiSetup.scrollbarSprites[1].drawAt(x, y + height - 16);
      Raster.fillRect(x, y + 16, 16, height - 32, client.scrollbarTrackColor * 1470024675);

      // The thumb length is the track length scaled by the visible fraction, with a minimum of 8.
      // Example: height 100 and scrollHeight 400 give 68 * 100 / 400 = 17.
      int thumbHeight = (height - 32) * height / scrollHeight;
      if(thumbHeight < 8) {
         thumbHeight = 8;
      }

      // scrollHeight must be greater than height, because their difference is the divisor.
      // Continuing the example, scrollY 300 gives (68 - 17) * 300 / 300 = 51, so the thumb ends at
      // 16 + 51 + 17 = 84, exactly where the bottom arrow begins.
      int thumbY = (height - 32 - thumbHeight) * scrollY / (scrollHeight - height);
      Raster.fillRect(x, y + 16 + thumbY, 16, thumbHeight, client.scrollbarThumbColor * 520498773);
      // Two light lines along the left and top edges and two dark lines along the right and bottom
      // edges give the thumb its raised look. The inner lines are offset by one pixel.
      Raster.drawVerticalLine(x, y + 16 + thumbY, thumbHeight, client.scrollbarLightColor * -1222243313);
      Raster.drawVerticalLine(1 + x, y + 16 + thumbY, thumbHeight, client.scrollbarLightColor * -1222243313);
      Raster.drawHorizontalLine(x, y + 16 + thumbY, 16, client.scrollbarLightColor * -1222243313);
      Raster.drawHorizontalLine(x, y + 17 + thumbY, 16, client.scrollbarLightColor * -1222243313);
      Raster.drawVerticalLine(15 + x, y + 16 + thumbY, thumbHeight, client.scrollbarDarkColor * -904274313);
      Raster.drawVerticalLine(14 + x, y + 17 + thumbY, thumbHeight - 1, client.scrollbarDarkColor * -904274313);
      Raster.drawHorizontalLine(x, y + 15 + thumbY + thumbHeight, 16, client.scrollbarDarkColor * -904274313);
      Raster.drawHorizontalLine(1 + x, y + 14 + thumbY + thumbHeight, 15, client.scrollbarDarkColor * -904274313);
   }
}
