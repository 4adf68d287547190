import java.awt.Component;
import java.awt.Graphics;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.Socket;

/**
 * Client shell. Holds the game's shared static state and drives it through setUp, doCycle, doDraw
 * and shutdown. gameState selects the stage, and readPackets does nothing at 1000.
 */
public final class client extends ByteStringDecoder {
  static PacketBuffer[] playerBuffers;
  static int menuCounter;
  static GameState gameMode;
  static int hoverRow;
  static int[] slotX;
  /**
   * Menu entries share one index across menuOptions, menuTargets, menuOpcodes, menuIdentifiers and
   * both argument arrays, up to 500. The entry at menuCount - 1 is the left click default.
   */
  static String[] menuOptions;
  static int frameStep;
  static boolean renderAllPlanes;
  static final int[] digitKeys;
  static String[] chatLines;
  static boolean firstRun;
  static int loopTick;
  static long lastTimeNanos;
  static int reconnectCounter;
  static int recordedY;
  static int recorderIdleCount;
  static int[] shiftTable;
  static boolean connected;
  static int loginStep;
  static int loginTimer;
  static int idleTicks;
  static int[] typedChars;
  static int scrollX;
  static int scrollY;
  static int loadCounter;
  static int renderCounter;
  static BitPacketBuffer outBuffer;
  static PacketBuffer packetOut;
  static boolean drawEnabled = true;
  static int frameCount;
  static int loadPhase;
  static final String GAME_NAME = "oldschool";
  static int js5ConnectAttempts;
  static int loadingStage;
  static int[] textWidths;
  static int yawSpeed;
  static int updateCount;
  static int secondaryPort;
  static NpcDefinition[] npcs;
  static int npcCount;
  static int hoverTicks;
  static int minimapState;
  static int pitchSpeed;
  static BitPacketBuffer loginPacket;
  static int packetSize;
  static int[] playerIndices;
  static int networkIdleCycles;
  static int objectsRemaining;
  static int logoutCooldown;
  static boolean focusReported;
  static int packetType;
  static int lastPacketType;
  static boolean pendingDisconnect;
  /**
   * Scene edge in tiles: 104 = 13 chunks of 8, the size of tileDistances, groundItems and the tile
   * loops in doCycle.
   */
  static final int MAP_SIZE = 104;
  static int previousPacketType;
  static int[] skillBaseLevels;
  static SpriteCache spriteCache;
  static int minimapZoom;
  static int objectsTotal;
  static NodeList spawnedObjects;
  static NodeHashTable widgetSettings;
  static boolean dynamicRegion;
  /**
   * Per plane, one word per 8 x 8 chunk of the 104 tile scene (13 x 13); -1 means no source chunk.
   * The layout is read by the dynamic region loader in doCycle.
   */
  static int[][][] regionChunks;
  static final int[] levelSteps;
  static int cameraOffsetX;
  static int cameraOffsetXStep;
  static int hintType;
  static int cameraOffsetYStep;
  static int cameraOffsetZ;
  static int cameraOffsetZStep;
  static int cameraOffsetTimer;
  static int minimapAngleOffset;
  static int minimapAngleStep;
  static int minimapZoomOffset;
  static int minimapZoomStep;
  static int hintNpcIndex;
  static int selectedSpellFlags;
  static ImageBuffer compassImage;
  static int hintPlayerIndex;
  static boolean audioEnabled;
  static int localPlayerIndex;
  static int hintX;
  static NodeList priorityScriptEvents;
  static int hintHeight;
  static int cameraPitch;
  static int cameraYaw;
  static int[] menuIdentifiers;
  static int loginState;
  static int lastDragX;
  static int lastDragY;
  static int cameraPacketDelay;
  static boolean cameraMoved;
  static int cameraFloor;
  static int cameraBias;
  static CollisionMap[] collisionMaps;
  static boolean itemSelected;
  static int[] textY;
  static int[] textHeights;
  static NpcRegistry[] registries;
  static int[] textColors;
  static int[] textEffects;
  static int[] textCycles;
  static int[][] tileDistances;
  static boolean spellSelected;
  static int markerCount;
  static int keepAliveCounter;
  static int mapFlag;
  static int lastClickX;
  static final int SLOT_LIMIT = 31;
  static Mob[] mobs;
  static int crossType;
  static int dragFadeTicks;
  static int crossIndex;
  static Widget2 selectedWidget;
  static int dragStartX;
  static int dragStartY;
  static int dragTargetSlot;
  static boolean dragging;
  static int dragTicks;
  static int dragOffset;
  static EntityDefinition[] players;
  static int playerCount;
  static int wheelRotation;
  static int soundAreaCount;
  static int weight;
  static int drawCycles;
  static int selectedItemId;
  static int selectedItemSlot;
  static int selectedItemWidget;
  static int[] pathQueue;
  static boolean playerOptionsLocked;
  static String[] playerActions;
  static boolean[] playerActionPriority;
  static int[] rectY;
  static int groundItemSeed;
  static NodeList[][][] groundItems;
  static boolean[] rectDirty;
  static NodeList projectiles;
  static NodeList graphicsObjects;
  static int npcUpdateCount;
  static int[] slotY;
  static int[] slotWidth;
  static int clickMode;
  static boolean menuOpen;
  static int menuCount;
  static int[] menuArguments0;
  static int js5RetryDelay;
  static int[] menuOpcodes;
  static BitPacketBuffer packetIn;
  static String[] textMessages;
  static String[] menuTargets;
  static int tooltipWidgetId;
  static int rootInterface;
  static int[] typedKeyCodes;
  static int hoverDelay;
  static int selectedSpell;
  static String selectedSpellName;
  static boolean spellTargeting;
  static long lastKeyTime;
  static int selectedSpellId;
  static String selectedItemName;
  static String selectedActionName;
  static int terrainTotal;
  static NodeHashTable interfaceParents;
  static int runEnergy;
  static int itemDragMode;
  static int[] playerUpdateFlags;
  static int npcUpdateIndex;
  static int dragSourceSlot;
  static int rights;
  static int chatMode;
  static boolean chatInputActive;
  static int minimapOffsetTimer;
  static int publicChatMode;
  static Widget2 draggedComponent;
  static int cycleCount;
  static int privateChatMode;
  static int tradeMode;
  static Widget2 clickedWidget;
  static boolean widgetClicked;
  static int dragWidgetX;
  static int dragWidgetY;
  static boolean widgetDragging;
  static int dragCursorX;
  static int soundDelay;
  static boolean skillsChanged;
  static int interfaceCycle;
  static int[] menuArguments1;
  static int[] npcIndices;
  static int areaSoundVolume;
  static int playerId;
  static int[] skillExperience;
  static String friendNameInput;
  static int friendCount;
  static Widget2 focusedWidget;
  static int developmentMode;
  static int ignoreCount;
  static int mouseHoldTicks;
  static int varpCount;
  static int[] varps;
  static int lastClickY;
  static ComponentHandler wheelHandler;
  static boolean parameterFlag;
  static NodeList lateScriptEvents;
  static boolean cinematicCamera;
  static NodeList normalScriptEvents;
  static int[] textX;
  /**
   * Interface rectangles for partial redraw, up to 100, indexed alike in rectX to rectHeight and
   * the three flag arrays.
   */
  static int rectCount;
  static int rectCycle;
  static boolean[] rectDirtyNext;
  static int drawMode;
  static boolean[] rectUpdated;
  static int[] rectX;
  static int recordedX;
  static int[] rectWidth;
  static int[] shakeCycles;
  static int hintZ;
  static int[] chatColors;
  static int chatScroll;
  static int chatHeight;
  static String chatInput;
  static long[] ignoreHashes;
  static int ignoreListSize;
  static int typedCount;
  static int crossFrame;
  static int tooltipChildId;
  static int worldFlags;
  static int[] skillLevels;
  static String chatHeaderName;
  static int clanRank;
  static int clanCount;
  static int[] mapIconX;
  static int[] mapIconY;
  static ImageBuffer[] mapIcons;
  static int destinationX;
  static int terrainRemaining;
  static int mapIconCount;
  static int[] soundDelays;
  static int xpDropCount;
  static int[] rectHeight;
  static int minimapRotation;
  static int minimapAngle;
  static int soundCount;
  static int[] soundIds;
  static int[] soundLoops;
  static int worldNumber = 43758437;
  static int[] soundLocations;
  static SoundEffect[] soundEffects;
  static int gameState;
  static boolean[] shakeEnabled;
  static int[] shakeIntensity;
  static int[] shakeRandom;
  static int[] shakeSpeed;
  static int selectedArea;
  static int currentMusic;
  static int destinationY;
  static int friendsListState;
  static LocalPlayerTracker friendNotices;
  static int textCapacity;
  static int cameraOffsetY;
  static int sessionFlags;
  static int musicVolume;
  static int worldSelectMode;
  static WorldOption[] worldTypeOptions;
  static Font defaultFont;
  static ViewState viewState;
  static final int PLANE_COUNT = 4;

