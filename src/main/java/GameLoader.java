public class GameLoader {
   static int progressCounter;
   static int index;
   static int retryCount;
   static int stateCode;
   static ImageCanvas mainCanvas;
   static String statusMessage;
   static int errorCode;
   static String charset;
   static int[] crc;
   static int lastPercent;
   static int[] stateList;
   final static int CHAT_WIDTH;
   static int loadStep;
   static String statusFooter;
   static int[] stateWeights;
   static int taskIndex;
   static String digits;
   static int progress;
   static boolean firstFrame;
   static String statusHint;
   static String statusSubtitle;
   static CacheEntry[] loaders;
   static int pendingTasks;
   static String statusExtra;
   static Utf8StringDecoder defaultCharset;
   static ImageCanvas[] canvases;
   static int[] indexTable;
   static int[] offsetTable;
   static boolean loadFinished;
   static CacheEntry mainLoader;
   public static final int CHAT_HEIGHT;
   final static int VIEW_WIDTH;
   static String statusDetail;
   final static int VIEW_HEIGHT;
   public final static int CHAT_MARGIN;
   static int seedValue;
   static boolean gameReady;

   GameLoader() throws Throwable {
      throw new Error();
   }

   static {
      progress = 0;
      pendingTasks = 0;
      retryCount = 0;
      crc = new int[256];
      progressCounter = 0;
      loadStep = 0;
      taskIndex = 0;
      index = 0;
      stateCode = -1982673766;
      statusMessage = "";
      errorCode = 0;
      statusDetail = "";
      statusHint = "";
      statusSubtitle = "";
      statusFooter = "";
      statusExtra = "";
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

   static void advanceLoadState(byte warn) {
      if(client.loadingStep * 760432941 == 0) {
         WorldView.scene = new Scene(4, 104, 104, TileData.heights);
         for(int plane = 0; plane < 4; ++plane) {
            client.collisionMaps[plane] = new CollisionMap(104, 104);
         }

         ClientAssets.minimapCanvas = new ImageCanvas(512, 512);
         statusMessage = LoadingMessages.engineStartedText;
         stateCode = -991336883;
         client.loadingStep = -1241864988;
      } else if(client.loadingStep * 760432941 == 20) {
         int[] zooms = new int[9];

         for(int slot = 0; slot < 9; ++slot) {
            int angle = 128 + slot * 32 + 15;
            int scale = 600 + angle * 3;
            int cosine = Rasterizer.cosine[angle];
            int zoom = scale * cosine >> 16;
            zooms[slot] = zoom;
         }

         Scene.setViewport(zooms, 500, 800, 512, 334);
         statusMessage = LoadingMessages.projectionReadyText;
         stateCode = -1982673766;
         client.loadingStep = 284686166;
      } else if(client.loadingStep * 760432941 == 30) {
         AudioArchives.animationArchive = ArchiveFactory.createStream(0, false, true, true, 242134791);
         SpriteRef.sprite = ArchiveFactory.createStream(1, false, true, true, -2031591499);
         InstanceCacheRef.instanceCache = ArchiveFactory.createStream(2, true, false, true, -1235165501);
         SceneCacheRef.sceneCache = ArchiveFactory.createStream(3, false, true, true, -1288720952);
         SharedBufferRef.sharedBuffer = ArchiveFactory.createStream(4, false, true, true, -72831519);
         RegionState.mapArchive = ArchiveFactory.createStream(5, true, true, true, -431438066);
         PendingHandlerRef.pendingHandler = ArchiveFactory.createStream(6, true, true, false, -1178786201);
         SharedCacheRef.sharedCache = ArchiveFactory.createStream(7, false, true, true, -1683166754);
         TextureCacheRef.textureCache = ArchiveFactory.createStream(8, false, true, true, -142255740);
         GameCacheRef.gameCache = ArchiveFactory.createStream(9, false, true, true, -980094374);
         ReservedCacheRef.reservedCache = ArchiveFactory.createStream(10, false, true, true, -323521007);
         FontCacheRef.fontCache = ArchiveFactory.createStream(11, false, true, true, -503405559);
         ScriptArchiveRef.scriptArchive = ArchiveFactory.createStream(12, false, true, true, -1785369017);
         StoreRef.store = ArchiveFactory.createStream(13, true, false, true, -1995281438);
         FontArchiveRef.fontB = ArchiveFactory.createStream(14, false, true, false, -1055486745);
         FontArchiveRef.fontA = ArchiveFactory.createStream(15, false, true, true, 439701268);
         statusMessage = LoadingMessages.archivesOpenedText;
         stateCode = 329619764;
         client.loadingStep = 1811237320;
      } else if(client.loadingStep * 760432941 == 40) {
         // Weighted sum of each archive's reference table progress
         int percent = AudioArchives.animationArchive.referencePercent(-906004577) * 4 / 100 + SpriteRef.sprite.referencePercent(528027441) * 4 / 100 + InstanceCacheRef.instanceCache.referencePercent(-891509925) * 2 / 100 + SceneCacheRef.sceneCache.referencePercent(418215890) * 2 / 100 + SharedBufferRef.sharedBuffer.referencePercent(633525583) * 6 / 100 + RegionState.mapArchive.referencePercent(-110712531) * 4 / 100 + PendingHandlerRef.pendingHandler.referencePercent(-8369078) * 2 / 100 + SharedCacheRef.sharedCache.referencePercent(-878181544) * 60 / 100 + TextureCacheRef.textureCache.referencePercent(-2047573864) * 2 / 100 + GameCacheRef.gameCache.referencePercent(-394647433) * 2 / 100 + ReservedCacheRef.reservedCache.referencePercent(-1616461731) * 2 / 100 + FontCacheRef.fontCache.referencePercent(-237366595) * 2 / 100 + ScriptArchiveRef.scriptArchive.referencePercent(560763687) * 2 / 100 + StoreRef.store.referencePercent(-353368113) * 2 / 100 + FontArchiveRef.fontB.referencePercent(399830511) * 2 / 100 + FontArchiveRef.fontA.referencePercent(-753769252) * 2 / 100;
         if(percent != 100) {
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
         boolean stereo = !client.lowMemory;
         AudioTiming.tickRate = 1342456122;
         AudioFlags.enabled = stereo;
         AudioTiming.sampleTotal = -781058342;
         AudioMixer mixer = new AudioMixer();
         mixer.setup(9, 128, -1309635643);
         MusicSystemRef.musicSystem = ClientAssets.createRasterizer(TaskShell.pendingRequest, InputSampler.mainCanvas, 0, 22050, (byte) 28);
         MusicSystemRef.musicSystem.setStream(mixer, (byte) -93);
         StreamedArchive patchArchive = FontArchiveRef.fontA;
         StreamedArchive sampleArchive = FontArchiveRef.fontB;
         StreamedArchive effectArchive = SharedBufferRef.sharedBuffer;
         AudioArchives.patchArchive = patchArchive;
         AudioArchives.sampleArchive = sampleArchive;
         AudioArchives.effectArchive = effectArchive;
         AudioArchives.mixer = mixer;
         SharedSystems.soundSystem = ClientAssets.createRasterizer(TaskShell.pendingRequest, InputSampler.mainCanvas, 1, 2048, (byte) -31);
         SoundPlayerRef.soundPlayer = new SoundPlayer();
         SharedSystems.soundSystem.setStream(SoundPlayerRef.soundPlayer, (byte) -83);
         SessionState.cacheHandle = new Resampler(22050, AudioTiming.tickRate * -1757337595);
         statusMessage = LoadingMessages.soundReadyText;
         stateCode = 1650576411;
         client.loadingStep = -957178822;
      } else if(client.loadingStep * 760432941 == 50) {
         int loaded = 0;
         if(StoreRef.cachedDrawer == null) {
            StoreRef.cachedDrawer = SpriteLoader.loadSpriteSheet(TextureCacheRef.textureCache, StoreRef.store, "p11_full", "", -1836854253);
         } else {
            ++loaded;
         }

         if(null == client.font12) {
            client.font12 = SpriteLoader.loadSpriteSheet(TextureCacheRef.textureCache, StoreRef.store, "p12_full", "", -2135117119);
         } else {
            ++loaded;
         }

         if(null == TitleFonts.boldFont) {
            TitleFonts.boldFont = SpriteLoader.loadSpriteSheet(TextureCacheRef.textureCache, StoreRef.store, "b12_full", "", -1815726185);
         } else {
            ++loaded;
         }

         if(loaded < 3) {
            statusMessage = LoadingMessages.loadingFontsText + loaded * 100 / 3 + "%";
            stateCode = 659239528;
         } else {
            SharedSystems.fontSet = new FontSet(true);
            statusMessage = LoadingMessages.fontsLoadedText;
            stateCode = 659239528;
            client.loadingStep = 569372332;
         }
      } else if(client.loadingStep * 760432941 == 60) {
         int loaded = 0;
         Archive binaryArchive = ReservedCacheRef.reservedCache;
         Archive spriteArchive = TextureCacheRef.textureCache;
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

         if(spriteArchive.tryLoadPath("options_radio_buttons,0", 2141033738)) {
            ++loaded;
         }

         if(spriteArchive.tryLoadPath("options_radio_buttons,2", 352512529)) {
            ++loaded;
         }

         spriteArchive.tryLoadNamed("sl_back", "", -328848010);
         spriteArchive.tryLoadNamed("sl_flags", "", 48209537);
         spriteArchive.tryLoadNamed("sl_arrows", "", 2077792973);
         spriteArchive.tryLoadNamed("sl_stars", "", 205322414);
         spriteArchive.tryLoadNamed("sl_button", "", -1749965460);
         int loadedCount = loaded;
         int total = TitleFonts.titleAssetCount(-1672009267);
         if(loadedCount < total) {
            statusMessage = LoadingMessages.loadingTitleText + loadedCount * 100 / total + "%";
            stateCode = -1323434238;
         } else {
            statusMessage = LoadingMessages.titleLoadedText;
            stateCode = -1323434238;
            ClientFunctions.setGameState(5, (short) -3569);
            client.loadingStep = 2095923486;
         }
      } else if(client.loadingStep * 760432941 == 70) {
         if(!InstanceCacheRef.instanceCache.isFullyLoaded(-413160873)) {
            statusMessage = LoadingMessages.loadingConfigText + InstanceCacheRef.instanceCache.loadedPercent(1880381623) + "%";
            stateCode = 988859292;
         } else {
            SpriteSourceConfig.setSpriteSource(InstanceCacheRef.instanceCache, 1935170697);
            LoaderState.defaultLoader = InstanceCacheRef.instanceCache;
            UiSetup.setArchives(InstanceCacheRef.instanceCache, SharedCacheRef.sharedCache, (byte) -89);
            ObjectConfig.archive = InstanceCacheRef.instanceCache;
            ObjectConfig.modelArchive = SharedCacheRef.sharedCache;
            ObjectConfig.lowMemory = client.lowMemory;
            NpcConfig.archive = InstanceCacheRef.instanceCache;
            NpcConfig.modelArchive = SharedCacheRef.sharedCache;
            UiSetup.setArchivesWithFont(InstanceCacheRef.instanceCache, SharedCacheRef.sharedCache, client.membersWorld, StoreRef.cachedDrawer, 2062112451);
            AnimationConfig.archive = InstanceCacheRef.instanceCache;
            AnimationConfig.frameArchive = AudioArchives.animationArchive;
            AnimationConfig.skinArchive = SpriteRef.sprite;
            CallbackConfig.setCallbacks(InstanceCacheRef.instanceCache, SharedCacheRef.sharedCache, -1365263484);
            VarConfig.archive = InstanceCacheRef.instanceCache;
            GroupConfig.archive = InstanceCacheRef.instanceCache;
            GroupConfig.count = GroupConfig.archive.fileCount(16, -341014859) * -1059122677;
            InterfaceConfig.archive = SceneCacheRef.sceneCache;
            Widget.modelArchive = SharedCacheRef.sharedCache;
            SessionState.sessionEntries = TextureCacheRef.textureCache;
            CodecRef.sharedCodec = StoreRef.store;
            Widget.cache = new Widget[InterfaceConfig.archive.groupCount(1595506815)][];
            GroupFlags.loaded = new boolean[InterfaceConfig.archive.groupCount(1595506815)];
            UiSetup.setArchive(InstanceCacheRef.instanceCache, -1236281301);
            IndexedSpriteLoader.archive = InstanceCacheRef.instanceCache;
            statusMessage = LoadingMessages.configLoadedText;
            stateCode = 988859292;
            client.loadingStep = -672492656;
         }
      } else if(client.loadingStep * 760432941 == 80) {
         int loaded = 0;
         if(client.compassSprite == null) {
            client.compassSprite = ScriptArchiveRef.loadSprite(TextureCacheRef.textureCache, "compass", "", 829157058);
         } else {
            ++loaded;
         }

         if(FontArchiveRef.pixelBuffer == null) {
            FontArchiveRef.pixelBuffer = ScriptArchiveRef.loadSprite(TextureCacheRef.textureCache, "mapedge", "", 972047046);
         } else {
            ++loaded;
         }

         if(null == TextureProvider.pool) {
            TextureProvider.pool = IndexedSpriteLoader.loadModels(TextureCacheRef.textureCache, "mapscene", "", -131753457);
         } else {
            ++loaded;
         }

         if(GameCacheRef.friendCache == null) {
            GameCacheRef.friendCache = SpriteArrayLoader.loadComponents(TextureCacheRef.textureCache, "mapfunction", "", 709258949);
         } else {
            ++loaded;
         }

         if(null == HitmarkSprites.sprites) {
            HitmarkSprites.sprites = SpriteArrayLoader.loadComponents(TextureCacheRef.textureCache, "hitmarks", "", 300338744);
         } else {
            ++loaded;
         }

         if(null == PkIcons.sprites) {
            PkIcons.sprites = SpriteArrayLoader.loadComponents(TextureCacheRef.textureCache, "headicons_pk", "", 208325556);
         } else {
            ++loaded;
         }

         if(null == PrayerIcons.states) {
            PrayerIcons.states = SpriteArrayLoader.loadComponents(TextureCacheRef.textureCache, "headicons_prayer", "", -1430341890);
         } else {
            ++loaded;
         }

         if(HintIcons.sprites == null) {
            HintIcons.sprites = SpriteArrayLoader.loadComponents(TextureCacheRef.textureCache, "headicons_hint", "", -2122636418);
         } else {
            ++loaded;
         }

         if(null == ScriptArchiveRef.mapMarkers) {
            ScriptArchiveRef.mapMarkers = SpriteArrayLoader.loadComponents(TextureCacheRef.textureCache, "mapmarker", "", -232120611);
         } else {
            ++loaded;
         }

         if(null == GroupConfig.crossSprites) {
            GroupConfig.crossSprites = SpriteArrayLoader.loadComponents(TextureCacheRef.textureCache, "cross", "", -599402096);
         } else {
            ++loaded;
         }

         if(LoaderState.tileStates == null) {
            LoaderState.tileStates = SpriteArrayLoader.loadComponents(TextureCacheRef.textureCache, "mapdots", "", -410399776);
         } else {
            ++loaded;
         }

         if(null == UiSetup.scrollbarSprites) {
            UiSetup.scrollbarSprites = IndexedSpriteLoader.loadModels(TextureCacheRef.textureCache, "scrollbar", "", -1520021708);
         } else {
            ++loaded;
         }

         if(null == ClientAssets.drawers) {
            ClientAssets.drawers = IndexedSpriteLoader.loadModels(TextureCacheRef.textureCache, "mod_icons", "", 2094071211);
         } else {
            ++loaded;
         }

         if(null == TileData.mapBackSprite) {
            TileData.mapBackSprite = ImageLoader.loadImage(TextureCacheRef.textureCache, "mapback", "", 192133387);
         } else {
            ++loaded;
         }

         if(loaded < 14) {
            statusMessage = LoadingMessages.loadingSpritesText + loaded * 100 / 14 + "%";
            stateCode = -993814474;
         } else {
            ChatIcons.modIcons = ClientAssets.drawers;
            FontArchiveRef.pixelBuffer.normalize();
            // Random colour offsets applied to the map icons
            int redOffset = (int)(Math.random() * 21.0D) - 10;
            int greenOffset = (int)(Math.random() * 21.0D) - 10;
            int blueOffset = (int)(Math.random() * 21.0D) - 10;
            int sharedOffset = (int)(Math.random() * 41.0D) - 20;

            int row;
            int start;
            int end;
            int column;
            for(row = 0; row < GameCacheRef.friendCache.length; ++row) {
               GameCacheRef.friendCache[row].shiftColors(sharedOffset + redOffset, greenOffset + sharedOffset, sharedOffset + blueOffset);
            }

            TextureProvider.pool[0].shiftPalette(sharedOffset + redOffset, greenOffset + sharedOffset, sharedOffset + blueOffset);
            CompassShape.indexBuffer = new int[33];
            SpriteLoader.scratchBuffer = new int[33];
            MinimapShape.rowStarts = new int[151];
            MinimapWidths.rowWidths = new int[151];

            // Find the transparent span of each row in the map back image
            for(row = 0; row < 33; ++row) {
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

               CompassShape.indexBuffer[row] = start;
               SpriteLoader.scratchBuffer[row] = end - start;
            }

            for(row = 5; row < 156; ++row) {
               start = 999;
               end = 0;

               for(column = 25; column < 172; ++column) {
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
               MinimapWidths.rowWidths[row - 5] = end - start;
            }

            statusMessage = LoadingMessages.spritesLoadedText;
            stateCode = -993814474;
            client.loadingStep = 854058498;
         }
      } else if(client.loadingStep * 760432941 == 90) {
         if(!GameCacheRef.gameCache.isFullyLoaded(-32098849)) {
            statusMessage = LoadingMessages.loadingTexturesText + GameCacheRef.gameCache.loadedPercent(-996138347) + "%";
            stateCode = -664194710;
         } else {
            Rasterizer.setTextureProvider(new TextureProvider(GameCacheRef.gameCache, TextureCacheRef.textureCache, 20, 0.8D, client.lowMemory ? 64 : 128));
            Rasterizer.setBrightness(0.8D);
            statusMessage = LoadingMessages.texturesLoadedText;
            stateCode = -664194710;
            client.loadingStep = -387806490;
         }
      } else if(client.loadingStep * 760432941 == 110) {
         InstanceCacheRef.mapRegion = new InputSampler();
         TaskShell.pendingRequest.startThread(InstanceCacheRef.mapRegion, 10, (byte) -97);
         statusMessage = LoadingMessages.inputReadyText;
         stateCode = 260722702;
         client.loadingStep = 1138744664;
      } else if(client.loadingStep * 760432941 == 120) {
         if(!ReservedCacheRef.reservedCache.tryLoadNamed("huffman", "", -896957533)) {
            statusMessage = LoadingMessages.loadingHuffmanText + "0" + "%";
            stateCode = 723181408;
         } else {
            Huffman huffman = new Huffman(ReservedCacheRef.reservedCache.takeNamed("huffman", "", (byte) -28));
            TextCodec.setHuffman(huffman, -1463773633);
            statusMessage = LoadingMessages.huffmanLoadedText;
            stateCode = 723181408;
            client.loadingStep = -1629671478;
         }
      } else if(client.loadingStep * 760432941 == 130) {
         if(!SceneCacheRef.sceneCache.isFullyLoaded(336997380)) {
            statusMessage = LoadingMessages.loadingInterfacesText + SceneCacheRef.sceneCache.loadedPercent(-1773757344) * 4 / 5 + "%";
            stateCode = 1648098820;
         } else if(!ScriptArchiveRef.scriptArchive.isFullyLoaded(-1579885105)) {
            statusMessage = LoadingMessages.loadingInterfacesText + (80 + ScriptArchiveRef.scriptArchive.loadedPercent(193839102) / 6) + "%";
            stateCode = 1648098820;
         } else if(!StoreRef.store.isFullyLoaded(599428153)) {
            statusMessage = LoadingMessages.loadingInterfacesText + (96 + StoreRef.store.loadedPercent(-645219870) / 20) + "%";
            stateCode = 1648098820;
         } else {
            statusMessage = LoadingMessages.interfacesLoadedText;
            stateCode = 1648098820;
            client.loadingStep = -103120324;
         }
      } else if(client.loadingStep * 760432941 == 140) {
         ClientFunctions.setGameState(10, (short) 551);
      }

   }

   final static void drawScrollbar(int x, int y, int scrollY, int height, int scrollHeight, int warn) {
      UiSetup.scrollbarSprites[0].drawAt(x, y);
      UiSetup.scrollbarSprites[1].drawAt(x, y + height - 16);
      Rasterizer2D.fillRectangle(x, y + 16, 16, height - 32, client.scrollbarTrackColor * 1470024675);

      int thumbHeight = (height - 32) * height / scrollHeight;
      if(thumbHeight < 8) {
         thumbHeight = 8;
      }

      int thumbY = (height - 32 - thumbHeight) * scrollY / (scrollHeight - height);
      Rasterizer2D.fillRectangle(x, y + 16 + thumbY, 16, thumbHeight, client.scrollbarThumbColor * 520498773);
      Rasterizer2D.drawVerticalLine(x, y + 16 + thumbY, thumbHeight, client.scrollbarLightColor * -1222243313);
      Rasterizer2D.drawVerticalLine(1 + x, y + 16 + thumbY, thumbHeight, client.scrollbarLightColor * -1222243313);
      Rasterizer2D.drawHorizontalLine(x, y + 16 + thumbY, 16, client.scrollbarLightColor * -1222243313);
      Rasterizer2D.drawHorizontalLine(x, y + 17 + thumbY, 16, client.scrollbarLightColor * -1222243313);
      Rasterizer2D.drawVerticalLine(15 + x, y + 16 + thumbY, thumbHeight, client.scrollbarDarkColor * -904274313);
      Rasterizer2D.drawVerticalLine(14 + x, y + 17 + thumbY, thumbHeight - 1, client.scrollbarDarkColor * -904274313);
      Rasterizer2D.drawHorizontalLine(x, y + 15 + thumbY + thumbHeight, 16, client.scrollbarDarkColor * -904274313);
      Rasterizer2D.drawHorizontalLine(1 + x, y + 14 + thumbY + thumbHeight, 15, client.scrollbarDarkColor * -904274313);
   }
}