  static {
    worldFlags = 0;
    developmentMode = 0;
    parameterFlag = false;
    renderAllPlanes = false;
    worldSelectMode = 0;
    gameState = 0;
    firstRun = true;
    loopTick = 0;
    lastTimeNanos = 5848832220245931799L;
    recordedX = -815986577;
    recordedY = 1165554087;
    recorderIdleCount = 1771654285;
    focusReported = true;
    connected = false;
    loginStep = 0;
    loginTimer = 0;
    idleTicks = 0;
    mouseHoldTicks = 0;
    scrollX = 0;
    scrollY = 0;
    loadCounter = 0;
    renderCounter = 0;
    loginState = 0;
    packetOut = new PacketBuffer(new byte[5000]);
    spriteCache = SpriteCache.DEFAULT;
    frameCount = 0;
    loadPhase = 0;
    js5RetryDelay = 0;
    js5ConnectAttempts = 0;
    reconnectCounter = 0;
    npcUpdateIndex = 0;
    npcUpdateCount = 0;
    updateCount = 0;
    npcs = new NpcDefinition[32768];
    npcCount = 0;
    npcIndices = new int[32768];
    outBuffer = new BitPacketBuffer(5000);
    packetIn = new BitPacketBuffer(5000);
    loginPacket = new BitPacketBuffer(5000);
    packetSize = 0;
    cycleCount = 0;
    networkIdleCycles = 0;
    keepAliveCounter = 0;
    logoutCooldown = 0;
    hintType = 0;
    packetType = 0;
    lastPacketType = 0;
    pendingDisconnect = false;
    previousPacketType = 0;
    terrainRemaining = 0;
    terrainTotal = -1906044163;
    objectsRemaining = 0;
    objectsTotal = -1689852061;
    loadingStage = 0;
    collisionMaps = new CollisionMap[4];
    dynamicRegion = false;
    regionChunks = new int[4][13][13];
    levelSteps = new int[] {0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
    cameraOffsetX = 0;
    cameraOffsetXStep = -408551718;
    cameraOffsetY = 0;
    cameraOffsetYStep = 594557534;
    cameraOffsetZ = 0;
    cameraOffsetZStep = -335626989;
    cameraOffsetTimer = 0;
    minimapAngleOffset = 0;
    minimapAngleStep = -774078330;
    minimapZoomOffset = 0;
    minimapZoomStep = -837397133;
    minimapOffsetTimer = 0;
    drawCycles = 0;
    hintPlayerIndex = -357531543;
    hintNpcIndex = 1110451815;
    hintZ = 87731267;
    hintX = 653373548;
    playerOptionsLocked = false;
    hintHeight = 0;
    cameraPitch = -1142296448;
    cameraYaw = 0;
    yawSpeed = 0;
    pitchSpeed = 0;
    lastDragX = 0;
    lastDragY = 0;
    cameraPacketDelay = 0;
    cameraMoved = false;
    cameraFloor = 0;
    cameraBias = 0;
    textCapacity = 323772934;
    textX = new int[textCapacity * 2047928755];
    textY = new int[textCapacity * 2047928755];
    textHeights = new int[textCapacity * 2047928755];
    textWidths = new int[textCapacity * 2047928755];
    textColors = new int[textCapacity * 2047928755];
    textEffects = new int[textCapacity * 2047928755];
    textCycles = new int[textCapacity * 2047928755];
    textMessages = new String[textCapacity * 2047928755];
    tileDistances = new int[104][104];
    markerCount = 0;
    playerId = 1497384811;
    mapFlag = -433719887;
    lastClickX = 0;
    lastClickY = 0;
    crossFrame = 0;
    crossType = 0;
    dragFadeTicks = 0;
    crossIndex = 0;
    dragSourceSlot = 0;
    dragStartX = 0;
    dragStartY = 0;
    dragTargetSlot = 0;
    dragging = false;
    dragTicks = 0;
    dragOffset = 0;
    // 2048 player slots; doCycle updates slot 2047 before the listed indices.
    players = new EntityDefinition[2048];
    playerCount = 0;
    playerIndices = new int[2048];
    localPlayerIndex = 0;
    playerUpdateFlags = new int[2048];
    playerBuffers = new PacketBuffer[2048];
    selectedItemId = -658834461;
    selectedItemSlot = 0;
    selectedItemWidget = 0;
    pathQueue = new int[1000];
    digitKeys = new int[] {44, 45, 46, 47, 48, 49, 50, 51};
    playerActions = new String[8];
    playerActionPriority = new boolean[8];
    shiftTable = new int[] {768, 1024, 1280, 512, 1536, 256, 0, 1792};
    groundItemSeed = 1442381107;
    groundItems = new NodeList[4][104][104];
    spawnedObjects = new NodeList();
    projectiles = new NodeList();
    graphicsObjects = new NodeList();
    slotX = new int[25];
    slotY = new int[25];
    slotWidth = new int[25];
    clickMode = 0;
    menuOpen = false;
    menuCount = 0;
    menuArguments0 = new int[500];
    menuArguments1 = new int[500];
    menuOpcodes = new int[500];
    menuIdentifiers = new int[500];
    menuOptions = new String[500];
    menuTargets = new String[500];
    tooltipWidgetId = -1883739331;
    tooltipChildId = 1993028937;
    hoverTicks = 0;
    hoverDelay = 502587914;
    selectedSpell = 0;
    selectedSpellName = null;
    spellTargeting = false;
    sessionFlags = -1806278551;
    selectedSpellId = 1430573631;
    selectedItemName = null;
    selectedActionName = null;
    rootInterface = 1359800581;
    interfaceParents = new NodeHashTable(8);
    frameStep = 0;
    itemDragMode = 0;
    focusedWidget = null;
    selectedArea = 0;
    publicChatMode = 0;
    rights = 0;
    chatMode = -138743805;
    chatInputActive = false;
    itemSelected = false;
    spellSelected = false;
    draggedComponent = null;
    selectedWidget = null;
    privateChatMode = 0;
    tradeMode = 0;
    clickedWidget = null;
    widgetClicked = false;
    dragWidgetX = -302663339;
    dragWidgetY = 452175869;
    widgetDragging = false;
    dragCursorX = -1555366171;
    selectedSpellFlags = -20765689;
    skillsChanged = false;
    interfaceCycle = -990183241;
    skillLevels = new int[32];
    friendsListState = 0;
    skillBaseLevels = new int[32];
    runEnergy = 0;
    skillExperience = new int[32];
    menuCounter = 0;
    friendCount = 0;
    xpDropCount = 0;
    weight = 0;
    ignoreCount = 0;
    hoverRow = 0;
    varpCount = 0;
    varps = new int[2000];
    chatLines = new String[1000];
    wheelRotation = 0;
    lateScriptEvents = new NodeList();
    priorityScriptEvents = new NodeList();
    normalScriptEvents = new NodeList();
    widgetSettings = new NodeHashTable(512);
    rectCount = 0;
    rectCycle = -877193826;
    rectDirtyNext = new boolean[100];
    rectDirty = new boolean[100];
    rectUpdated = new boolean[100];
    rectX = new int[100];
    rectY = new int[100];
    rectWidth = new int[100];
    rectHeight = new int[100];
    drawMode = 0;
    // Colours in 0xRRGGBB: yellow, red, green, cyan, magenta, white.
    chatColors = new int[] {16776960, 16711680, 65280, 65535, 16711935, 16777215};
    chatScroll = 0;
    chatHeight = 0;
    chatInput = "";
    ignoreHashes = new long[100];
    ignoreListSize = 0;
    typedCount = 0;
    typedChars = new int[128];
    typedKeyCodes = new int[128];
    lastKeyTime = 3297773832683669507L;
    friendNameInput = null;
    chatHeaderName = null;
    clanRank = -2107948463;
    clanCount = 0;
    mapIconX = new int[1000];
    mapIconY = new int[1000];
    mapIcons = new ImageBuffer[1000];
    destinationX = 0;
    destinationY = 0;
    mapIconCount = 0;
    minimapZoom = 972576283;
    minimapState = 2006166825;
    audioEnabled = false;
    minimapRotation = -671245219;
    minimapAngle = -1661425293;
    soundCount = 0;
    soundIds = new int[50];
    soundLoops = new int[50];
    soundDelays = new int[50];
    soundLocations = new int[50];
    soundEffects = new SoundEffect[50];
    cinematicCamera = false;
    shakeEnabled = new boolean[5];
    shakeIntensity = new int[5];
    shakeRandom = new int[5];
    shakeSpeed = new int[5];
    shakeCycles = new int[5];
    currentMusic = 0;
    soundDelay = 0;
    mobs = new Mob[400];
    friendNotices = new LocalPlayerTracker();
    soundAreaCount = 0;
    registries = new NpcRegistry[400];
    viewState = new ViewState();
    musicVolume = -1931931201;
    areaSoundVolume = -675284695;
    worldTypeOptions = new WorldOption[6];
  }

  /**
   * Handles login screen input once per tick. The world list takes all input while shown.
   * Otherwise the music toggle is checked, gameState 5 stops there, and only 10 and 11 go on to
   * the controls of the current loginIndex: 0 two buttons, 1 a notice, 2 username and password, 4
   * a six character code.
   */
  static void processLoginScreen(ByteStringDecoder shell, int unused) {
    if (LoginScreen.worldSelectShown) {
      ClientCanvas.handleMenuClick(shell, -1341157182);
      return;
    }
    // the music toggle sits in the bottom right corner of the login screen
    if ((mouse.buttonState * -1857991969 == 1
         || !ScriptRunner.mouseDragging && mouse.buttonState * -1857991969 == 4)
        && mouse.mouseX * 762972095 >= 715
        && mouse.mouseY * -1833824585 >= 453) {
      // The new setting is saved at once. Unmuting starts the track "scape main" at volume 255.
      PreferencesHolder.preferences.musicMuted = !PreferencesHolder.preferences.musicMuted;
      ObjectDefinition.savePreferences(1221994382);
      if (!PreferencesHolder.preferences.musicMuted) {
        Archive archive = Network.musicArchive;
        int groupId = archive.getGroupId("scape main", -1209328137);
        Audio.playMusic(archive, groupId, archive.getFileId(groupId, "", 1498271384), 255, false,
                        (byte) 25);
      } else {
        Startup.stopMusic(902897163);
      }
    }
    if (gameState * -2035261693 == 5) {
      return;
    }
    LoginScreen.cycle += 1287630673;
    if (gameState * -2035261693 != 10 && gameState * -2035261693 != 11) {
      return;
    }
    // worldSelectMode 0 shows a world list button at 5, 463, sized 100 x 35. A pending
    // WorldSelect.requested also opens the list.
    if (worldSelectMode * 1248429869 == 0) {
      if (mouse.buttonState * -1857991969 == 1
          || !ScriptRunner.mouseDragging && mouse.buttonState * -1857991969 == 4) {
        int buttonX = 5;
        int buttonY = 463;
        if (mouse.mouseX * 762972095 >= buttonX
            && mouse.mouseX * 762972095 <= buttonX + 100
            && mouse.mouseY * -1833824585 >= buttonY
            && mouse.mouseY * -1833824585 <= buttonY + 35) {
          WorldSelect.open((byte) 7);
          return;
        }
      }
      if (null != WorldSelect.requested) {
        WorldSelect.open((byte) 7);
      }
    }
    // A press counts as button 1, or button 4 when no mouse drag is active; every click test below
    // uses the same rule.
    int button = mouse.buttonState * -1857991969;
    int clickX = mouse.mouseX * 762972095;
    int clickY = mouse.mouseY * -1833824585;
    if (!ScriptRunner.mouseDragging && button == 4) {
      button = 1;
    }
    if (LoginScreen.loginIndex * -1477553803 == 0) {
      int leftButtonX = 302;
      int buttonY = 291;
      // Buttons are 150 x 40, centred on x 302 and 462. They sit at y 291 on this screen and at y
      // 321 on the later ones.
      if (button == 1
          && clickX >= leftButtonX - 75
          && clickX <= 75 + leftButtonX
          && clickY >= buttonY - 20
          && clickY <= buttonY + 20) {
        // Opens the account creation page in the browser.
        Browser.openUrl(TextUtil.buildUrl("secure", true, (byte) -6)
                            + "m=account-creation/g=oldscape/create_account_funnel.ws",
                        true, false, 1341051133);
      }
      int rightButtonX = 462;
      if (button == 1
          && clickX >= rightButtonX - 75
          && clickX <= 75 + rightButtonX
          && clickY >= buttonY - 20
          && clickY <= 20 + buttonY) {
        // worldFlags bits 4 and 0x400 choose which notice the right button shows first. With
        // neither set it goes straight to the login prompt.
        if ((worldFlags * -1985985041 & 4) != 0) {
          if ((worldFlags * -1985985041 & 0x400) != 0) {
            LoginScreen.response1 = Strings.worldNoticeBothLine1;
            LoginScreen.response2 = Strings.worldNoticeBothLine2;
            LoginScreen.response3 = Strings.worldNoticeBothLine3;
          } else {
            LoginScreen.response1 = Strings.worldNoticeLine1;
            LoginScreen.response2 = Strings.worldNoticeLine2;
            LoginScreen.response3 = Strings.worldNoticeLine3;
          }
          LoginScreen.loginIndex = -98486563;
          LoginScreen.currentField = 0;
          return;
        }
        if ((worldFlags * -1985985041 & 0x400) != 0) {
          LoginScreen.response1 = Strings.worldWarningLine1;
          LoginScreen.response2 = Strings.worldWarningLine2;
          LoginScreen.response3 = Strings.worldWarningLine3;
          LoginScreen.loginIndex = -98486563;
          LoginScreen.currentField = 0;
          return;
        }
        LoginScreen.response1 = Strings.loginPromptLine1;
        LoginScreen.response2 = Strings.loginPromptLine2;
        LoginScreen.response3 = Strings.loginPromptLine3;
        LoginScreen.loginIndex = -196973126;
        LoginScreen.currentField = 0;
        return;
      }
    } else if (LoginScreen.loginIndex * -1477553803 == 1) {
      // Key 84 goes on to the login prompt; key 13 goes back to the first screen.
      while (FriendNotice.nextKeyEvent((byte) 8)) {
        if (InputState.keyCode * 366603825 == 84) {
          LoginScreen.response1 = Strings.loginPromptLine1;
          LoginScreen.response2 = Strings.loginPromptLine2;
          LoginScreen.response3 = Strings.loginPromptLine3;
          LoginScreen.loginIndex = -196973126;
          LoginScreen.currentField = 0;
          continue;
        }
        if (InputState.keyCode * 366603825 == 13) {
          LoginScreen.loginIndex = 0;
        }
      }
      int leftButtonX = 302;
      int buttonY = 321;
      if (button == 1
          && clickX >= leftButtonX - 75
          && clickX <= leftButtonX + 75
          && clickY >= buttonY - 20
          && clickY <= 20 + buttonY) {
        LoginScreen.response1 = Strings.loginPromptLine1;
        LoginScreen.response2 = Strings.loginPromptLine2;
        LoginScreen.response3 = Strings.loginPromptLine3;
        LoginScreen.loginIndex = -196973126;
        LoginScreen.currentField = 0;
      }
      int rightButtonX = 462;
      if (button == 1
          && clickX >= rightButtonX - 75
          && clickX <= 75 + rightButtonX
          && clickY >= buttonY - 20
          && clickY <= 20 + buttonY) {
        LoginScreen.loginIndex = 0;
        return;
      }
    } else if (LoginScreen.loginIndex * -1477553803 == 2) {
      int fieldY = 231;
      fieldY += 30;
      // Clicks pick a field by row: username for y 246..260, password for y 261..275.
      if (button == 1 && clickY >= fieldY - 15 && clickY < fieldY) {
        LoginScreen.currentField = 0;
      }
      fieldY += 15;
      if (button == 1 && clickY >= fieldY - 15 && clickY < fieldY) {
        LoginScreen.currentField = 1117862343;
      }
      fieldY += 15;
      int leftButtonX = 302;
      int buttonY = 321;
      if (button == 1
          && clickX >= leftButtonX - 75
          && clickX <= leftButtonX + 75
          && clickY >= buttonY - 20
          && clickY <= buttonY + 20) {
        // The username is trimmed before both checks. An empty username or password only shows a
        // message.
        LoginScreen.username = LoginScreen.username.trim();
        if (LoginScreen.username.length() == 0) {
          WorldState.setResponse(Strings.noUsernameLine1, Strings.noUsernameLine2,
                                 Strings.noUsernameLine3, 151040121);
          return;
        }
        if (LoginScreen.password.length() == 0) {
          WorldState.setResponse(Strings.noPasswordLine1, Strings.noPasswordLine2,
                                 Strings.noPasswordLine3, -1308454729);
          return;
        }
        WorldState.setResponse(Strings.connectingLine1, Strings.connectingLine2,
                               Strings.connectingLine3, -1351657779);
        // A username whose hash is in rememberedUsers logs in as REMEMBERED, any other as
        // UNTRUSTED. gameState 20 then starts the login.
        LoginScreen.loginMode = PreferencesHolder.preferences.rememberedUsers.containsKey(
                                    Integer.valueOf(Widgets.hashUsername(LoginScreen.username, 704018600)))
                                    ? LoginMode.REMEMBERED
                                    : LoginMode.UNTRUSTED;
        BitPacketBuffer.setGameState(20, (short) -22883);
        return;
      }
      int rightButtonX = 462;
      if (button == 1
          && clickX >= rightButtonX - 75
          && clickX <= rightButtonX + 75
          && clickY >= buttonY - 20
          && clickY <= buttonY + 20) {
        // The right button clears the form and the code and sets trustDevice back to true.
        LoginScreen.loginIndex = 0;
        LoginScreen.username = "";
        LoginScreen.password = "";
        Session.authenticatorCode = 0;
        AuthInput.code = "";
        LoginScreen.trustDevice = true;
      }
      while (FriendNotice.nextKeyEvent((byte) 8)) {
        int validChar = 0;
        // Only characters found in usernameChars can be typed, in either field.
        for (int index = 0; index < LoginScreen.usernameChars.length(); index++) {
          if (TypedInput.typedChar == LoginScreen.usernameChars.charAt(index)) {
            validChar = 1;
            break;
          }
        }
        // Key 13 clears the whole form and returns to the first screen.
        if (InputState.keyCode * 366603825 == 13) {
          LoginScreen.loginIndex = 0;
          LoginScreen.username = "";
          LoginScreen.password = "";
          Session.authenticatorCode = 0;
          AuthInput.code = "";
          LoginScreen.trustDevice = true;
        } else {
          if (LoginScreen.currentField * -1195591689 == 0) {
            // In the username field key 85 deletes, keys 84 and 80 move to the password field, and
            // up to 320 characters are kept.
            if (InputState.keyCode * 366603825 == 85 && LoginScreen.username.length() > 0) {
              LoginScreen.username = LoginScreen.username.substring(0, LoginScreen.username.length() - 1);
            }
            if (InputState.keyCode * 366603825 == 84 || InputState.keyCode * 366603825 == 80) {
              LoginScreen.currentField = 1117862343;
            }
            if (validChar != 0 && LoginScreen.username.length() < 320) {
              LoginScreen.username = LoginScreen.username + TypedInput.typedChar;
            }
            continue;
          }
          // In the password field keys 84 and 80 move back to the username field. Key 84 also
          // submits with the same checks as the left button. Up to 20 characters are kept.
          if (LoginScreen.currentField * -1195591689 == 1) {
            if (InputState.keyCode * 366603825 == 85 && LoginScreen.password.length() > 0) {
              LoginScreen.password = LoginScreen.password.substring(0, LoginScreen.password.length() - 1);
            }
            if (InputState.keyCode * 366603825 == 84 || InputState.keyCode * 366603825 == 80) {
              LoginScreen.currentField = 0;
            }
            if (InputState.keyCode * 366603825 == 84) {
              LoginScreen.username = LoginScreen.username.trim();
              if (LoginScreen.username.length() == 0) {
                WorldState.setResponse(Strings.noUsernameLine1, Strings.noUsernameLine2,
                                       Strings.noUsernameLine3, 747856100);
                return;
              }
              if (LoginScreen.password.length() == 0) {
                WorldState.setResponse(Strings.noPasswordLine1, Strings.noPasswordLine2,
                                       Strings.noPasswordLine3, -2109949497);
                return;
              }
              WorldState.setResponse(Strings.connectingLine1, Strings.connectingLine2,
                                     Strings.connectingLine3, -1321372334);
              LoginScreen.loginMode = PreferencesHolder.preferences.rememberedUsers.containsKey(
                                          Integer.valueOf(Widgets.hashUsername(LoginScreen.username, 1984378729)))
                                          ? LoginMode.REMEMBERED
                                          : LoginMode.UNTRUSTED;
              BitPacketBuffer.setGameState(20, (short) 2037);
              return;
            }
            if (validChar != 0 && LoginScreen.password.length() < 20) {
              LoginScreen.password = LoginScreen.password + TypedInput.typedChar;
            }
          }
        }
      }
    } else if (LoginScreen.loginIndex * -1477553803 == 4) {
      int leftButtonX = 302;
      int buttonY = 321;
      if (button == 1
          && clickX >= leftButtonX - 75
          && clickX <= leftButtonX + 75
          && clickY >= buttonY - 20
          && clickY <= buttonY + 20) {
        AuthInput.code = AuthInput.code.trim();
        // The code must be exactly 6 characters after trimming. It is then parsed as an int and
        // the text cleared.
        if (AuthInput.code.length() != 6) {
          WorldState.setResponse(Strings.badCodeLine1, Strings.badCodeLine2, Strings.badCodeLine3,
                                 -428862357);
          return;
        }
        Session.authenticatorCode = Integer.parseInt(AuthInput.code) * -337977371;
        AuthInput.code = "";
        // trustDevice picks TRUSTED_CODE over CODE.
        LoginScreen.loginMode = LoginScreen.trustDevice ? LoginMode.TRUSTED_CODE : LoginMode.CODE;
        WorldState.setResponse(Strings.connectingLine1, Strings.connectingLine2,
                               Strings.connectingLine3, -1696848358);
        BitPacketBuffer.setGameState(20, (short) 2972);
        return;
      }
      // The box at 373..512 x 263..296 toggles trustDevice.
      if (button == 1 && clickX >= 373 && clickX <= 512 && clickY >= 263 && clickY <= 296) {
        LoginScreen.trustDevice = !LoginScreen.trustDevice;
      }
      // The link at 348..416 x 351..363 opens a page from TextUtil.buildUrl in the browser.
      if (button == 1 && clickX >= 348 && clickX <= 416 && clickY >= 351 && clickY <= 363) {
        Browser.openUrl(TextUtil.buildUrl("secure", true, (byte) -46)
                            + "m=totp-authenticator/disableTOTPRequest",
                        true, false, 1419543912);
      }
      int rightButtonX = 462;
      if (button == 1
          && clickX >= rightButtonX - 75
          && clickX <= 75 + rightButtonX
          && clickY >= buttonY - 20
          && clickY <= 20 + buttonY) {
        // Cancelling here clears the form but leaves trustDevice as it is.
        LoginScreen.loginIndex = 0;
        LoginScreen.username = "";
        LoginScreen.password = "";
        Session.authenticatorCode = 0;
        AuthInput.code = "";
      }
      while (FriendNotice.nextKeyEvent((byte) 8)) {
        int validChar = 0;
        // Only characters from codeChars can be typed, up to 6.
        for (int index = 0; index < LoginScreen.codeChars.length(); index++) {
          if (TypedInput.typedChar == LoginScreen.codeChars.charAt(index)) {
            validChar = 1;
            break;
          }
        }
        if (InputState.keyCode * 366603825 == 13) {
          LoginScreen.loginIndex = 0;
          LoginScreen.username = "";
          LoginScreen.password = "";
          Session.authenticatorCode = 0;
          AuthInput.code = "";
        } else {
          if (InputState.keyCode * 366603825 == 85 && AuthInput.code.length() > 0) {
            AuthInput.code = AuthInput.code.substring(0, AuthInput.code.length() - 1);
          }
          if (InputState.keyCode * 366603825 == 84) {
            AuthInput.code = AuthInput.code.trim();
            if (AuthInput.code.length() != 6) {
              WorldState.setResponse(Strings.badCodeLine1, Strings.badCodeLine2, Strings.badCodeLine3,
                                     1022846055);
              return;
            }
            Session.authenticatorCode = Integer.parseInt(AuthInput.code) * -337977371;
            AuthInput.code = "";
            LoginScreen.loginMode = LoginScreen.trustDevice ? LoginMode.TRUSTED_CODE : LoginMode.CODE;
            WorldState.setResponse(Strings.connectingLine1, Strings.connectingLine2,
                                   Strings.connectingLine3, 1827355808);
            BitPacketBuffer.setGameState(20, (short) 454);
            return;
          }
          if (validChar != 0 && AuthInput.code.length() < 6) {
            AuthInput.code = AuthInput.code + TypedInput.typedChar;
          }
        }
      }
    }
  }

  /**
   * Moves the JS5 connection forward one phase per call: 0 opens the socket, 1 waits for it, 2
   * sends the handshake, 3 waits for the one byte reply, 4 hands the socket to Js5Setup. Every
   * failure goes through handleConnectionError.
   */
  void connectToServer(int unused) {
    // Four CRC mismatches in a row are fatal at any stage: "js5crc" is reported and gameState is
    // set as after every fatal report in this class.
    if (Js5.crcMismatches * -577884433 >= 4) {
      reportError("js5crc", -1069939269);
      gameState = -1385016328;
      return;
    }
    // Four I/O errors are fatal only while gameState is 5 or lower. Later stages set a retry delay
    // and reset the count instead.
    if (Js5.ioErrors * 1835544103 >= 4) {
      if (gameState * -2035261693 <= 5) {
        reportError("js5io", -1342793925);
        gameState = -1385016328;
        return;
      }
      js5RetryDelay = -1445611112;
      Js5.ioErrors = -1034869563;
    }
    // No attempt is made until the retry delay set after a failure has run out.
    if ((js5RetryDelay += 1973303515) * -384500563 + 1 > 0) {
      return;
    }
    try {
      // open the socket, send the handshake, wait for the reply, then hand the socket over
      if (loadPhase * -879161687 == 0) {
        Js5ConnectState.task = ClientGlobals.taskSystem.openSocket(Mob.host, Ports.current * -1635227941,
                                                                  (byte) 1);
        loadPhase -= 2112129639;
      }
      if (loadPhase * -879161687 == 1) {
        // Task status 2 is reported as error code -1, status 1 moves on, and any other status
        // waits for the next call.
        if (Js5ConnectState.task.status == 2) {
          handleConnectionError(-1, (byte) -33);
          return;
        }
        if (Js5ConnectState.task.status == 1) {
          loadPhase -= 2112129639;
        }
      }
      if (loadPhase * -879161687 == 2) {
        SoundSystem.js5Socket = new BufferedConnection((Socket) Js5ConnectState.task.result,
                                                       ClientGlobals.taskSystem);
        // The handshake is 5 bytes: the byte 15 followed by the int 68.
        PacketBuffer handshake = new PacketBuffer(5);
        handshake.writeByte(15, -1882898650);
        handshake.writeInt(68, 677770350);
        SoundSystem.js5Socket.write(handshake.payload, 0, 5, -2106139793);
        loadPhase -= 2112129639;
        ComponentHandler.js5ConnectTime = BufferedConnection.currentTime(-1979543160) * -1083264434713597167L;
      }
      if (loadPhase * -879161687 == 3) {
        // Past gameState 5 the reply is awaited without reading until a byte is available, for up
        // to 30000 of BufferedConnection time since the handshake; after that code -2 is reported.
        // At 5 or below the byte is read at once.
        if (gameState * -2035261693 > 5 && SoundSystem.js5Socket.available((byte) 1) <= 0) {
          if (BufferedConnection.currentTime(-334871856)
                  - 477498433767302641L * ComponentHandler.js5ConnectTime
              > 30000L) {
            handleConnectionError(-2, (byte) 52);
            return;
          }
        } else {
          int response = SoundSystem.js5Socket.readByte((byte) 1);
          // A nonzero reply is passed on as the error code; handleConnectionError treats 6, 7 and
          // 9 apart.
          if (response != 0) {
            handleConnectionError(response, (byte) 86);
            return;
          }
          loadPhase -= 2112129639;
        }
      }
      if (loadPhase * -879161687 == 4) {
        // The flag tells Js5Setup whether gameState is past 20.
        Js5Setup.setSocket(SoundSystem.js5Socket, gameState * -2035261693 > 20, 635510389);
        Js5ConnectState.task = null;
        SoundSystem.js5Socket = null;
        loadPhase = 0;
        js5ConnectAttempts = 0;
        return;
      }
    } catch (IOException exception) {
      // An I/O failure in any phase is reported as code -3.
      handleConnectionError(-3, (byte) -98);
    }
  }

  @Override
  protected final void setUp(int unused) {
    // Port pair: with developmentMode 0 the fixed ports 43594 and 443. Otherwise both derive from
    // the world number, so world 5 gives 40005 and 50005.
    Startup.port = 2020241687
                   * (developmentMode * 826953975 == 0 ? 43594 : worldNumber * 18564717 + 40000);
    secondaryPort = 939973551
                    * (developmentMode * 826953975 == 0 ? 443 : worldNumber * 18564717 + 50000);
    // Connections start on the primary port; handleConnectionError alternates between the two.
    Ports.current = Startup.port * -1812219099;
    ViewState.primaryDefault = Defaults.primary;
    Ports.secondaryDefault = Defaults.secondary;
    Environment.tertiaryDefault = Defaults.tertiary;
    ViewState.quaternaryDefault = Defaults.quaternary;
    MenuEntry.initialize(2128972547);
    // Key, mouse and wheel listeners attach to the current canvas; doDraw moves them when the
    // canvas is replaced.
    KeyListenerInstaller.install(ClientCanvas.component, -1571877657);
    MouseListenerInstaller.install(ClientCanvas.component, 108033001);
    wheelHandler = ComponentHandlerFactory.create((byte) 42);
    if (wheelHandler != null) {
      wheelHandler.attach(ClientCanvas.component, (byte) 8);
    }
    TerrainLoader.diskStore = new DiskStore(255, CacheFiles.dataFile, CacheFiles.indexFile, 500000);
    PreferencesHolder.preferences = NpcRegistry.loadPreferences(1926251534);
    // The system clipboard is kept for the debug copy in doCycle.
    ClientGlobals.clipboard = getToolkit().getSystemClipboard();
    GameConnection.register(this, Definitions.settings, (byte) 2);
    // Development mode marks the client connected at once.
    if (developmentMode * 826953975 != 0) {
      connected = true;
    }
  }

  /**
   * One client tick. JS5 data is pumped first, then music is faded, and input is latched so every
   * stage below sees one snapshot. Then the branch for gameState runs: 0 loading, 5, 10 and 11 the
   * login screen, 20 logging in, 25 building the region, 30 in game, 40 and 45 reconnecting.
   */
  @Override
  protected final void doCycle(byte unused) {
    loopTick -= 630872273;
    readPackets(518127113);
    DiskStore.flush((byte) -47);
    try {
      // musicState 1 lowers the volume by fadeStep each tick, clamped at 0. Once silent or
      // stopped, the player is reset and the state moves on if SoundSystem.nextTrack is set, or to
      // 0 if not.
      if (SoundSystem.musicState * -618408037 == 1) {
        int currentVolume = SoundSystem.midiPlayer.getVolume(-1985905888);
        if (currentVolume > 0 && SoundSystem.midiPlayer.isPlaying(1957747226)) {
          int volume = currentVolume - SoundSystem.fadeStep * 1376948465;
          if (volume < 0) {
            volume = 0;
          }
          SoundSystem.midiPlayer.setVolume(volume, (byte) -92);
        } else {
          SoundSystem.midiPlayer.stop(1448483379);
          SoundSystem.midiPlayer.reset(903656570);
          if (SoundSystem.nextTrack != null) {
            SoundSystem.musicState = -432837338;
          } else {
            SoundSystem.musicState = 0;
          }
          SoundSystem.currentTrack = null;
          MusicState.currentSong = null;
        }
      }
    } catch (Exception exception) {
      // Any failure while fading drops all music state, including the queued track.
      exception.printStackTrace();
      SoundSystem.midiPlayer.stop(553477704);
      SoundSystem.musicState = 0;
      SoundSystem.currentTrack = null;
      MusicState.currentSong = null;
      SoundSystem.nextTrack = null;
    }
    LoginMode.keepAlive((byte) 0);
    synchronized (KeyboardInput.lock) {
      KeyboardInput.idleTicks -= 765903013;
      KeyboardInput.previousCharWrite = KeyboardInput.charWrite * -1113536183;
      KeyboardInput.pressedCount = 0;
      // A negative write index clears all 112 key states and discards the queued events.
      if (KeyboardInput.eventWriteIndex * -1305153055 < 0) {
        for (int key = 0; key < 112; key++) {
          KeyboardInput.pressed[key] = false;
        }
        KeyboardInput.eventWriteIndex = KeyboardInput.eventReadIndex * -1114941301;
      } else {
        // a negative event is a key release stored as ~keyCode
        while (KeyboardInput.eventReadIndex * 1745857835 != KeyboardInput.eventWriteIndex * -1305153055) {
          int keyEvent = KeyboardInput.events[KeyboardInput.eventReadIndex * 1745857835];
          // The event queue is a ring of 128 entries, wrapped with & 0x7f, so index 127 + 1
          // becomes 0.
          KeyboardInput.eventReadIndex = (1 + KeyboardInput.eventReadIndex * 1745857835 & 0x7f) * 427534723;
          if (keyEvent < 0) {
            KeyboardInput.pressed[~keyEvent] = false;
            continue;
          }
          // Only a fresh press is listed in pressedKeys, once per key, and the list keeps one slot
          // free. Held keys stay only in pressed[].
          if (!KeyboardInput.pressed[keyEvent]
              && KeyboardInput.pressedCount * -1797716581 < KeyboardInput.pressedKeys.length - 1) {
            KeyboardInput.pressedKeys[(KeyboardInput.pressedCount += 635820179) * -1797716581 - 1] = keyEvent;
          }
          KeyboardInput.pressed[keyEvent] = true;
        }
      }
      KeyboardInput.charWrite = KeyboardInput.pendingCharWrite * 450246443;
    }
    synchronized (mouse.lock) {
      mouse.heldButton = mouse.pendingHeldButton * 5999659;
      mouse.currentX = mouse.pendingCurrentX * -1440680305;
      mouse.currentY = mouse.pendingCurrentY * -346207279;
      mouse.buttonState = mouse.pendingButtonState * -1272231365;
      mouse.mouseX = mouse.pendingMouseX * -54452863;
      mouse.mouseY = mouse.pendingMouseY * -233243579;
      mouse.clickTime = -7695544374699788231L * mouse.pendingClickTime;
      // Clearing the pending state means a click is seen in exactly one tick.
      mouse.pendingButtonState = 0;
    }
    if (wheelHandler != null) {
      wheelRotation = wheelHandler.getRotation(2073027408) * -1427948629;
    }
    if (gameState * -2035261693 == 0) {
      LoginScreen.update((byte) -1);
      DebugEntry.loader.process(1736368644);
      // While loading, the 32 frame and cycle timing slots are kept at zero.
      for (int index = 0; index < 32; index++) {
        frameTimes[index] = 0L;
      }
      for (int index = 0; index < 32; index++) {
        cycleTimes[index] = 0L;
      }
      Stats.counter = 0;
    } else if (gameState * -2035261693 == 5) {
      processLoginScreen(this, 2067332179);
      LoginScreen.update((byte) -1);
      Fonts.flushEvents(2107918483);
    } else if (gameState * -2035261693 != 10 && gameState * -2035261693 != 11) {
      if (gameState * -2035261693 == 20) {
        processLoginScreen(this, 2073296814);
        GameUi.processLogin(1608361692);
      } else if (gameState * -2035261693 == 25) {
        Environment.showLoading(false, (byte) -10);
        terrainRemaining = 0;
        int allLoaded = 1;
        for (int region = 0; region < RegionData.terrain.length; region++) {
          // Missing files are requested again each tick. Each one still missing adds to
          // terrainRemaining, which feeds the progress shown by doDraw.
          if (Mob.terrainFileIds[region] != -1 && null == RegionData.terrain[region]) {
            RegionData.terrain[region] = MapState.mapArchive.getFile(Mob.terrainFileIds[region], 0, -2115639436);
            if (null == RegionData.terrain[region]) {
              allLoaded = 0;
              terrainRemaining -= 556571687;
            }
          }
          if (RegionFiles.objectFileIds[region] != -1 && null == ObjectData.objects[region]) {
            ObjectData.objects[region] = MapState.mapArchive.getEncryptedFile(RegionFiles.objectFileIds[region], 0,
                                                                             RegionKeys.keys[region], (byte) 85);
            if (ObjectData.objects[region] == null) {
              allLoaded = 0;
              terrainRemaining -= 556571687;
            }
          }
        }
        // Nothing is built until every terrain and object file is present. loadingStage tells
        // doDraw which progress line to show.
        if (allLoaded == 0) {
          loadingStage = -229117955;
        } else {
          objectsRemaining = 0;
          boolean objectsReady = true;
          for (int region = 0; region < RegionData.terrain.length; region++) {
            byte[] data = ObjectData.objects[region];
            if (null != data) {
              // A region id holds the region x in its high byte and y in its low byte. Each region
              // is 64 tiles, so id 12850 (50 << 8 | 50) starts at tile 3200, 3200, taken relative
              // to the scene base.
              int regionX = (RegionIds.ids[region] >> 8) * 64 - MapState.baseX * -1730369117;
              int regionY = (RegionIds.ids[region] & 0xff) * 64 - WorldState.baseY * 1423972157;
              if (dynamicRegion) {
                regionX = 10;
                regionY = 10;
              }
              // Building waits until ObjectPrefetcher reports every object file ready;
              // objectsReady collects the results with &=.
              objectsReady &= ObjectPrefetcher.prefetch(data, regionX, regionY, 1613347893);
            }
          }
          if (!objectsReady) {
            loadingStage = -458235910;
          } else {
            if (loadingStage * -1247746731 != 0) {
              Display.drawLoadingText(new StringBuilder().append(Strings.loading).append(TextUtil.separator)
                                          .append(TextUtil.lineBreak).append(100).append("%")
                                          .append(TextUtil.closing).toString(),
                                      true, 1872399259);
            }
            // keepAlive is called between the long steps of the build.
            LoginMode.keepAlive((byte) 0);
            SceneBuilder.resetRegion((byte) 42);
            LoginMode.keepAlive((byte) 0);
            Js5Request.scene.clear();
            LoginMode.keepAlive((byte) 0);
            System.gc();
            // Collision maps and tile flags are cleared for all 4 planes and 104 x 104 tiles
            // before any region is decoded.
            for (int plane = 0; plane < 4; plane++) {
              client.collisionMaps[plane].reset(632258915);
            }
            for (int plane = 0; plane < 4; plane++) {
              for (int x = 0; x < 104; x++) {
                for (int y = 0; y < 104; y++) {
                  Tiles.flags[plane][x][y] = 0;
                }
              }
            }
            LoginMode.keepAlive((byte) 0);
            AudioEngine.clearCaches((byte) 14);
            int length = RegionData.terrain.length;
            // Ambient sound streams are removed from the mixer before the list is cleared, so none
            // is left playing.
            for (AmbientSound sound = (AmbientSound) AmbientSound.sounds.first(); sound != null;
                 sound = (AmbientSound) AmbientSound.sounds.next()) {
              if (null != sound.primaryStream) {
                AudioMixer.instance.remove(sound.primaryStream);
                sound.primaryStream = null;
              }
              if (sound.secondaryStream != null) {
                AudioMixer.instance.remove(sound.secondaryStream);
                sound.secondaryStream = null;
              }
            }
            AmbientSound.sounds.clear();
            Environment.showLoading(true, (byte) -55);
            if (!dynamicRegion) {
              for (int region = 0; region < length; region++) {
                int regionX = (RegionIds.ids[region] >> 8) * 64 - MapState.baseX * -1730369117;
                int regionY = (RegionIds.ids[region] & 0xff) * 64 - WorldState.baseY * 1423972157;
                byte[] data = RegionData.terrain[region];
                if (data != null) {
                  LoginMode.keepAlive((byte) 0);
                  TerrainLoader.decodeRegion(data, regionX, regionY, GameParams.centerX * 1486938024 - 48,
                                             RegionY.centerY * -1880415016 - 48, client.collisionMaps, -643478662);
                }
              }
              for (int region = 0; region < length; region++) {
                int regionX = (RegionIds.ids[region] >> 8) * 64 - MapState.baseX * -1730369117;
                int regionY = (RegionIds.ids[region] & 0xff) * 64 - WorldState.baseY * 1423972157;
                // Regions with no terrain file get 64 x 64 filler terrain, but only while centerY
                // stays below 800.
                if (null == RegionData.terrain[region] && RegionY.centerY * -771922789 < 800) {
                  LoginMode.keepAlive((byte) 0);
                  TerrainFiller.fill(regionX, regionY, 64, 64, (byte) 3);
                }
              }
              Environment.showLoading(true, (byte) -56);
              for (int region = 0; region < length; region++) {
                byte[] data = ObjectData.objects[region];
                if (data != null) {
                  int regionX = (RegionIds.ids[region] >> 8) * 64 - MapState.baseX * -1730369117;
                  int regionY = (RegionIds.ids[region] & 0xff) * 64 - WorldState.baseY * 1423972157;
                  LoginMode.keepAlive((byte) 0);
                  Scene scene = Js5Request.scene;
                  CollisionMap[] maps = client.collisionMaps;
                  PacketBuffer buffer = new PacketBuffer(data);
                  // Object list format: id deltas read with readSmart, starting from -1, where a
                  // delta of 0 ends the list. Under each id, position deltas minus 1 accumulate, a
                  // 0 ends that id, and each position is followed by one attribute byte.
                  int objectId = -1;
                  while (true) {
                    int idDelta = buffer.readSmart((byte) 121);
                    if (idDelta == 0) {
                      break;
                    }
                    objectId += idDelta;
                    int position = 0;
                    while (true) {
                      int positionDelta = buffer.readSmart((byte) 65);
                      if (positionDelta == 0) {
                        break;
                      }
                      position += positionDelta - 1;
                      // Position packs y in bits 0 to 5, x in bits 6 to 11 and the plane above
                      // them. Example: 4161 = 4096 + 64 + 1 is plane 1, x 1, y 1.
                      int localY = position & 0x3f;
                      int localX = position >> 6 & 0x3f;
                      int objectPlane = position >> 12;
                      int attributes = buffer.readUnsignedByte(-722392609);
                      // Attribute byte: type in the upper six bits, orientation in the lower two.
                      // Example: 42 is type 10, orientation 2.
                      int type = attributes >> 2;
                      int orientation = attributes & 3;
                      int sceneX = regionX + localX;
                      int sceneY = regionY + localY;
                      // Only tiles 1 to 102 get objects; the outer ring of the 104 tile scene is
                      // skipped.
                      if (sceneX > 0 && sceneY > 0 && sceneX < 103 && sceneY < 103) {
                        int collisionPlane = objectPlane;
                        // Bit 2 in the plane 1 tile flags moves collision one plane down. On plane
                        // 0 that gives -1, and the object is added with no collision map.
                        if ((Tiles.flags[1][sceneX][sceneY] & 2) == 2) {
                          collisionPlane--;
                        }
                        CollisionMap collisionMap = null;
                        if (collisionPlane >= 0) {
                          collisionMap = maps[collisionPlane];
                        }
                        Parameter.addObject(objectPlane, sceneX, sceneY, objectId, orientation, type, scene,
                                            collisionMap, -73805775);
                      }
                    }
                  }
                }
              }
            }
            if (dynamicRegion) {
              // each 8x8 chunk is copied, possibly rotated, from a template region
              for (int plane = 0; plane < 4; plane++) {
                LoginMode.keepAlive((byte) 0);
                for (int chunkX = 0; chunkX < 13; chunkX++) {
                  for (int chunkY = 0; chunkY < 13; chunkY++) {
                    int found = 0;
                    // Chunk word: source plane in bits 24 to 25, source chunk x in bits 14 to 23,
                    // source chunk y in bits 3 to 13, rotation in bits 1 to 2. -1 marks a chunk
                    // with no source.
                    int chunk = regionChunks[plane][chunkX][chunkY];
                    if (chunk != -1) {
                      int sourcePlane = chunk >> 24 & 3;
                      int rotation = chunk >> 1 & 3;
                      int sourceX = chunk >> 14 & 0x3ff;
                      int sourceY = chunk >> 3 & 0x7ff;
                      // Source chunk coordinates are in 8 tile units. The region id is (x / 8 <<
                      // 8) + y / 8, and the chunk starts at (x & 7) * 8, (y & 7) * 8 inside that
                      // region. Example: chunk 402, 403 is in region 12850 at tile offset 16, 24.
                      int regionId = sourceY / 8 + (sourceX / 8 << 8);
                      for (int region = 0; region < RegionIds.ids.length; region++) {
                        if (RegionIds.ids[region] == regionId && RegionData.terrain[region] != null) {
                          byte[] data = RegionData.terrain[region];
                          int baseX = chunkX * 8;
                          int baseY = chunkY * 8;
                          int offsetX = (sourceX & 7) * 8;
                          int offsetY = (sourceY & 7) * 8;
                          CollisionMap[] maps = client.collisionMaps;
                          for (int dx = 0; dx < 8; dx++) {
                            for (int dy = 0; dy < 8; dy++) {
                              if (baseX + dx > 0 && dx + baseX < 103 && dy + baseY > 0 && dy + baseY < 103) {
                                // Clears bit 24 of the collision flags on the chunk's inner tiles
                                // before its terrain is written.
                                maps[plane].flags[dx + baseX][baseY + dy] &= 0xfeffffff;
                              }
                            }
                          }
                          PacketBuffer buffer = new PacketBuffer(data);
                          // Terrain data is sequential, so all 4 x 64 x 64 tiles of the source
                          // region are decoded. Tiles outside the wanted chunk are read with
                          // coordinates -1 only to move the buffer forward.
                          for (int tilePlane = 0; tilePlane < 4; tilePlane++) {
                            for (int tileX = 0; tileX < 64; tileX++) {
                              for (int tileY = 0; tileY < 64; tileY++) {
                                if (tilePlane == sourcePlane && tileX >= offsetX && tileX < offsetX + 8
                                    && tileY >= offsetY && tileY < 8 + offsetY) {
                                  Network.decodeTerrainTile(buffer, plane,
                                      baseX + TileRotation.rotateX(tileX & 7, tileY & 7, rotation, -341339771),
                                      baseY + Network.rotateTileY(tileX & 7, tileY & 7, rotation, 650521656),
                                      0, 0, rotation, 548740110);
                                } else {
                                  Network.decodeTerrainTile(buffer, 0, -1, -1, 0, 0, 0, 809761810);
                                }
                              }
                            }
                          }
                          found = 1;
                          break;
                        }
                      }
                    }
                    // A chunk whose source region has no terrain loaded is cleared.
                    if (found == 0) {
                      RegionY.clearChunk(plane, chunkX * 8, chunkY * 8, 1948333527);
                    }
                  }
                }
              }
              for (int chunkX = 0; chunkX < 13; chunkX++) {
                for (int chunkY = 0; chunkY < 13; chunkY++) {
                  // Plane 0 chunks marked -1 get 8 x 8 filler terrain.
                  if (regionChunks[0][chunkX][chunkY] == -1) {
                    TerrainFiller.fill(chunkX * 8, chunkY * 8, 8, 8, (byte) 3);
                  }
                }
              }
              Environment.showLoading(true, (byte) -89);
              for (int plane = 0; plane < 4; plane++) {
                LoginMode.keepAlive((byte) 0);
                for (int chunkX = 0; chunkX < 13; chunkX++) {
                  for (int chunkY = 0; chunkY < 13; chunkY++) {
                    int chunk = regionChunks[plane][chunkX][chunkY];
                    if (chunk != -1) {
                      int sourcePlane = chunk >> 24 & 3;
                      int rotation = chunk >> 1 & 3;
                      int sourceX = chunk >> 14 & 0x3ff;
                      int sourceY = chunk >> 3 & 0x7ff;
                      int regionId = (sourceX / 8 << 8) + sourceY / 8;
                      for (int region = 0; region < RegionIds.ids.length; region++) {
                        if (regionId == RegionIds.ids[region] && null != ObjectData.objects[region]) {
                          byte[] data = ObjectData.objects[region];
                          int baseX = chunkX * 8;
                          int baseY = chunkY * 8;
                          int offsetX = (sourceX & 7) * 8;
                          int offsetY = (sourceY & 7) * 8;
                          Scene scene = Js5Request.scene;
                          CollisionMap[] maps = client.collisionMaps;
                          PacketBuffer buffer = new PacketBuffer(data);
                          int objectId = -1;
                          while (true) {
                            int idDelta = buffer.readSmart((byte) 86);
                            if (idDelta == 0) {
                              break;
                            }
                            objectId += idDelta;
                            int position = 0;
                            while (true) {
                              int positionDelta = buffer.readSmart((byte) 93);
                              if (positionDelta == 0) {
                                break;
                              }
                              position += positionDelta - 1;
                              int localY = position & 0x3f;
                              int localX = position >> 6 & 0x3f;
                              int objectPlane = position >> 12;
                              int attributes = buffer.readUnsignedByte(-273860765);
                              int type = attributes >> 2;
                              int orientation = attributes & 3;
                              // Only objects on the source plane inside the source chunk are
                              // copied, and they are placed on the destination plane.
                              if (objectPlane == sourcePlane && localX >= offsetX && localX < offsetX + 8
                                  && localY >= offsetY && localY < offsetY + 8) {
                                ObjectDefinition definition = Definitions.getObjectDefinition(objectId, (byte) -16);
                                int tileBaseX = baseX;
                                int chunkLocalX = localX & 7;
                                int chunkLocalY = localY & 7;
                                int chunkRotation = rotation;
                                int sizeX = definition.sizeX * 1984187635;
                                int sizeY = definition.sizeY * 1545941091;
                                // For an odd orientation the footprint is turned a quarter, so
                                // width and length swap before rotating.
                                if ((orientation & 1) == 1) {
                                  int swap = sizeX;
                                  sizeX = sizeY;
                                  sizeY = swap;
                                }
                                // The corner moves so the whole footprint stays inside the 8 x 8
                                // chunk. With rotation 2, an object of width 2 at x 0 lands at 7 -
                                // 0 - 1 = 6.
                                int rotationMod = chunkRotation & 3;
                                int rotatedX;
                                if (rotationMod == 0) {
                                  rotatedX = chunkLocalX;
                                } else if (rotationMod == 1) {
                                  rotatedX = chunkLocalY;
                                } else if (rotationMod == 2) {
                                  rotatedX = 7 - chunkLocalX - (sizeX - 1);
                                } else {
                                  rotatedX = 7 - chunkLocalY - (sizeY - 1);
                                }
                                int sceneX = rotatedX + tileBaseX;
                                int tileBaseY = baseY;
                                int chunkLocalX2 = localX & 7;
                                int chunkLocalY2 = localY & 7;
                                int chunkRotation2 = rotation;
                                int sizeX2 = definition.sizeX * 1984187635;
                                int sizeY2 = definition.sizeY * 1545941091;
                                if ((orientation & 1) == 1) {
                                  int swap = sizeX2;
                                  sizeX2 = sizeY2;
                                  sizeY2 = swap;
                                }
                                // Rotation 1 maps y to 7 - x - (sizeX - 1). A 2 x 1 object at 0, 0
                                // lands at y 6 and covers y 6 and 7.
                                int rotationMod2 = chunkRotation2 & 3;
                                int rotatedY;
                                if (rotationMod2 == 0) {
                                  rotatedY = chunkLocalY2;
                                } else if (rotationMod2 == 1) {
                                  rotatedY = 7 - chunkLocalX2 - (sizeX2 - 1);
                                } else if (rotationMod2 == 2) {
                                  rotatedY = 7 - chunkLocalY2 - (sizeY2 - 1);
                                } else {
                                  rotatedY = chunkLocalX2;
                                }
                                int sceneY = tileBaseY + rotatedY;
                                if (sceneX > 0 && sceneY > 0 && sceneX < 103 && sceneY < 103) {
                                  int collisionPlane = plane;
                                  if ((Tiles.flags[1][sceneX][sceneY] & 2) == 2) {
                                    collisionPlane--;
                                  }
                                  CollisionMap collisionMap = null;
                                  if (collisionPlane >= 0) {
                                    collisionMap = maps[collisionPlane];
                                  }
                                  // Final orientation adds the chunk rotation, wrapped to 0..3.
                                  Parameter.addObject(plane, sceneX, sceneY, objectId, rotation + orientation & 3,
                                                      type, scene, collisionMap, 708847121);
                                }
                              }
                            }
                          }
                          // Only the first loaded region with the matching id is used.
                          break;
                        }
                      }
                    }
                  }
                }
              }
            }
            Environment.showLoading(true, (byte) -1);
            SceneBuilder.resetRegion((byte) 27);
            LoginMode.keepAlive((byte) 0);
            SceneBuilder.buildScene(Js5Request.scene, client.collisionMaps, 1606087018);
            Environment.showLoading(true, (byte) -2);
            int lowestPlane = Tiles.lowestPlane * -346036517;
            if (lowestPlane > Plane.current * 1140350779) {
              lowestPlane = Plane.current * 1140350779;
            }
            if (lowestPlane < Plane.current * 1140350779 - 1) {
              int belowCurrent = Plane.current * 1140350779 - 1;
            }
            // renderAllPlanes lets the scene start at the lowest plane from Tiles; otherwise it
            // starts at plane 0.
            if (renderAllPlanes) {
              Js5Request.scene.setMinPlane(Tiles.lowestPlane * -346036517);
            } else {
              Js5Request.scene.setMinPlane(0);
            }
            // Ground item piles are rebuilt for every scene tile once the scene is built.
            for (int x = 0; x < 104; x++) {
              for (int y = 0; y < 104; y++) {
                GroundItems.update(x, y, (byte) -116);
              }
            }
            LoginMode.keepAlive((byte) 0);
            for (SpawnedObject object = (SpawnedObject) spawnedObjects.first(); null != object;
                 object = (SpawnedObject) spawnedObjects.next()) {
              // Spawned objects whose id reads -1 are placed again at once with delay 0. All
              // others are removed from the list.
              if (object.id * 1103659909 == -1) {
                object.delay = 0;
                Buffers.spawnObject(object, -397290375);
              } else {
                object.unlink();
              }
            }
            ObjectDefinition.models.clear();
            if (null != SceneBuilder.integrityToken) {
              outBuffer.writeOpcode(177, -716941601);
              outBuffer.writeInt(1057001181, -1233429956);
            }
            // Map files of regions one step outside (center - 6) / 8 .. (center + 6) / 8 are
            // discarded from the archive. Example: centerX 406 keeps 50 and 51 and discards 49 and
            // 52 in that direction.
            if (!dynamicRegion) {
              int minRegionX = (GameParams.centerX * -1424745483 - 6) / 8;
              int maxRegionX = (GameParams.centerX * -1424745483 + 6) / 8;
              int minRegionY = (RegionY.centerY * -771922789 - 6) / 8;
              int maxRegionY = (6 + RegionY.centerY * -771922789) / 8;
              for (int regionX = minRegionX - 1; regionX <= 1 + maxRegionX; regionX++) {
                for (int regionY = minRegionY - 1; regionY <= 1 + maxRegionY; regionY++) {
                  if (regionX < minRegionX || regionX > maxRegionX || regionY < minRegionY
                      || regionY > maxRegionY) {
                    MapState.mapArchive.discard("m" + regionX + "_" + regionY, -481968260);
                    MapState.mapArchive.discard("l" + regionX + "_" + regionY, -481968260);
                  }
                }
              }
            }
            // gameState moves to 30 only after the build, and opcode 93 follows.
            BitPacketBuffer.setGameState(30, (short) -7999);
            LoginMode.keepAlive((byte) 0);
            Defaults.onRegionLoaded(-1831269937);
            outBuffer.writeOpcode(93, -716941601);
            Fonts.flushEvents(1910727867);
          }
        }
      }
    } else {
      processLoginScreen(this, 2091910129);
    }
    if (gameState * -2035261693 == 30) {
      if (loginStep * -1855574583 > 1) {
        loginStep -= 735018105;
      }
      if (logoutCooldown * 2103511183 > 0) {
        logoutCooldown -= 1061099119;
      }
      // A pending disconnect is handled before anything else this tick and ends it.
      if (pendingDisconnect) {
        pendingDisconnect = false;
        Network.dropConnection(-477299643);
        return;
      }
      // While no menu is open, entry 0 is reset to Cancel with opcode 1006 before packets are
      // read. Any option added this tick sits above it, and Cancel is drawn as the bottom row.
      if (!menuOpen) {
        menuOptions[0] = Strings.cancel;
        menuTargets[0] = "";
        menuOpcodes[0] = 1006;
        menuCount = 1187085307;
      }
      // At most 100 incoming packets are handled per tick; the rest wait for the next tick.
      for (int packet = 0; packet < 100 && SpawnedObject.readPacket(1012267928); packet++) {}
      // Packet handlers may change gameState, so everything below runs only if it is still 30.
      if (gameState * -2035261693 == 30) {
        while (ReflectionChecks.hasPending(2005036691)) {
          outBuffer.writeOpcode(103, -716941601);
          outBuffer.writeByte(0, -1708569907);
          int start = outBuffer.offset * 1226433795;
          ReflectionWriter.write(outBuffer, 1813840266);
          // Fills in the one byte length with the number of bytes ReflectionWriter wrote after
          // start.
          outBuffer.writeLengthByte(outBuffer.offset * 1226433795 - start, 36074985);
        }
        synchronized (MouseRecorder.instance.lock) {
          if (drawEnabled) {
            // A report goes out when a button is pressed this tick or 40 samples are buffered. The
            // recorder's lock is held throughout, so nothing else that locks it can change xs, ys
            // or count in the meantime.
            if (mouse.buttonState * -1857991969 != 0 || MouseRecorder.instance.count * 889428857 >= 40) {
              outBuffer.writeOpcode(134, -716941601);
              outBuffer.writeByte(0, -1894097497);
              int start = outBuffer.offset * 1226433795;
              int written = 0;
              // Stops adding samples once 240 body bytes are written. One more entry adds at most
              // 4, so the body stays at or below 243 and fits the one byte length written after
              // the loop.
              for (int sample = 0;
                   sample < MouseRecorder.instance.count * 889428857 && outBuffer.offset * 1226433795 - start < 240;
                   sample++) {
                written++;
                int y = MouseRecorder.instance.ys[sample];
                if (y < 0) {
                  y = 0;
                } else if (y > 502) {
                  y = 502;
                }
                int x = MouseRecorder.instance.xs[sample];
                if (x < 0) {
                  x = 0;
                } else if (x > 764) {
                  x = 764;
                }
                // Packs the clamped position into 19 bits as x + y * 765. x runs 0..764 and y
                // 0..502, so the largest value is 764 + 502 * 765 = 384794. Example: x 100, y 200
                // gives 153100.
                int packed = x + y * 765;
                if (MouseRecorder.instance.ys[sample] == -1 && MouseRecorder.instance.xs[sample] == -1) {
                  x = -1;
                  y = -1;
                  // A sample of (-1, -1) is sent as 524287, with all 19 bits set, which no clamped
                  // position can reach. x and y are also set to -1 so the next sample is measured
                  // from that point.
                  packed = 524287;
                }
                // A sample equal to the last one written is not sent. It only raises
                // recorderIdleCount, which stops at 2047, the most the 11 idle bits of the four
                // byte form can hold.
                if (recordedX * 193112433 == x && recordedY * -1292936727 == y) {
                  if (recorderIdleCount * 1449961915 < 2047) {
                    recorderIdleCount -= 1771654285;
                  }
                } else {
                  int deltaX = x - recordedX * 193112433;
                  recordedX = x * 815986577;
                  int deltaY = y - recordedY * -1292936727;
                  recordedY = y * -1165554087;
                  // small moves go in two bytes, larger ones in three or four
                  if (recorderIdleCount * 1449961915 < 8 && deltaX >= -32 && deltaX <= 31 && deltaY >= -32
                      && deltaY <= 31) {
                    // Two byte form: idle count in bits 12 to 14, deltaX + 32 in bits 6 to 11,
                    // deltaY + 32 in bits 0 to 5. The top bit stays clear because the idle count
                    // is below 8. Example: idle 3, deltaX 5, deltaY -2 gives (3 << 12) + (37 << 6)
                    // + 30 = 14686.
                    deltaX += 32;
                    deltaY += 32;
                    outBuffer.writeShort(deltaY + ((deltaX << 6) + (recorderIdleCount * 1449961915 << 12)),
                                         -223156484);
                    recorderIdleCount = 0;
                  } else if (recorderIdleCount * 1449961915 < 8) {
                    // Three byte form for larger moves. Bit 23 (8388608) marks it, the idle count
                    // sits from bit 19, and the packed position fills the low 19 bits.
                    outBuffer.writeMedium(packed + ((recorderIdleCount * 1449961915 << 19) + 8388608), 431788775);
                    recorderIdleCount = 0;
                  } else {
                    // Four byte form once 8 or more repeats were skipped. Adding -1073741824 sets
                    // the top two bits of the int to mark it, the idle count of up to 2047 fills
                    // bits 19 to 29, and the position the low 19 bits.
                    outBuffer.writeInt((recorderIdleCount * 1449961915 << 19) - 1073741824 + packed, -2101405239);
                    recorderIdleCount = 0;
                  }
                }
              }
              outBuffer.writeLengthByte(outBuffer.offset * 1226433795 - start, 1366715992);
              // Samples that did not fit are moved to the front of xs and ys and go out in a later
              // report.
              if (written >= MouseRecorder.instance.count * 889428857) {
                MouseRecorder.instance.count = 0;
              } else {
                MouseRecorder.instance.count -= written * 202956489;
                for (int sample = 0; sample < MouseRecorder.instance.count * 889428857; sample++) {
                  MouseRecorder.instance.xs[sample] = MouseRecorder.instance.xs[written + sample];
                  MouseRecorder.instance.ys[sample] = MouseRecorder.instance.ys[sample + written];
                }
              }
            }
          } else {
            // With drawEnabled off the buffered samples are discarded instead of sent.
            MouseRecorder.instance.count = 0;
          }
        }
        if (mouse.buttonState * -1857991969 == 1
            || !ScriptRunner.mouseDragging && mouse.buttonState * -1857991969 == 4
            || mouse.buttonState * -1857991969 == 2) {
          // Time since the previous click, divided by 50 and capped at 4095 so it fits the 12 bits
          // from bit 20 of the click word.
          long elapsed = (3125367533542062053L * mouse.clickTime - -1247217412752830631L * lastTimeNanos) / 50L;
          if (elapsed > 4095L) {
            elapsed = 4095L;
          }
          lastTimeNanos = mouse.clickTime * -8768629874082265235L;
          int y = mouse.mouseY * -1833824585;
          if (y < 0) {
            y = 0;
          } else if (y > 502) {
            y = 502;
          }
          int x = mouse.mouseX * 762972095;
          if (x < 0) {
            x = 0;
          } else if (x > 764) {
            x = 764;
          }
          // Same 765 wide packing and clamps as the mouse recorder.
          int position = y * 765 + x;
          int rightClick = 0;
          if (mouse.buttonState * -1857991969 == 2) {
            rightClick = 1;
          }
          int delay = (int) elapsed;
          outBuffer.writeOpcode(165, -716941601);
          // Click word: delay << 20, right button flag at bit 19, position in the low 19 bits.
          // Example: a right click at (100, 200) with delay 20 writes (20 << 20) + (1 << 19) +
          // 153100.
          outBuffer.writeInt(position + ((rightClick << 19) + (delay << 20)), 1816078547);
        }
        if (KeyboardInput.pressedCount * -1797716581 > 0) {
          outBuffer.writeOpcode(130, -716941601);
          outBuffer.writeShort(0, -223156484);
          int start = outBuffer.offset * 1226433795;
          long now = BufferedConnection.currentTime(-1823873378);
          for (int key = 0; key < KeyboardInput.pressedCount * -1797716581; key++) {
            // Gap since the previous key, capped at 16777215 so it fits the three byte field
            // written next.
            long sinceLast = now - lastKeyTime * 6319133898861534549L;
            if (sinceLast > 16777215L) {
              sinceLast = 16777215L;
            }
            lastKeyTime = -3297773832683669507L * now;
            outBuffer.writeMediumMixed((int) sinceLast, 1860943181);
            outBuffer.writeByte(KeyboardInput.pressedKeys[key], -1445917423);
          }
          // Fills in the two byte length written after the opcode. The body is a three byte gap
          // and one key byte per key, so 3 keys give 12.
          outBuffer.writeLengthShort(outBuffer.offset * 1226433795 - start, 1758793517);
        }
        if (cameraPacketDelay * 951877705 > 0) {
          cameraPacketDelay += 640716295;
        }
        if (KeyboardInput.pressed[96] || KeyboardInput.pressed[97] || KeyboardInput.pressed[98]
            || KeyboardInput.pressed[99]) {
          cameraMoved = true;
        }
        if (cameraMoved && cameraPacketDelay * 951877705 <= 0) {
          cameraPacketDelay = 70575988;
          cameraMoved = false;
          outBuffer.writeOpcode(73, -716941601);
          outBuffer.writeShortMixed(cameraYaw * -1898854141, 2126098309);
          outBuffer.writeShortReversed(cameraPitch * -800870367, (byte) -69);
        }
        if (Audio.windowFocused && !focusReported) {
          focusReported = true;
          outBuffer.writeOpcode(178, -716941601);
          outBuffer.writeByte(1, -2003143172);
        }
        if (!Audio.windowFocused && focusReported) {
          focusReported = false;
          outBuffer.writeOpcode(178, -716941601);
          outBuffer.writeByte(0, -1741708179);
        }
        DebugEntry.sendWindowInfo((byte) 1);
        if (gameState * -2035261693 == 30) {
          Updates.tick((byte) 126);
          Mob.tickAll((byte) -107);
          networkIdleCycles -= 773562217;
          // The connection is dropped once networkIdleCycles passes 750.
          if (networkIdleCycles * 1123360551 > 750) {
            Network.dropConnection(-1035512570);
            return;
          }
          // Index -1 stands for slot 2047, which is updated before the listed players.
          for (int index = -1; index < playerCount * -287123121; index++) {
            int playerIndex;
            if (index == -1) {
              playerIndex = 2047;
            } else {
              playerIndex = playerIndices[index];
            }
            EntityDefinition player = players[playerIndex];
            if (player != null) {
              Mob.updatePlayer(player, 1, 1423685615);
            }
          }
          MapState.updateNpcs(-250457165);
          Widgets.tick(2146090300);
          drawCycles += 1934159851;
          // The click cross is cleared once crossFrame reaches 400.
          if (crossType * 162627095 != 0) {
            crossFrame -= 1652400436;
            if (crossFrame * 1483058535 >= 400) {
              crossType = 0;
            }
          }
          if (ClientCanvas.fadingWidget != null) {
            dragFadeTicks += 2122084577;
            // A widget fading after a drag is redrawn and released after 15 ticks.
            if (dragFadeTicks * -1033055455 >= 15) {
              Widgets.invalidate(ClientCanvas.fadingWidget, 2142153261);
              ClientCanvas.fadingWidget = null;
            }
          }
          // Hover and tooltip widgets are cleared here and set again while the interface is
          // processed. The old ones are kept so both can be redrawn when they change.
          Widget2 previousHovered = SpawnedObject.hoveredWidget;
          Widget2 previousTooltip = EntityDefinition.tooltipWidget;
          SpawnedObject.hoveredWidget = null;
          EntityDefinition.tooltipWidget = null;
          clickedWidget = null;
          widgetDragging = false;
          widgetClicked = false;
          typedCount = 0;
          // At most 128 typed keys are stored per tick, the size of typedKeyCodes and typedChars.
          while (FriendNotice.nextKeyEvent((byte) 8) && typedCount * 1439859471 < 128) {
            // With rights of 2 or more, key 66 while key 82 is held copies the debug entries to
            // the clipboard and is not recorded as typed.
            if (rights * -923297739 >= 2 && KeyboardInput.pressed[82] && InputState.keyCode * 366603825 == 66) {
              String debugText = "";
              for (DebugEntry entry : (Iterable<DebugEntry>) GroundItems.debugEntries) {
                debugText = debugText + entry.key + ':' + entry.value + '\n';
              }
              ClientGlobals.clipboard.setContents(new StringSelection(debugText), null);
              continue;
            }
            typedKeyCodes[typedCount * 1439859471] = InputState.keyCode * 366603825;
            typedChars[typedCount * 1439859471] = TypedInput.typedChar;
            typedCount -= 439743505;
          }
          // Interface processing covers the full 765 x 503 canvas.
          TextUtil.processInterface(rootInterface * 1608221747, 0, 0, 765, 503, 0, 0, -1763130180);
          interfaceCycle -= 990183241;
          // Script events run in three passes: priority, normal, then late.
          while (true) {
            ScriptEvent event = (ScriptEvent) priorityScriptEvents.poll();
            if (null == event) {
              break;
            }
            Widget2 widget = event.widget;
            // A child event is skipped when its parent is gone or that child slot now holds
            // another widget, so a script never runs for a widget that has left the tree.
            if (widget.childIndex * 511459105 >= 0) {
              Widget2 parent = WidgetLookup.get(widget.parentId * -405752785, (byte) -1);
              if (null == parent || parent.children == null
                  || widget.childIndex * 511459105 >= parent.children.length
                  || widget != parent.children[widget.childIndex * 511459105]) {
                continue;
              }
            }
            ScriptRunner.run(event, 1963555920);
          }
          while (true) {
            ScriptEvent event = (ScriptEvent) client.normalScriptEvents.poll();
            if (event == null) {
              break;
            }
            Widget2 widget = event.widget;
            if (widget.childIndex * 511459105 >= 0) {
              Widget2 parent = WidgetLookup.get(widget.parentId * -405752785, (byte) -1);
              if (parent == null || parent.children == null
                  || widget.childIndex * 511459105 >= parent.children.length
                  || widget != parent.children[widget.childIndex * 511459105]) {
                continue;
              }
            }
            ScriptRunner.run(event, 1963555920);
          }
          while (true) {
            ScriptEvent event = (ScriptEvent) lateScriptEvents.poll();
            if (null == event) {
              break;
            }
            Widget2 widget = event.widget;
            if (widget.childIndex * 511459105 >= 0) {
              Widget2 parent = WidgetLookup.get(widget.parentId * -405752785, (byte) -1);
              if (null == parent || parent.children == null
                  || widget.childIndex * 511459105 >= parent.children.length
                  || widget != parent.children[widget.childIndex * 511459105]) {
                continue;
              }
            }
            ScriptRunner.run(event, 1963555920);
          }
          RegionFiles.updateWidgets(1635934761);
          // Menu input is skipped while any widget drag is in progress.
          menuHandling: {
            if (null == ClientGlobals.draggedWidget && null == draggedComponent) {
              int button = mouse.buttonState * -1857991969;
              if (menuOpen) {
                // Without a click, an open menu closes once the cursor is more than 10 pixels
                // outside it.
                if (button != 1 && (ScriptRunner.mouseDragging || button != 4)) {
                  int cursorX = mouse.currentX * 1274013113;
                  int cursorY = mouse.currentY * -255705813;
                  if (cursorX < ComponentHandler.menuX * 1828771929 - 10
                      || cursorX > Js5Request.menuWidth * -659962767 + ComponentHandler.menuX * 1828771929 + 10
                      || cursorY < MenuLayout.menuY * -1589416691 - 10
                      || cursorY > LoadingScreen.menuHeight * -39793823 + MenuLayout.menuY * -1589416691 + 10) {
                    menuOpen = false;
                    GameUi.closeMenu(ComponentHandler.menuX * 1828771929, MenuLayout.menuY * -1589416691,
                                     Js5Request.menuWidth * -659962767, LoadingScreen.menuHeight * -39793823,
                                     (byte) 82);
                  }
                }
                if (button == 1 || !ScriptRunner.mouseDragging && button == 4) {
                  int menuX = ComponentHandler.menuX * 1828771929;
                  int menuY = MenuLayout.menuY * -1589416691;
                  int menuWidth = Js5Request.menuWidth * -659962767;
                  int clickX = mouse.mouseX * 762972095;
                  int clickY = mouse.mouseY * -1833824585;
                  int selected = -1;
                  for (int option = 0; option < menuCount * -2141825229; option++) {
                    // Rows are laid out bottom-up, 15 pixels apart, below a 31 pixel header, so
                    // the last entry is the top row. Example: 3 entries at menuY 100 put entry 2
                    // at 131 and entry 0 at 161. A row is hit for y strictly between rowY - 13 and
                    // rowY + 3, and doDraw uses the same layout.
                    int rowY = (menuCount * -2141825229 - 1 - option) * 15 + (menuY + 31);
                    if (clickX > menuX && clickX < menuX + menuWidth && clickY > rowY - 13 && clickY < 3 + rowY) {
                      selected = option;
                    }
                  }
                  if (selected != -1 && selected >= 0) {
                    Actions.perform(menuArguments0[selected], menuArguments1[selected], menuOpcodes[selected],
                                    menuIdentifiers[selected], menuOptions[selected], menuTargets[selected],
                                    mouse.mouseX * 762972095, mouse.mouseY * -1833824585, (short) 5017);
                  }
                  // Any click closes the menu, whether or not a row was hit.
                  menuOpen = false;
                  GameUi.closeMenu(ComponentHandler.menuX * 1828771929, MenuLayout.menuY * -1589416691,
                                   Js5Request.menuWidth * -659962767, LoadingScreen.menuHeight * -39793823,
                                   (byte) 57);
                }
              } else {
                // A left click whose default entry has one of the listed opcodes on a widget with
                // drag or swap flags starts a possible drag. Its action runs on release if no drag
                // happened.
                if ((button == 1 || !ScriptRunner.mouseDragging && button == 4) && menuCount * -2141825229 > 0) {
                  int opcode = menuOpcodes[menuCount * -2141825229 - 1];
                  if (opcode == 39 || opcode == 40 || opcode == 41 || opcode == 42 || opcode == 43 || opcode == 33
                      || opcode == 34 || opcode == 35 || opcode == 36 || opcode == 37 || opcode == 38
                      || opcode == 1005) {
                    int slot = menuArguments0[menuCount * -2141825229 - 1];
                    int widgetId = menuArguments1[menuCount * -2141825229 - 1];
                    Widget2 widget = WidgetLookup.get(widgetId, (byte) -1);
                    if (Widgets.isDragTarget(MenuEntry.getFlags(widget, -1939758683), 563685593)
                        || WidgetFlags.isSwapMode(MenuEntry.getFlags(widget, 613995596), 1576625281)) {
                      // A drag still pending from an earlier click first gets its default action.
                      if (null != ClientGlobals.draggedWidget && !dragging && clickMode * 1436789341 != 1
                          && !Defaults.shouldOpenMenu(menuCount * -2141825229 - 1, 701940268)
                          && menuCount * -2141825229 > 0) {
                        ReflectionChecks.doDefaultAction(dragStartX * -735626755, dragStartY * -1660640759,
                                                         (short) -13684);
                      }
                      dragging = false;
                      dragTicks = 0;
                      if (null != ClientGlobals.draggedWidget) {
                        Widgets.invalidate(ClientGlobals.draggedWidget, 1280636374);
                      }
                      ClientGlobals.draggedWidget = WidgetLookup.get(widgetId, (byte) -1);
                      dragSourceSlot = slot * 696827643;
                      dragStartX = mouse.mouseX * -1748998293;
                      dragStartY = mouse.mouseY * -1969857857;
                      if (menuCount * -2141825229 > 0) {
                        int last = menuCount * -2141825229 - 1;
                        // The default entry under the click is copied to WorldState.lastMenuEntry.
                        WorldState.lastMenuEntry = new MenuEntry();
                        WorldState.lastMenuEntry.argument0 = menuArguments0[last] * -294780331;
                        WorldState.lastMenuEntry.argument1 = menuArguments1[last] * 2035668889;
                        WorldState.lastMenuEntry.opcode = menuOpcodes[last] * -1371132045;
                        WorldState.lastMenuEntry.identifier = menuIdentifiers[last] * 256497425;
                        WorldState.lastMenuEntry.option = menuOptions[last];
                      }
                      Widgets.invalidate(ClientGlobals.draggedWidget, 2004579509);
                      break menuHandling;
                    }
                  }
                }
                // clickMode 1 with more than 2 entries, or a default entry for which
                // shouldOpenMenu holds, turns a left click into opening the menu.
                if ((button == 1 || !ScriptRunner.mouseDragging && button == 4)
                    && (clickMode * 1436789341 == 1 && menuCount * -2141825229 > 2
                        || Defaults.shouldOpenMenu(menuCount * -2141825229 - 1, 29835642))) {
                  button = 2;
                }
                if ((button == 1 || !ScriptRunner.mouseDragging && button == 4) && menuCount * -2141825229 > 0) {
                  int last = menuCount * -2141825229 - 1;
                  if (last >= 0) {
                    Actions.perform(menuArguments0[last], menuArguments1[last], menuOpcodes[last],
                                    menuIdentifiers[last], menuOptions[last], menuTargets[last],
                                    mouse.mouseX * 762972095, mouse.mouseY * -1833824585, (short) 5017);
                  }
                }
                if (button == 2 && menuCount * -2141825229 > 0) {
                  Widget2.openMenu(mouse.mouseX * 762972095, mouse.mouseY * -1833824585, -2068704215);
                }
              }
            }
          }
          if (draggedComponent != null) {
            DragHandler.process(-850209433);
          }
          if (null != ClientGlobals.draggedWidget) {
            Widgets.invalidate(ClientGlobals.draggedWidget, 1350255018);
            dragTicks += 765218153;
            if (mouse.heldButton * 2049061129 == 0) {
              if (dragging) {
                // Dropping on the same widget at another slot moves items locally and reports it
                // with opcode 61: source slot, target slot, insert mode and widget id.
                if (Widget2.dragHoverWidget == ClientGlobals.draggedWidget
                    && dragSourceSlot * 1314102323 != dragTargetSlot * 1422119993) {
                  Widget2 widget = ClientGlobals.draggedWidget;
                  int insertMode = 0;
                  // Insert mode needs itemDragMode 1, contentType 206 and an item in the target
                  // slot; otherwise the two slots are swapped.
                  if (itemDragMode * 745618739 == 1 && widget.contentType * 110799487 == 206) {
                    insertMode = 1;
                  }
                  if (widget.itemIds[dragTargetSlot * 1422119993] <= 0) {
                    insertMode = 0;
                  }
                  // Swap mode moves the source item into the target and empties the source,
                  // overwriting what was in the target.
                  if (WidgetFlags.isSwapMode(MenuEntry.getFlags(widget, 979413916), -2130838694)) {
                    int source = dragSourceSlot * 1314102323;
                    int target = dragTargetSlot * 1422119993;
                    widget.itemIds[target] = widget.itemIds[source];
                    widget.itemQuantities[target] = widget.itemQuantities[source];
                    widget.itemIds[source] = -1;
                    widget.itemQuantities[source] = 0;
                  } else if (insertMode == 1) {
                    int source = dragSourceSlot * 1314102323;
                    int target = dragTargetSlot * 1422119993;
                    // Insert shifts by adjacent swaps. From slot 2 to slot 5 it swaps 3 and 2, 4
                    // and 3, 5 and 4, so the item ends in slot 5 and the items from slots 3 to 5
                    // move down one.
                    while (source != target) {
                      if (source > target) {
                        widget.swapItems(source - 1, source, 2029061930);
                        source--;
                        continue;
                      }
                      if (source < target) {
                        widget.swapItems(1 + source, source, 2029061930);
                        source++;
                      }
                    }
                  } else {
                    widget.swapItems(dragTargetSlot * 1422119993, dragSourceSlot * 1314102323, 2029061930);
                  }
                  outBuffer.writeOpcode(61, -716941601);
                  outBuffer.writeShortReversed(dragSourceSlot * 1314102323, (byte) -32);
                  outBuffer.writeShortMixed(dragTargetSlot * 1422119993, 416534119);
                  outBuffer.writeByteMixed(insertMode, 1898082684);
                  outBuffer.writeIntMixed(ClientGlobals.draggedWidget.id * -166984235, 1869172222);
                }
              } else if (clickMode * 1436789341 != 1 && !Defaults.shouldOpenMenu(menuCount * -2141825229 - 1, 672670468)
                         || menuCount * -2141825229 <= 2) {
                // A release before the drag threshold acts as a plain click: the default action,
                // or the menu under the same rule as a left click.
                if (menuCount * -2141825229 > 0) {
                  ReflectionChecks.doDefaultAction(dragStartX * -735626755, dragStartY * -1660640759, (short) -889);
                }
              } else {
                Widget2.openMenu(dragStartX * -735626755, dragStartY * -1660640759, -2068704215);
              }
              dragFadeTicks = -253990710;
              mouse.buttonState = 0;
              ClientGlobals.draggedWidget = null;
            } else if (dragTicks * -1318513959 >= 5
                       && (mouse.currentX * 1274013113 > 5 + dragStartX * -735626755
                           || mouse.currentX * 1274013113 < dragStartX * -735626755 - 5
                           || mouse.currentY * -255705813 > 5 + dragStartY * -1660640759
                           || mouse.currentY * -255705813 < dragStartY * -1660640759 - 5)) {
              // A drag starts after 5 ticks with the cursor more than 5 pixels from where it
              // began.
              dragging = true;
            }
          }
          if (Scene.clickedTileX != -1) {
            int tileX = Scene.clickedTileX;
            int tileY = Scene.clickedTileY;
            outBuffer.writeOpcode(36, -716941601);
            // The walk packet body is 5 bytes: x, a modifier byte, then y, with tile coordinates
            // made absolute by adding the scene base.
            outBuffer.writeByte(5, -1193235178);
            outBuffer.writeShortMixed(tileX + MapState.baseX * -1730369117, -397254102);
            // Modifier is 2 with keys 82 and 81 held, 1 with only 82, and 0 otherwise.
            outBuffer.writeByte(KeyboardInput.pressed[82] ? KeyboardInput.pressed[81] ? 2 : 1 : 0, -1473513400);
            outBuffer.writeShortOffset(tileY + WorldState.baseY * 1423972157, -1017480440);
            Scene.clickedTileX = -1;
            lastClickX = mouse.mouseX * 132901;
            lastClickY = mouse.mouseY * -681188705;
            crossType = -1713530457;
            crossFrame = 0;
            destinationX = tileX * 642880297;
            destinationY = tileY * 1794346977;
          }
          if (SpawnedObject.hoveredWidget != previousHovered) {
            if (previousHovered != null) {
              Widgets.invalidate(previousHovered, 1241060963);
            }
            if (SpawnedObject.hoveredWidget != null) {
              Widgets.invalidate(SpawnedObject.hoveredWidget, 1826799524);
            }
          }
          // A changed tooltip widget is redrawn only once the hover delay has fully run.
          if (previousTooltip != EntityDefinition.tooltipWidget
              && hoverDelay * 1496485637 == hoverTicks * -2079729033) {
            if (previousTooltip != null) {
              Widgets.invalidate(previousTooltip, 1566808982);
            }
            if (null != EntityDefinition.tooltipWidget) {
              Widgets.invalidate(EntityDefinition.tooltipWidget, 1364470718);
            }
          }
          // hoverTicks counts up to hoverDelay while a tooltip widget is hovered and back down to
          // 0 otherwise. The widget is redrawn when the count reaches the delay.
          if (EntityDefinition.tooltipWidget != null) {
            if (hoverTicks * -2079729033 < hoverDelay * 1496485637) {
              hoverTicks += 1924144967;
              if (hoverTicks * -2079729033 == hoverDelay * 1496485637) {
                Widgets.invalidate(EntityDefinition.tooltipWidget, 1438354204);
              }
            }
          } else if (hoverTicks * -2079729033 > 0) {
            hoverTicks -= 1924144967;
          }
          int targetX = cameraOffsetX * -269590115 + Mob.localPlayer.x * 1604947505;
          int targetY = Mob.localPlayer.y * 917902939 + cameraOffsetY * 1871530775;
          // jump straight to the target when it is far away, otherwise ease towards it
          if (CameraFocus.focusX * 412642225 - targetX < -500 || CameraFocus.focusX * 412642225 - targetX > 500
              || InterfaceRenderer.focusY * -129013261 - targetY < -500
              || InterfaceRenderer.focusY * -129013261 - targetY > 500) {
            CameraFocus.focusX = targetX * 953744721;
            InterfaceRenderer.focusY = targetY * 1741379387;
          }
          // Each tick closes 1/16 of the gap with integer division. A gap of 320 moves 20, and any
          // gap under 16 gives a step of 0.
          if (CameraFocus.focusX * 412642225 != targetX) {
            CameraFocus.focusX += (targetX - CameraFocus.focusX * 412642225) / 16 * 953744721;
          }
          if (InterfaceRenderer.focusY * -129013261 != targetY) {
            InterfaceRenderer.focusY += (targetY - InterfaceRenderer.focusY * -129013261) / 16 * 1741379387;
          }
          // Dragging with button 4 sets the turn speeds from cursor movement. The stored position
          // is averaged with the cursor unless the move was a single pixel.
          if (mouse.heldButton * 2049061129 == 4 && ScriptRunner.mouseDragging) {
            int deltaY = mouse.currentY * -255705813 - lastDragY * -1925085423;
            pitchSpeed = deltaY * -905899142;
            lastDragY = (deltaY != -1 && deltaY != 1
                             ? (mouse.currentY * -255705813 + lastDragY * -1925085423) / 2
                             : mouse.currentY * -255705813)
                        * -250852879;
            int deltaX = lastDragX * -693181831 - mouse.currentX * 1274013113;
            yawSpeed = deltaX * 222132762;
            lastDragX = (deltaX != -1 && deltaX != 1
                             ? (mouse.currentX * 1274013113 + lastDragX * -693181831) / 2
                             : mouse.currentX * 1274013113)
                        * 666757065;
          } else {
            // Keys 96 and 97 ease yaw speed toward -24 and 24, and keys 98 and 99 ease pitch speed
            // toward 12 and -12, halving the gap each tick. With no key held the speed halves
            // toward 0.
            if (KeyboardInput.pressed[96]) {
              yawSpeed += (-24 - yawSpeed * -153396795) / 2 * -2036417267;
            } else if (KeyboardInput.pressed[97]) {
              yawSpeed += (24 - yawSpeed * -153396795) / 2 * -2036417267;
            } else {
              yawSpeed = yawSpeed * -153396795 / 2 * -2036417267;
            }
            if (KeyboardInput.pressed[98]) {
              pitchSpeed += (12 - pitchSpeed * -645662315) / 2 * 1694534077;
            } else if (KeyboardInput.pressed[99]) {
              pitchSpeed += (-12 - pitchSpeed * -645662315) / 2 * 1694534077;
            } else {
              pitchSpeed = pitchSpeed * -645662315 / 2 * 1694534077;
            }
            lastDragY = mouse.currentY * 1666242683;
            lastDragX = mouse.currentX * -533050047;
          }
          // Half the speed is applied each tick; yaw wraps at 2048 units per turn.
          cameraYaw = (cameraYaw * -1898854141 + yawSpeed * -153396795 / 2 & 0x7ff) * 1660545451;
          cameraPitch += pitchSpeed * -645662315 / 2 * -344468511;
          // Pitch below 128 or above 383 is reset.
          if (cameraPitch * -800870367 < 128) {
            cameraPitch = -1142296448;
          }
          if (cameraPitch * -800870367 > 383) {
            cameraPitch = 1212546463;
          }
          int focusTileX = CameraFocus.focusX * 412642225 >> 7;
          int focusTileY = InterfaceRenderer.focusY * -129013261 >> 7;
          int height = getTileHeight(CameraFocus.focusX * 412642225, InterfaceRenderer.focusY * -129013261,
                                     Plane.current * 1140350779, (byte) 0);
          int maxRise = 0;
          // The highest rise of the focus height above the 9 x 9 tiles around it sets the camera
          // floor. Within 4 tiles of the scene edge the rise stays 0.
          if (focusTileX > 3 && focusTileY > 3 && focusTileX < 100 && focusTileY < 100) {
            for (int x = focusTileX - 4; x <= 4 + focusTileX; x++) {
              for (int y = focusTileY - 4; y <= focusTileY + 4; y++) {
                int plane = Plane.current * 1140350779;
                // The bridge flag lifts the height plane, as in getTileHeight.
                if (plane < 3 && (Tiles.flags[1][x][y] & 2) == 2) {
                  plane++;
                }
                int rise = height - Tiles.heights[plane][x][y];
                if (rise > maxRise) {
                  maxRise = rise;
                }
              }
            }
          }
          // The floor is 192 per unit of rise, clamped to 32768..98048. Example: a rise of 300
          // gives 57600.
          int floor = maxRise * 192;
          if (floor > 98048) {
            floor = 98048;
          }
          if (floor < 32768) {
            floor = 32768;
          }
          // The floor rises by 1/24 of the gap per tick and sinks by 1/80, so it climbs faster
          // than it drops.
          if (floor > cameraFloor * 1726893209) {
            cameraFloor += (floor - cameraFloor * 1726893209) / 24 * 1587103657;
          } else if (floor < cameraFloor * 1726893209) {
            cameraFloor += (floor - cameraFloor * 1726893209) / 80 * 1587103657;
          }
          if (cinematicCamera) {
            // Adding 64 moves the point to the middle of a tile, which spans 128 units in
            // getTileHeight.
            int cameraTargetX = 64 + CinematicTarget.targetX * 913499520;
            int cameraTargetY = 64 + NpcRegistry.cameraTargetY * -2075680128;
            int cameraTargetZ = getTileHeight(cameraTargetX, cameraTargetY, Plane.current * 1140350779, (byte) 0)
                                - InputState.cameraTargetHeight * 1775204043;
            // Each axis moves by a fixed speed plus acceleration times distance / 1000 per tick,
            // and snaps to the target if it would overshoot.
            if (Actions.cameraX * 1327254957 < cameraTargetX) {
              Actions.cameraX += (ReflectionChecks.cameraMoveSpeed * 2000321207
                                  + Definitions.cameraMoveAcceleration * -908412677
                                        * (cameraTargetX - Actions.cameraX * 1327254957) / 1000)
                                 * -1411867099;
              if (Actions.cameraX * 1327254957 > cameraTargetX) {
                Actions.cameraX = cameraTargetX * -1411867099;
              }
            }
            if (Actions.cameraX * 1327254957 > cameraTargetX) {
              Actions.cameraX -= ((Actions.cameraX * 1327254957 - cameraTargetX)
                                      * (Definitions.cameraMoveAcceleration * -908412677) / 1000
                                  + ReflectionChecks.cameraMoveSpeed * 2000321207)
                                 * -1411867099;
              if (Actions.cameraX * 1327254957 < cameraTargetX) {
                Actions.cameraX = cameraTargetX * -1411867099;
              }
            }
            if (NpcRegistry.cameraZ * 766099511 < cameraTargetZ) {
              NpcRegistry.cameraZ += ((cameraTargetZ - NpcRegistry.cameraZ * 766099511)
                                          * (Definitions.cameraMoveAcceleration * -908412677) / 1000
                                      + ReflectionChecks.cameraMoveSpeed * 2000321207)
                                     * -1271794297;
              if (NpcRegistry.cameraZ * 766099511 > cameraTargetZ) {
                NpcRegistry.cameraZ = cameraTargetZ * -1271794297;
              }
            }
            if (NpcRegistry.cameraZ * 766099511 > cameraTargetZ) {
              NpcRegistry.cameraZ -= (ReflectionChecks.cameraMoveSpeed * 2000321207
                                      + Definitions.cameraMoveAcceleration * -908412677
                                            * (NpcRegistry.cameraZ * 766099511 - cameraTargetZ) / 1000)
                                     * -1271794297;
              if (NpcRegistry.cameraZ * 766099511 < cameraTargetZ) {
                NpcRegistry.cameraZ = cameraTargetZ * -1271794297;
              }
            }
            if (Defaults.cameraY * -2010995499 < cameraTargetY) {
              Defaults.cameraY += (ReflectionChecks.cameraMoveSpeed * 2000321207
                                   + (cameraTargetY - Defaults.cameraY * -2010995499)
                                         * (Definitions.cameraMoveAcceleration * -908412677) / 1000)
                                  * 2035381373;
              if (Defaults.cameraY * -2010995499 > cameraTargetY) {
                Defaults.cameraY = cameraTargetY * 2035381373;
              }
            }
            if (Defaults.cameraY * -2010995499 > cameraTargetY) {
              Defaults.cameraY -= (Definitions.cameraMoveAcceleration * -908412677
                                       * (Defaults.cameraY * -2010995499 - cameraTargetY) / 1000
                                   + ReflectionChecks.cameraMoveSpeed * 2000321207)
                                  * 2035381373;
              if (Defaults.cameraY * -2010995499 < cameraTargetY) {
                Defaults.cameraY = cameraTargetY * 2035381373;
              }
            }
            int lookX = CinematicLook.lookAtX * 133200512 + 64;
            int lookY = 64 + DebugEntry.lookAtY * 111276928;
            int lookZ = getTileHeight(lookX, lookY, Plane.current * 1140350779, (byte) 0)
                        - Browser.lookAtHeight * 1878795659;
            int deltaX = lookX - Actions.cameraX * 1327254957;
            int deltaZ = lookZ - NpcRegistry.cameraZ * 766099511;
            int deltaY = lookY - Defaults.cameraY * -2010995499;
            // Angles use 2048 units per turn. 325.949 is 2048 / (2 * pi), so pi / 2 radians
            // becomes 512.
            int targetPitch = (int) (Math.atan2(deltaZ, (int) Math.sqrt(deltaY * deltaY + deltaX * deltaX)) * 325.949)
                              & 0x7ff;
            // Yaw takes the opposite sign of atan2 and is wrapped to 0..2047.
            int targetYaw = (int) (Math.atan2(deltaX, deltaY) * -325.949) & 0x7ff;
            // The target pitch is limited to 128..383, like the player camera.
            if (targetPitch < 128) {
              targetPitch = 128;
            }
            if (targetPitch > 383) {
              targetPitch = 383;
            }
            if (Camera.pitch * -1280666421 < targetPitch) {
              Camera.pitch += ((targetPitch - Camera.pitch * -1280666421)
                                   * (CameraSettings.rotateAcceleration * -797952027) / 1000
                               + mouse.cameraRotateSpeed * 1811736059)
                              * -125292317;
              if (Camera.pitch * -1280666421 > targetPitch) {
                Camera.pitch = targetPitch * -125292317;
              }
            }
            if (Camera.pitch * -1280666421 > targetPitch) {
              Camera.pitch -= ((Camera.pitch * -1280666421 - targetPitch)
                                   * (CameraSettings.rotateAcceleration * -797952027) / 1000
                               + mouse.cameraRotateSpeed * 1811736059)
                              * -125292317;
              if (Camera.pitch * -1280666421 < targetPitch) {
                Camera.pitch = targetPitch * -125292317;
              }
            }
            int yawDelta = targetYaw - ScriptEvent.cameraYaw * -1602289579;
            // The yaw gap is wrapped to -1024..1024 so the camera turns the short way. From 2000
            // to 100 the gap is -1900, which wraps to 148.
            if (yawDelta > 1024) {
              yawDelta -= 2048;
            }
            if (yawDelta < -1024) {
              yawDelta += 2048;
            }
            if (yawDelta > 0) {
              ScriptEvent.cameraYaw += (yawDelta * (CameraSettings.rotateAcceleration * -797952027) / 1000
                                        + mouse.cameraRotateSpeed * 1811736059)
                                       * 1787165949;
              ScriptEvent.cameraYaw = (ScriptEvent.cameraYaw * -1602289579 & 0x7ff) * 1787165949;
            }
            if (yawDelta < 0) {
              ScriptEvent.cameraYaw -= (mouse.cameraRotateSpeed * 1811736059
                                        + CameraSettings.rotateAcceleration * -797952027 * -yawDelta / 1000)
                                       * 1787165949;
              ScriptEvent.cameraYaw = (ScriptEvent.cameraYaw * -1602289579 & 0x7ff) * 1787165949;
            }
            int remainingYaw = targetYaw - ScriptEvent.cameraYaw * -1602289579;
            if (remainingYaw > 1024) {
              remainingYaw -= 2048;
            }
            if (remainingYaw < -1024) {
              remainingYaw += 2048;
            }
            // snap when the step overshot the target
            if (remainingYaw < 0 && yawDelta > 0 || remainingYaw > 0 && yawDelta < 0) {
              ScriptEvent.cameraYaw = targetYaw * 1787165949;
            }
          }
          for (int index = 0; index < 5; index++) {
            shakeCycles[index]++;
          }
          int mouseIdle = (mouse.idleCycles += 1631228963) * 718584715 - 1;
          int keyboardIdle = KeyboardInput.idleTicks * 95738067;
          // More than 15000 idle ticks of both mouse and keyboard sends opcode 69 and sets the
          // logout cooldown.
          if (mouseIdle > 15000 && keyboardIdle > 15000) {
            logoutCooldown = -1013192602;
            SpriteCache.setIdleTimeout(14500, -2037638665);
            outBuffer.writeOpcode(69, -716941601);
          }
          // Every 500 ticks a random 0..7 picks which of the x, y and z camera offsets take a
          // step. A step reverses direction past ±50, ±55 and ±40.
          cameraOffsetTimer += 1426156313;
          if (cameraOffsetTimer * 38322473 > 500) {
            cameraOffsetTimer = 0;
            int choice = (int) (Math.random() * 8.0);
            if ((choice & 1) == 1) {
              cameraOffsetX += cameraOffsetXStep * 174222697;
            }
            if ((choice & 2) == 2) {
              cameraOffsetY += cameraOffsetYStep * -1593161207;
            }
            if ((choice & 4) == 4) {
              cameraOffsetZ += cameraOffsetZStep * -954698467;
            }
          }
          if (cameraOffsetX * -269590115 < -50) {
            cameraOffsetXStep = -408551718;
          }
          if (cameraOffsetX * -269590115 > 50) {
            cameraOffsetXStep = 408551718;
          }
          if (cameraOffsetY * 1871530775 < -55) {
            cameraOffsetYStep = 594557534;
          }
          if (cameraOffsetY * 1871530775 > 55) {
            cameraOffsetYStep = -594557534;
          }
          if (cameraOffsetZ * -218581609 < -40) {
            cameraOffsetZStep = -335626989;
          }
          if (cameraOffsetZ * -218581609 > 40) {
            cameraOffsetZStep = 335626989;
          }
          // The same random walk for the minimap: angle within ±60, zoom between -20 and 10.
          minimapOffsetTimer += 1882738293;
          if (minimapOffsetTimer * 413438429 > 500) {
            minimapOffsetTimer = 0;
            int choice = (int) (Math.random() * 8.0);
            if ((choice & 1) == 1) {
              minimapAngleOffset += minimapAngleStep * 1781897975;
            }
            if ((choice & 2) == 2) {
              minimapZoomOffset += minimapZoomStep * -2084583973;
            }
          }
          if (minimapAngleOffset * 633858349 < -60) {
            minimapAngleStep = -774078330;
          }
          if (minimapAngleOffset * 633858349 > 60) {
            minimapAngleStep = 774078330;
          }
          if (minimapZoomOffset * -844428383 < -20) {
            minimapZoomStep = -837397133;
          }
          if (minimapZoomOffset * -844428383 > 10) {
            minimapZoomStep = 837397133;
          }
          for (FriendNotice notice = (FriendNotice) friendNotices.first(); notice != null;
               notice = (FriendNotice) friendNotices.next()) {
            // Notices older than 5 seconds, by the clock divided by 1000, are printed and removed.
            // World above 0 prints as logged in, world 0 as logged out.
            if (notice.time * 1826319031 < BufferedConnection.currentTime(-585019255) / 1000L - 5L) {
              if (notice.world > 0) {
                GameUi.addChatMessage(5, "", notice.name + Strings.loggedInSuffix, -1164686323);
              }
              if (notice.world == 0) {
                GameUi.addChatMessage(5, "", notice.name + Strings.loggedOutSuffix, -1505001773);
              }
              notice.unlink();
            }
          }
          // Opcode 160 is added once the counter passes 50. The counter resets only when the
          // buffer is written out.
          keepAliveCounter += 1381593317;
          if (keepAliveCounter * -1064514323 > 50) {
            outBuffer.writeOpcode(160, -716941601);
          }
          // Everything queued this tick goes out in one write and the buffer is reset. A write
          // failure drops the connection.
          try {
            if (GameConnection.socket != null && outBuffer.offset * 1226433795 > 0) {
              GameConnection.socket.write(outBuffer.payload, 0, outBuffer.offset * 1226433795, -2106139793);
              outBuffer.offset = 0;
              keepAliveCounter = 0;
              return;
            }
            return;
          } catch (IOException exception) {
            Network.dropConnection(197317575);
            return;
          }
        }
      }
    } else if (gameState * -2035261693 == 40 || gameState * -2035261693 == 45) {
      GameUi.processLogin(2099354580);
    }
  }

  /**
   * Draws one frame for the current gameState, then copies the back buffer to the canvas. In game
   * with drawMode 0 only dirty rectangles are copied; otherwise the whole image is.
   */
  @Override
  protected final void doDraw(byte unused) {
    if (LoginMode.hasFocus(16711680) && audioEnabled && AudioEngine.engine != null) {
      AudioEngine.engine.pump(1907580249);
    }
    // Listeners are removed from the old canvas before it is recreated and added to the new one.
    // The held button is cleared so no press carries over.
    if (canvasReplaced) {
      KeyListenerRemover.remove(ClientCanvas.component, (byte) 104);
      Component component = ClientCanvas.component;
      component.removeMouseListener(mouse.lock);
      component.removeMouseMotionListener(mouse.lock);
      component.removeFocusListener(mouse.lock);
      mouse.pendingHeldButton = 0;
      if (null != wheelHandler) {
        wheelHandler.detach(ClientCanvas.component, (byte) -107);
      }
      recreateCanvas(-1113292037);
      KeyListenerInstaller.install(ClientCanvas.component, -1363787818);
      Component newComponent = ClientCanvas.component;
      newComponent.addMouseListener(mouse.lock);
      newComponent.addMouseMotionListener(mouse.lock);
      newComponent.addFocusListener(mouse.lock);
      if (null != wheelHandler) {
        wheelHandler.attach(ClientCanvas.component, (byte) 8);
      }
    }
    if (gameState * -2035261693 == 0) {
      LoadingScreen.draw(LoginScreen.loadingPercent * 909069465, LoginScreen.loadingText, null, -1957591522);
    } else if (gameState * -2035261693 == 5) {
      FriendNotice.drawLoginScreen(Fonts.bold, Resources.plainFont, (byte) 27);
    } else if (gameState * -2035261693 != 10 && gameState * -2035261693 != 11) {
      if (gameState * -2035261693 == 20) {
        FriendNotice.drawLoginScreen(Fonts.bold, Resources.plainFont, (byte) -7);
      } else if (gameState * -2035261693 == 25) {
        if (loadingStage * -1247746731 == 1) {
          // The total is raised to the remaining count if that grew, so the percentage never goes
          // negative.
          if (terrainRemaining * -851383191 > terrainTotal * 1572346453) {
            terrainTotal = terrainRemaining * 13436357;
          }
          int percent = (terrainTotal * 1307911322 - terrainRemaining * 380513410) / (terrainTotal * 1572346453);
          Display.drawLoadingText(Strings.loading + TextUtil.separator + TextUtil.lineBreak + percent + "%"
                                      + TextUtil.closing,
                                  false, 1130899005);
        } else if (loadingStage * -1247746731 == 2) {
          if (objectsRemaining * -1453122249 > objectsTotal * -1386622389) {
            objectsTotal = objectsRemaining * 985328965;
          }
          // The object stage reports from 50 upward, after the terrain stage.
          int percent = (objectsTotal * -611642714 - objectsRemaining * 358331582) / (objectsTotal * -1386622389)
                        + 50;
          Display.drawLoadingText(Strings.loading + TextUtil.separator + TextUtil.lineBreak + percent + "%"
                                      + TextUtil.closing,
                                  false, 1768687961);
        } else {
          Display.drawLoadingText(Strings.loading, false, -316257690);
        }
      } else if (gameState * -2035261693 == 30) {
        if (rootInterface * 1608221747 != -1) {
          int rootId = rootInterface * 1608221747;
          if (Widgets.loadInterface(rootId, 1532791898)) {
            InterfaceRenderer.prepareInterface(Widget2.interfaces[rootId], -1, 572683511);
          }
        }
        // Rectangles marked during the last tick become dirty for this frame. rectUpdated keeps
        // which ones were marked, for the drawMode 3 overlay.
        for (int rect = 0; rect < rectCount * 1460954725; rect++) {
          if (rectDirtyNext[rect]) {
            rectDirty[rect] = true;
          }
          rectUpdated[rect] = rectDirtyNext[rect];
          rectDirtyNext[rect] = false;
        }
        rectCycle = loopTick * 1605407135;
        tooltipWidgetId = -1883739331;
        tooltipChildId = 1993028937;
        Widget2.dragHoverWidget = null;
        // drawInterface rebuilds the rectangle list from 0 each frame.
        if (rootInterface * 1608221747 != -1) {
          rectCount = 0;
          BitPacketBuffer.drawInterface(rootInterface * 1608221747, 0, 0, 765, 503, 0, 0, -1, 1550236332);
        }
        Raster.resetClip();
        if (!menuOpen) {
          if (tooltipWidgetId * -18826261 != -1) {
            Fonts.drawTooltip(tooltipWidgetId * -18826261, tooltipChildId * -499895545, (byte) 90);
          }
        } else {
          int menuX = ComponentHandler.menuX * 1828771929;
          int menuY = MenuLayout.menuY * -1589416691;
          int menuWidth = Js5Request.menuWidth * -659962767;
          int menuHeight = LoadingScreen.menuHeight * -39793823;
          // Menu box colours are 0xRRGGBB: fill 6116423, a black 16 pixel title bar and a black
          // border. Rows use the same layout as the click test in doCycle.
          int menuColor = 6116423;
          Raster.fillRect(menuX, menuY, menuWidth, menuHeight, menuColor);
          Raster.fillRect(menuX + 1, 1 + menuY, menuWidth - 2, 16, 0);
          Raster.drawRect(menuX + 1, 18 + menuY, menuWidth - 2, menuHeight - 19, 0);
          Fonts.bold.drawString(Strings.chooseOption, 3 + menuX, 14 + menuY, menuColor, -1);
          int cursorX = mouse.currentX * 1274013113;
          int cursorY = mouse.currentY * -255705813;
          for (int option = 0; option < menuCount * -2141825229; option++) {
            int rowY = 31 + menuY + (menuCount * -2141825229 - 1 - option) * 15;
            // Rows are white (16777215); the row under the cursor is yellow (16776960).
            int color = 16777215;
            if (cursorX > menuX && cursorX < menuWidth + menuX && cursorY > rowY - 13 && cursorY < 3 + rowY) {
              color = 16776960;
            }
            Font font = Fonts.bold;
            String text;
            if (menuTargets[option].length() > 0) {
              text = menuOptions[option] + Strings.optionSeparator + menuTargets[option];
            } else {
              text = menuOptions[option];
            }
            font.drawString(text, 3 + menuX, rowY, color, 0);
          }
          // The menu area is marked dirty so it is copied to the canvas.
          ScriptEvent.markDirty(ComponentHandler.menuX * 1828771929, MenuLayout.menuY * -1589416691,
                                Js5Request.menuWidth * -659962767, LoadingScreen.menuHeight * -39793823,
                                -421018742);
        }
        // drawMode 3 overlays rectangles at alpha 128: magenta for those marked this frame, red
        // for those still dirty.
        if (drawMode * -536512575 == 3) {
          for (int rect = 0; rect < rectCount * 1460954725; rect++) {
            if (rectUpdated[rect]) {
              Raster.fillRectAlpha(rectX[rect], rectY[rect], rectWidth[rect], rectHeight[rect], 16711935, 128);
            } else if (rectDirty[rect]) {
              Raster.fillRectAlpha(rectX[rect], rectY[rect], rectWidth[rect], rectHeight[rect], 16711680, 128);
            }
          }
        }
        NpcRegistry.drawScene(Plane.current * 1140350779, Mob.localPlayer.x * 1604947505,
                              Mob.localPlayer.y * 917902939, drawCycles * -750534461, -1864020134);
        // drawCycles counts ticks since the last scene draw and starts again here.
        drawCycles = 0;
      } else if (gameState * -2035261693 == 40) {
        Display.drawLoadingText(Strings.connectionLost + TextUtil.separator + Strings.reconnecting, false,
                                1636175023);
      } else if (gameState * -2035261693 == 45) {
        Display.drawLoadingText(Strings.pleaseWait, false, -1535670442);
      }
    } else {
      FriendNotice.drawLoginScreen(Fonts.bold, Resources.plainFont, (byte) 32);
    }
    if (gameState * -2035261693 == 30 && drawMode * -536512575 == 0 && !fullRedraw) {
      try {
        Graphics graphics = ClientCanvas.component.getGraphics();
        for (int rect = 0; rect < rectCount * 1460954725; rect++) {
          if (rectDirty[rect]) {
            Buffers.imageProducer.drawArea(graphics, rectX[rect], rectY[rect], rectWidth[rect], rectHeight[rect],
                                           -2084980267);
            rectDirty[rect] = false;
          }
        }
      } catch (Exception exception) {
        // Any exception while copying falls back to a repaint request.
        ClientCanvas.component.repaint();
        return;
      }
    } else if (gameState * -2035261693 > 0) {
      try {
        Graphics graphics = ClientCanvas.component.getGraphics();
        Buffers.imageProducer.draw(graphics, 0, 0, 1805677557);
        fullRedraw = false;
        for (int rect = 0; rect < rectCount * 1460954725; rect++) {
          rectDirty[rect] = false;
        }
      } catch (Exception exception) {
        ClientCanvas.component.repaint();
      }
    }
  }

  void readPackets(int unused) {
    if (gameState * -2035261693 == 1000) {
      return;
    }
    long now = BufferedConnection.currentTime(-972374415);
    // Elapsed time is capped at 200 per call, so a long pause between calls adds at most 200
    // toward the 30000 idle limit.
    int elapsed = (int) (now - Js5.lastTick * -521337563837643897L);
    Js5.lastTick = -3565157046296604105L * now;
    if (elapsed > 200) {
      elapsed = 200;
    }
    Js5.idleMillis += elapsed * -961413567;
    int healthy;
    // With nothing queued or in flight the link counts as healthy even without a socket, so no
    // connection is opened until there is work.
    if (Js5.regularInFlight * -606329447 == 0 && Js5.priorityInFlight * 1297665387 == 0
        && Js5.regularQueued * 857479525 == 0 && Js5.priorityQueued * 81519337 == 0) {
      healthy = 1;
    } else if (Js5Connection.socket == null) {
      healthy = 0;
    } else {
      try {
        // More than 30000 of idle time while requests are outstanding is handled like an I/O
        // error.
        if (Js5.idleMillis * -1867705919 > 30000) {
          throw new IOException();
        }
        // At most 20 requests per queue are in flight. Each is sent as 4 bytes: 1 for priority or
        // 0 for regular, then the 24 bit key.
        while (Js5.priorityInFlight * 1297665387 < 20 && Js5.priorityQueued * 81519337 > 0) {
          Js5Request request = (Js5Request) Js5.priorityQueue.removeFirst();
          PacketBuffer buffer = new PacketBuffer(4);
          buffer.writeByte(1, -1108771425);
          buffer.writeMedium((int) request.key, 431788775);
          Js5Connection.socket.write(buffer.payload, 0, 4, -2106139793);
          Js5.priorityRequests.put(request, request.key);
          Js5.priorityQueued -= 365499737;
          Js5.priorityInFlight += 246478659;
        }
        while (Js5.regularInFlight * -606329447 < 20 && Js5.regularQueued * 857479525 > 0) {
          Js5Request request = (Js5Request) Js5.regularQueue.removeFirst();
          PacketBuffer buffer = new PacketBuffer(4);
          buffer.writeByte(0, -61113956);
          buffer.writeMedium((int) request.key, 431788775);
          Js5Connection.socket.write(buffer.payload, 0, 4, -2106139793);
          request.unlinkQueue();
          Js5.regularRequests.put(request, request.key);
          Js5.regularQueued += 1310101395;
          Js5.regularInFlight += 82140841;
        }
        int iteration = 0;
        while (true) {
          if (iteration < 100) {
            int available = Js5Connection.socket.available((byte) 1);
            // A negative count from available is handled as a closed connection.
            if (available < 0) {
              throw new IOException();
            }
            if (available != 0) {
              Js5.idleMillis = 0;
              // 8 header bytes start a response, a single byte marks each 512 byte block
              int headerSize = 0;
              if (null == Network.currentRequest) {
                headerSize = 8;
              } else if (Js5.blockOffset * -822978355 == 0) {
                headerSize = 1;
              }
              if (headerSize > 0) {
                int toRead = headerSize - Js5.header.offset * 1226433795;
                if (toRead > available) {
                  toRead = available;
                }
                Js5Connection.socket.read(Js5.header.payload, Js5.header.offset * 1226433795, toRead, 604746146);
                // When xorKey is nonzero every received byte is XORed with it before use.
                if (Js5.xorKey != 0) {
                  for (int index = 0; index < toRead; index++) {
                    Js5.header.payload[Js5.header.offset * 1226433795 + index] ^= Js5.xorKey;
                  }
                }
                Js5.header.offset += toRead * -1225019989;
                if (Js5.header.offset * 1226433795 >= headerSize) {
                  // A complete 8 byte header: archive byte, group short, compression byte, size
                  // int.
                  if (null == Network.currentRequest) {
                    Js5.header.offset = 0;
                    int archiveId = Js5.header.readUnsignedByte(-925913157);
                    int groupId = Js5.header.readUnsignedShort(2132229499);
                    int compression = Js5.header.readUnsignedByte(-1773120040);
                    int size = Js5.header.readInt((byte) 0);
                    // Same key layout the requests use: archive in bits 16 to 23, group in the low
                    // 16 bits. Example: archive 2, group 10 gives (2 << 16) + 10 = 131082.
                    long key = (archiveId << 16) + groupId;
                    Js5Request request = (Js5Request) Js5.priorityRequests.get(key);
                    DiskStore.priorityResponse = true;
                    // Priority requests are matched first. DiskStore.priorityResponse records
                    // which table matched, so the matching in-flight count is lowered when the
                    // response completes.
                    if (null == request) {
                      request = (Js5Request) Js5.regularRequests.get(key);
                      DiskStore.priorityResponse = false;
                    }
                    // A response that matches no outstanding request is handled as an I/O error,
                    // so the connection is closed and reopened.
                    if (request == null) {
                      throw new IOException();
                    }
                    // The buffer starts with the compression byte and size int, 5 bytes. A
                    // compressed response reserves 4 more, hence 9. Example: compression 0, size
                    // 1000 gives 1005 bytes plus the request's padding.
                    int prefixSize = compression == 0 ? 5 : 9;
                    Network.currentRequest = request;
                    Js5Response.buffer = new PacketBuffer(Network.currentRequest.padding + (size + prefixSize));
                    Js5Response.buffer.writeByte(compression, 77196224);
                    Js5Response.buffer.writeInt(size, -1800537201);
                    Js5.blockOffset = 623550504;
                    Js5.header.offset = 0;
                  } else if (Js5.blockOffset * -822978355 == 0) {
                    // Each later block starts with one marker byte that must be -1. Any other
                    // value drops the current request without completing it.
                    if (Js5.header.payload[0] == -1) {
                      Js5.blockOffset = 77943813;
                      Js5.header.offset = 0;
                    } else {
                      Network.currentRequest = null;
                    }
                  }
                  iteration++;
                  continue;
                }
              } else {
                // Bytes due for this response, not counting the request's padding at the end of
                // the buffer.
                int total = Js5Response.buffer.payload.length - Network.currentRequest.padding;
                // A read never crosses a 512 byte block boundary, the end of the response, or what
                // the socket has available.
                int toRead = 512 - Js5.blockOffset * -822978355;
                if (toRead > total - Js5Response.buffer.offset * 1226433795) {
                  toRead = total - Js5Response.buffer.offset * 1226433795;
                }
                if (toRead > available) {
                  toRead = available;
                }
                Js5Connection.socket.read(Js5Response.buffer.payload, Js5Response.buffer.offset * 1226433795,
                                          toRead, -1185690418);
                if (Js5.xorKey != 0) {
                  for (int index = 0; index < toRead; index++) {
                    Js5Response.buffer.payload[Js5Response.buffer.offset * 1226433795 + index] ^= Js5.xorKey;
                  }
                }
                Js5Response.buffer.offset += toRead * -1225019989;
                Js5.blockOffset += toRead * 77943813;
                if (Js5Response.buffer.offset * 1226433795 == total) {
                  // Key 16711935 is 0xFF00FF, archive 255 group 255. Its payload is read as two
                  // ints for each archive present in Js5.indexes, and it is neither checked nor
                  // passed to an archive.
                  if (16711935L == Network.currentRequest.key) {
                    Js5Index.buffer = Js5Response.buffer;
                    for (int index = 0; index < 256; index++) {
                      Js5Archive archive = Js5.indexes[index];
                      if (archive != null) {
                        Js5Index.buffer.offset = index * -1210225320 - 1830132649;
                        archive.loadIndex(Js5Index.buffer.readInt((byte) 0), Js5Index.buffer.readInt((byte) 0),
                                          -371369858);
                      }
                    }
                  } else {
                    // Every other response is checked against the CRC the request expects, over
                    // the payload without padding.
                    Js5.crc.reset();
                    Js5.crc.update(Js5Response.buffer.payload, 0, total);
                    // On a mismatch the socket is closed, the mismatch counted and a new xorKey
                    // picked. The cast yields 1..255 as a byte, so the key is never 0.
                    // connectToServer gives up after 4 mismatches in a row.
                    if ((int) Js5.crc.getValue() != Network.currentRequest.crc * -1364796313) {
                      try {
                        Js5Connection.socket.close((byte) -103);
                      } catch (Exception exception) {}
                      Js5.crcMismatches -= 1240940529;
                      Js5Connection.socket = null;
                      Js5.xorKey = (byte) (int) (Math.random() * 255.0 + 1.0);
                      healthy = 0;
                      break;
                    }
                    // A good response clears both failure counters, so only consecutive failures
                    // count toward the limits in connectToServer.
                    Js5.crcMismatches = 0;
                    Js5.ioErrors = 0;
                    // The group id is the low 16 bits of the key. The flag is true when the
                    // archive byte is 255.
                    Network.currentRequest.archive.receive((int) (Network.currentRequest.key & 0xffffL),
                                                           Js5Response.buffer.payload,
                                                           (Network.currentRequest.key & 0xff0000L) == 16711680L,
                                                           DiskStore.priorityResponse, -1045820330);
                  }
                  Network.currentRequest.unlink();
                  if (DiskStore.priorityResponse) {
                    Js5.priorityInFlight -= 246478659;
                  } else {
                    Js5.regularInFlight -= 82140841;
                  }
                  Js5.blockOffset = 0;
                  Network.currentRequest = null;
                  Js5Response.buffer = null;
                  iteration++;
                  continue;
                }
                // A finished 512 byte block resets the offset, so the next read expects a marker
                // byte.
                if (Js5.blockOffset * -822978355 == 512) {
                  Js5.blockOffset = 0;
                  iteration++;
                  continue;
                }
              }
            }
          }
          // Reached when no more data is available, or when a header is still incomplete. A
          // partial header or body stays in its buffer with its offset, and reading resumes there
          // on the next call.
          healthy = 1;
          break;
        }
      } catch (IOException exception) {
        try {
          Js5Connection.socket.close((byte) -73);
        } catch (Exception closeException) {}
        // Any I/O failure closes the socket and counts toward the limit of 4 in connectToServer.
        Js5.ioErrors -= 344956521;
        Js5Connection.socket = null;
        healthy = 0;
      }
    }
    // An unhealthy link starts or continues its reconnect on this same call.
    if (healthy == 0) {
      connectToServer(1226433795);
    }
  }

  /**
   * Resets the connect state so the next attempt starts at phase 0, and switches port. Codes -1 to
   * -3 come from connectToServer; any other code is the reply byte.
   */
  void handleConnectionError(int code, byte unused) {
    Js5ConnectState.task = null;
    SoundSystem.js5Socket = null;
    loadPhase = 0;
    // alternate between the two ports on every failure
    if (Startup.port * 647091879 == Ports.current * -1635227941) {
      Ports.current = secondaryPort * -2018245219;
    } else {
      Ports.current = Startup.port * -1812219099;
    }
    js5ConnectAttempts += 418370171;
    // Codes 7 and 9 from the second attempt on are fatal before gameState passes 5; later they
    // only set a retry delay.
    if (js5ConnectAttempts * 1904295091 >= 2 && (code == 7 || code == 9)) {
      if (gameState * -2035261693 <= 5) {
        reportError("js5connect_full", -1063107181);
        gameState = -1385016328;
        return;
      }
      js5RetryDelay = -1445611112;
      return;
    }
    // Code 6 from the second attempt on is fatal at any stage.
    if (js5ConnectAttempts * 1904295091 >= 2 && code == 6) {
      reportError("js5connect_outofdate", -1493991648);
      gameState = -1385016328;
      return;
    }
    // Any other failure gets four attempts before the same early-fatal or retry rule applies.
    if (js5ConnectAttempts * 1904295091 >= 4) {
      if (gameState * -2035261693 <= 5) {
        reportError("js5connect", -1049348865);
        gameState = -1385016328;
        return;
      }
      js5RetryDelay = -1445611112;
    }
  }

  @Override
  protected final void onIdle(int unused) {}

  /**
   * Height at fine coordinates, 128 units per tile (x >> 7). Outside tiles 0..103 it returns 0.
   * The bridge flag in plane 1 reads the plane above, up to plane 3.
   */
  static final int getTileHeight(int x, int y, int plane, byte unused) {
    int tileX = x >> 7;
    int tileY = y >> 7;
    if (tileX >= 0 && tileY >= 0 && tileX <= 103 && tileY <= 103) {
      int heightPlane = plane;
      if (heightPlane < 3 && (Tiles.flags[1][tileX][tileY] & 2) == 2) {
        heightPlane++;
      }
      // Example: x = 1344 is tile 10 at fraction 64, halfway, so the result is the mean of the two
      // corners along x.
      int fractionX = x & 0x7f;
      int fractionY = y & 0x7f;
      // bilinear interpolation between the four corner heights
      return (128 - fractionY)
                 * (Tiles.heights[heightPlane][tileX][tileY] * (128 - fractionX)
                        + Tiles.heights[heightPlane][1 + tileX][tileY] * fractionX
                    >> 7)
             + fractionY
                   * ((128 - fractionX) * Tiles.heights[heightPlane][tileX][tileY + 1]
                          + Tiles.heights[heightPlane][1 + tileX][tileY + 1] * fractionX
                      >> 7)
             >> 7;
    }
    return 0;
  }

  /**
   * Reads the applet parameters, picks the environment, starts the session and then the 765 x 503
   * applet. Does nothing when checkHost fails.
   */
  @Override
  public final void init() {
    if (!checkHost((byte) 0)) {
      return;
    }
    Parameter[] parameters = {Parameter.PARAMETER_1, Parameter.PARAMETER_2, Parameter.PARAMETER_3,
                              Parameter.PARAMETER_4, Parameter.PARAMETER_5, Parameter.PARAMETER_6,
                              Parameter.PARAMETER_7, Parameter.PARAMETER_8, Parameter.PARAMETER_9,
                              Parameter.PARAMETER_10};
    for (int index = 0; index < parameters.length; index++) {
      Parameter entry = parameters[index];
      String parameter = getParameter(entry.key);
      if (null != parameter) {
        // Parameter keys are numbers; a key with no case here is ignored.
        switch (Integer.parseInt(entry.key)) {
        case 1:
          worldFlags = Integer.parseInt(parameter) * -1614706417;
          break;
        case 2:
          worldSelectMode = Integer.parseInt(parameter) * 56058021;
          break;
        case 4:
          {
            int environmentId = Integer.parseInt(parameter);
            // An id matching none of the four environments leaves SceneBuilder.environment null.
            Environment[] environments = {Environment.LIVE, Environment.STAGING, Environment.DEVELOPMENT,
                                          Environment.LOCAL};
            int candidateIndex = 0;
            Environment environment;
            while (true) {
              if (candidateIndex >= environments.length) {
                environment = null;
                break;
              }
              Environment candidate = environments[candidateIndex];
              if (candidate.id * -255938405 == environmentId) {
                environment = candidate;
                break;
              }
              candidateIndex++;
            }
            SceneBuilder.environment = environment;
            break;
          }
        case 5:
          developmentMode = Integer.parseInt(parameter) * -1645645625;
          break;
        case 6:
          GameParams.gameType = (GameType) Enumerated.lookup(NpcDefinition.gameTypes(-1261142299),
                                                             Integer.parseInt(parameter), 1749775561);
          // GameType SPECIAL selects GameState.ALTERNATE; every other type selects STANDARD.
          if (GameParams.gameType == GameType.SPECIAL) {
            gameMode = GameState.ALTERNATE;
            break;
          }
          gameMode = GameState.STANDARD;
          break;
        case 7:
          // The value is compared case-insensitively with TextUtil.trueValue; any other text
          // clears the flag.
          if (parameter.equalsIgnoreCase(TextUtil.trueValue)) {
            parameterFlag = true;
            break;
          }
          parameterFlag = false;
          break;
        case 8:
          NpcRegistry.webParameter = parameter;
          break;
        case 9:
          worldNumber = Integer.parseInt(parameter) * 43758437;
          break;
        default:
          break;
        }
      }
    }
    Scene.lowDetail = false;
    renderAllPlanes = false;
    Mob.host = getCodeBase().getHost();
    String environmentName = SceneBuilder.environment.name;
    int cacheIndex = 0;
    // A session failure is reported and startup continues.
    try {
      Session.initialize("oldschool", environmentName, cacheIndex, 16, (byte) 59);
    } catch (Exception exception) {
      Display.reportException(null, exception, 1656646227);
    }
    AppletHolder.instance = this;
    startApplet(765, 503, 68, -658021109);
  }

  /**
   * Stops the mouse recorder, closes the game socket and audio, detaches input and shuts down the
   * cache.
   */
  @Override
  protected final void shutdown(int unused) {
    if (MouseRecorder.instance != null) {
      MouseRecorder.instance.running = false;
    }
    MouseRecorder.instance = null;
    if (GameConnection.socket != null) {
      GameConnection.socket.close((byte) -17);
      GameConnection.socket = null;
    }
    Resources.shutdownAudio((byte) 1);
    if (null != mouse.lock) {
      // Clearing mouse.lock inside its own monitor waits until no other thread holds it, such as
      // the input snapshot in doCycle.
      synchronized (mouse.lock) {
        mouse.lock = null;
      }
    }
    wheelHandler = null;
    if (null != AudioEngine.engine) {
      AudioEngine.engine.shutdown(2081274527);
    }
    if (null != SecondaryAudio.engine) {
      SecondaryAudio.engine.shutdown(1671467707);
    }
    ObjectData.shutdown((byte) 86);
    BufferedConnection.shutdownTimer(-911767846);
    Resources.shutdownCache(-121115067);
  }
}
