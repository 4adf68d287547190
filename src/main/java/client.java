/*
 * Runs the client's tick loop and rendering. Its static fields hold game, interface and network
 * state that many other classes read and write directly. setUp installs input, the disk cache and
 * preferences. Each doCycle first services the cache-server connection (readPackets, which calls
 * connectToServer and handleConnectionError), fades music and latches keyboard and mouse input
 * under their locks, then branches on gameState: 0 and 5 advance loading, 10 and 11 run the login
 * screen, 20 logs in, 25 builds the map region, 30 runs the game, and 40 or 45 wait on the
 * connection. doDraw renders the same state.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.Socket;

/**
 * Every field is static and shared with other classes, so any instance would read and write the
 * same state.
 */
public final class client extends GameShell {
  /**
   * One buffer per player slot, the same 2048 slots as players.
   */
  static PacketBuffer[] playerBuffers;
  static int menuCounter;
  /**
   * Set by init from parameter 6: ALTERNATE when the game type is SPECIAL, otherwise STANDARD.
   */
  static GameState gameMode;
  static int hoverRow;
  static int[] slotX;
  /**
   * Option text of each menu entry. Entry 0 is reset to the cancel text whenever the menu is
   * closed, and the entry at menuCount - 1 is the one a plain left click runs.
   */
  static String[] menuOptions;
  static int frameStep;
  /**
   * When true, region loading takes the scene's lowest plane from CollisionMaps.minPlane;
   * otherwise it uses 0. init forces it to false.
   */
  static boolean renderAllPlanes;
  static final int[] digitKeys;
  static String[] chatLines;
  static boolean firstRun;
  /**
   * Stepped at the start of every doCycle, including ticks that end early; doDraw copies it into
   * rectCycle.
   */
  static int loopTick;
  /**
   * Holds the mouse.clickTime of the last click that was reported. The next click packet sends the
   * gap divided by 50, capped at 4095.
   */
  static long lastTimeNanos;
  static int reconnectCounter;
  /**
   * With recordedX, the last point the mouse recorder encoded; each new sample is sent as a delta
   * from it.
   */
  static int recordedY;
  /**
   * Counts repeated samples at the recorded point, up to 2047. The count is packed into the next
   * movement record and then reset.
   */
  static int recorderIdleCount;
  /**
   * Holds the same eight multiples of 256 as directionTable, in a different order.
   */
  static int[] shiftTable;
  /**
   * Set by setUp when developmentMode is non-zero.
   */
  static boolean connected;
  /**
   * Lowered by one step each in-game tick while it reads above 1.
   */
  static int loginStep;
  static int loginTimer;
  static int idleTicks;
  /**
   * Characters typed this tick, paired by index with typedKeyCodes; typedCount is how many are
   * valid, at most 128.
   */
  static int[] typedChars;
  static int scrollX;
  static int scrollY;
  static int loadCounter;
  static int renderCounter;
  /**
   * Outgoing game packets collect here during a tick and go out in one write to
   * HuffmanCodec.sharedArchive at its end.
   */
  static BitPacketBuffer outBuffer;
  static PacketBuffer packetOut;
  /**
   * Gates the mouse recorder: when false, its samples are thrown away each tick instead of being
   * sent.
   */
  static boolean drawEnabled = true;
  static int frameCount;
  /**
   * The step of the cache-server handshake in connectToServer: open the socket, wait for it, send
   * the handshake, await the reply, then hand the socket over. It returns to 0 on success or on
   * any error.
   */
  static int loadPhase;
  static final String GAME_NAME = "oldschool";
  /**
   * Failed handshakes since the last success. handleConnectionError raises it and treats some
   * codes as fatal once it reaches 2, and any code once it reaches 4.
   */
  static int js5ConnectAttempts;
  /**
   * Chooses doDraw's loading text while gameState is 25: stage 1 shows the terrain percentage,
   * stage 2 the object percentage, and any other value plain text.
   */
  static int loadingStage;
  static int[] textWidths;
  /**
   * Yaw change per tick before halving. Middle-button drags set it from pointer movement, and keys
   * 96 and 97 ease it towards -24 or 24.
   */
  static int yawSpeed;
  static int updateCount;
  static int secondaryPort;
  /**
   * Indexed up to 32767; npcIndices has the same size.
   */
  static Npc[] npcs;
  static int npcCount;
  static int hoverTicks;
  static int minimapState;
  static int pitchSpeed;
  static BitPacketBuffer secureBuffer;
  static int packetSize;
  static int[] playerIndices;
  /**
   * Raised each in-game tick; once it reads above 750 the connection is dropped.
   */
  static int networkIdleCycles;
  static int objectsRemaining;
  /**
   * Counts down each in-game tick. It is set when both mouse and keyboard have been idle for more
   * than 15000.
   */
  static int logoutCooldown;
  /**
   * The focus state last sent with opcode 178. A packet goes out only when Audio.windowFocused
   * differs from it.
   */
  static boolean focusReported;
  static int packetOpcode;
  static int lastOpcode;
  /**
   * When set, the next in-game tick clears it, drops the connection and ends the tick.
   */
  static boolean pendingDisconnect;
  /**
   * The scene's width and height in tiles. The 104-sized arrays and the 0..103 bounds in
   * getTileHeight match it.
   */
  static final int MAP_SIZE = 104;
  static int secondLastOpcode;
  static int[] skillBaseLevels;
  static SpriteCache spriteCache;
  /**
   * Random drift, nudged by minimapZoomStep every 500 ticks and turned back once it leaves
   * -20..10.
   */
  static int minimapZoom;
  static int objectsTotal;
  /**
   * After a region load, entries whose serverSeed reads -1 are resolved again and the rest are
   * unlinked.
   */
  static NodeList spawnedObjects;
  static NodeHashTable widgetFlags;
  /**
   * When set, the region is built from the 8x8 chunks in regionChunks rather than from whole 64x64
   * regions.
   */
  static boolean dynamicRegion;
  /**
   * For each plane, 13 by 13 chunk descriptors (13 * 8 = 104 tiles). -1 means empty. Otherwise
   * bits 24-25 give the source plane, bits 14-23 the source chunk x, bits 3-13 the source chunk y
   * and bits 1-2 the rotation.
   */
  static int[][][] regionChunks;
  /**
   * The same table as layerForObjectType, filled in the static block.
   */
  static final int[] levelSteps;
  /**
   * Random drift added to the camera focus x. It is kept near -50..50 by flipping the sign of
   * cameraOffsetXStep.
   */
  static int cameraOffsetX;
  static int cameraOffsetXStep;
  static int hintType;
  static int cameraOffsetYStep;
  static int cameraOffsetZ;
  static int cameraOffsetZStep;
  /**
   * Counts ticks. Past 500 it resets, and a random 0..7 chooses which offsets step: bit 1 for x,
   * bit 2 for y, bit 4 for z.
   */
  static int cameraOffsetTimer;
  /**
   * Random drift, kept near -60..60 by flipping minimapAngleStep.
   */
  static int minimapAngleOffset;
  static int minimapAngleStep;
  static int minimapZoomOffset;
  static int minimapZoomStep;
  static int hintNpcIndex;
  static int dragWidgetY;
  static Sprite compass;
  static int hintPlayerIndex;
  static boolean audioEnabled;
  static int localPlayerIndex;
  static int hintX;
  /**
   * The first of three script event queues drained each in-game tick: this one, then eventQueue,
   * then lateScriptEvents.
   */
  static NodeList priorityScriptEvents;
  static int hintHeight;
  /**
   * Clamped to 128..383 after each tick's change, and sent with yaw in opcode 73.
   */
  static int cameraPitch;
  /**
   * Kept within 0..2047 by masking with 0x7ff.
   */
  static int cameraYaw;
  /**
   * menuArguments0, menuArguments1, menuOpcodes, menuIdentifiers, menuOptions and menuTargets are
   * indexed together, one slot per menu entry.
   */
  static int[] menuIdentifiers;
  static int loginStage;
  /**
   * Pointer x at the last camera-drag sample. During a middle-button drag it moves halfway to the
   * pointer, unless the step was a single pixel.
   */
  static int lastDragX;
  static int lastDragY;
  /**
   * Minimum spacing between camera packets: a pending cameraMoved waits until this no longer reads
   * positive.
   */
  static int cameraPacketDelay;
  static boolean cameraMoved;
  /**
   * Eased towards 192 times the highest ground rise around the camera focus, with the target
   * clamped to 32768..98048.
   */
  static int cameraFloor;
  static int cameraBias;
  /**
   * One map per plane; region loading clears all four before filling them again.
   */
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
  /**
   * Raised each in-game tick. Above 50, opcode 160 is queued on every tick until a flush of a
   * non-empty outBuffer resets it to 0.
   */
  static int keepAliveCounter;
  static int screenY;
  static int lastClickX;
  static final int SLOT_LIMIT = 31;
  static Mob[] mobs;
  /**
   * Non-zero while the click cross is shown; a tile click sets it and zeroes clickCrossTimer.
   */
  static int clickCrossState;
  /**
   * Counts ticks while ClientCanvas.fadingWidget is set; at 15 that widget is invalidated and
   * released.
   */
  static int clickedWidgetTimer;
  static int crossIndex;
  static Widget2 selectedWidget;
  static int dragStartX;
  static int dragStartY;
  /**
   * The slot under the pointer while an item is dragged; on release it is compared with
   * dragSourceSlot.
   */
  static int dragTargetSlot;
  /**
   * Becomes true once a press on an item has lasted 5 ticks and the pointer has moved more than 5
   * pixels from dragStartX and dragStartY.
   */
  static boolean dragging;
  static int dragTicks;
  static int dragOffset;
  /**
   * 2048 slots. Slot 2047 is updated first each tick, then the slots listed in playerIndices.
   */
  static Player[] players;
  static int playerCount;
  /**
   * Refreshed from wheelHandler each tick when a handler was created.
   */
  static int wheelRotation;
  static int soundAreaCount;
  static int weight;
  static int drawCycles;
  static int selectedItemId;
  static int selectedItemSlot;
  static int selectedItemWidget;
  static int[] pathQueue;
  static boolean playerOptionsLocked;
  static String[] playerOptions;
  static boolean[] playerOptionPriorities;
  static int[] rectY;
  static int groundItemSeed;
  /**
   * One list per plane and per tile of the 104 by 104 scene.
   */
  static NodeList[][][] groundItems;
  /**
   * Screen rectangles still to be copied to the canvas; doDraw clears each flag once it copies
   * that rectangle.
   */
  static boolean[] rectDirty;
  static NodeList projectiles;
  static NodeList spotAnimations;
  static int npcUpdateCount;
  static int[] slotY;
  static int[] slotWidth;
  /**
   * When 1 and more than two menu entries exist, a left click opens the menu instead of running
   * the default entry.
   */
  static int clickMode;
  static boolean menuOpen;
  static int menuCount;
  static int[] menuArguments0;
  /**
   * Countdown checked by connectToServer, which returns early until it runs out. The error paths
   * re-arm it with the raw value -1445611112.
   */
  static int js5RetryDelay;
  static int[] menuOpcodes;
  static BitPacketBuffer inStream;
  static String[] textMessages;
  static String[] menuTargets;
  /**
   * Reset every frame in doDraw before widget processing. If widget processing sets it again and
   * no menu is open, the tooltip is drawn.
   */
  static int tooltipWidgetId;
  static int rootInterface;
  static int[] typedKeyCodes;
  /**
   * How long the pointer must stay on Player.tooltipWidget, counted in hoverTicks, before the
   * tooltip widget is redrawn.
   */
  static int hoverDelay;
  static int selectedSpell;
  static String selectedSpellName;
  static boolean spellTargeting;
  static long lastKeyTime;
  static int selectedSpellItem;
  static String selectedItemName;
  static String selectedSpellAction;
  static int terrainTotal;
  static NodeHashTable subInterfaces;
  static int runEnergy;
  /**
   * When 1, dragging within a widget of contentType 206 onto a filled slot inserts the item
   * instead of swapping.
   */
  static int itemDragMode;
  static int[] playerUpdateFlags;
  static int npcUpdateIndex;
  static int dragSourceSlot;
  /**
   * At 2 or more, holding key 82 and pressing key 66 copies the debug entries to the clipboard
   * instead of typing.
   */
  static int rights;
  static int chatMode;
  static boolean chatInputActive;
  static int minimapOffsetTimer;
  static int publicChatMode;
  /**
   * While set, DragHandler.process runs each tick and menu clicks are not handled.
   */
  static Widget2 draggedComponent;
  static int privateChatMode;
  static int tradeMode;
  static Widget2 clickedWidget;
  static boolean widgetClicked;
  static int hoverWidgetX;
  static int hoverWidgetY;
  static boolean widgetDragging;
  static int dragWidgetX;
  static int soundDelay;
  static boolean skillsChanged;
  /**
   * Advanced once per in-game tick, after the root interface has been processed.
   */
  static int interfaceCycle;
  static int[] menuArguments1;
  static int[] npcIndices;
  static int areaSoundVolume;
  static int screenX;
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
  /**
   * Created in setUp and may be null; in that case wheelRotation keeps its last value.
   */
  static ComponentHandler wheelHandler;
  static NodeList lateScriptEvents;
  /**
   * When set, the camera position and angles chase targets from CameraTarget, CameraMotion and
   * LookTarget instead of following the focus entity.
   */
  static boolean cinematicCamera;
  static NodeList eventQueue;
  static int[] textX;
  /**
   * The number of valid entries in the rect arrays, at most 100. It is reset to 0 before
   * BitPacketBuffer.processWidgetClick fills them again.
   */
  static int rectCount;
  static int rectCycle;
  /**
   * doDraw moves this into rectDirty and rectUpdated at the start of each in-game frame, then
   * clears it.
   */
  static boolean[] rectDirtyNext;
  /**
   * 0 copies only dirty rectangles to the canvas. 3 also tints updated rectangles magenta and
   * dirty ones red, at alpha 128.
   */
  static int drawMode;
  static boolean[] rectUpdated;
  static int[] rectX;
  static int recordedX;
  static int[] rectWidth;
  /**
   * Each of the 5 entries advances by one every in-game tick.
   */
  static int[] shakeCycles;
  static int hintZ;
  /**
   * The same six colours that textColors starts with.
   */
  static int[] chatColors;
  static int chatScroll;
  static int chatHeight;
  static String chatInput;
  static long[] ignoreHashes;
  static int ignoreListSize;
  static int typedCount;
  static int clickCrossTimer;
  static int tooltipChildId;
  static int worldFlags;
  static int[] skillLevels;
  static String chatHeaderName;
  static int minimapPlane;
  static int clanCount;
  static int[] mapIconX;
  static int[] mapIconY;
  static Sprite[] mapIcons;
  /**
   * The scene tile of the last clicked ground tile, set together with destinationY.
   */
  static int destinationX;
  /**
   * How many terrain and landscape files were still missing on the last region-load pass.
   */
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
  /**
   * Set by parameter 9. In development mode the ports are the product worldNumber * 18564717 plus
   * 40000 and plus 50000.
   */
  static int worldNumber = 43758437;
  static int[] soundLocations;
  static SoundEffect[] soundEffects;
  /**
   * Every read multiplies this field by -2035261693 and compares the product, so set it through
   * BitPacketBuffer.setGameState or with a raw value already used here. doDraw shows the states'
   * meaning: loading, login screen, connecting, region loading (25), in game (30), reconnecting
   * (40), please wait (45).
   */
  static int gameState;
  static boolean[] shakeEnabled;
  static int[] shakeAmplitude;
  static int[] shakeJitter;
  static int[] shakeSpeed;
  static int selectedArea;
  static int currentMusic;
  static int destinationY;
  static int friendListState;
  static NodeList friendNotices;
  /**
   * Sizes the overhead text arrays as textCapacity * 2047928755 entries.
   */
  static int textCapacity;
  static int cameraOffsetY;
  static int selectedSpellChild;
  static int musicVolume;
  static int worldSelectMode;
  static WorldOption[] worldTypeOptions;
  static ClippedDrawer defaultFont;
  static ViewState viewState;
  // Declared for callers in other files; plain values unless a factor is noted.
  static int actionState;
  static Widget2 activeMenu;
  static int cameraZoom;
  static int chatBlockMode;
  // a public chat message is at most 255 bytes (its length is one unsigned byte)
  static PacketBuffer chatBuffer = new PacketBuffer(256);
  static String[] chatDialogs = new String[8];
  static boolean[] chatDialogFlags = new boolean[8];
  static int chatEffectsOff;
  static String chatHighlightWord = "";
  static String clanChatName;
  static String clanChatOwner;
  static int clanChatUpdateCycle;
  static boolean clickLocked;
  static int clickState;
  static int clickedWidgetSlot;
  static boolean connectionReady;
  static int connectionTicks;
  static int currentSong = -1 * -2006166825;
  static int cursorTimer;
  static int cursorX;
  static int cursorY;
  // the character designer's appearance
  static ModelSet designer = new ModelSet();
  // a 3-bit direction code -> orientation (2048 units a turn, 256 per code; the stand-in server
  // sends the same codes)
  static final int[] directionTable = {0, 256, 512, 768, 1024, 1280, 1536, 1792};
  static boolean displayFps;
  static boolean dragActive;
  static Widget2 dragItem;
  static int dragOffsetX;
  static int dragOffsetY;
  static Widget2 dragParent;
  static int dragParentX;
  static int dragParentY;
  static boolean dragStarted;
  static ExchangeOffer[] exchangeOffers = new ExchangeOffer[8];
  static int exchangeUpdateCycle;
  static boolean filterActions;
  static boolean filterWidgets;
  // the interfaceCycle at which the chat box's message store last changed (ChatLog.addMessage)
  static int flagCount;
  static boolean flagged;
  static int fps;
  static int frameSeed;
  static Friend[] friends = new Friend[400];
  static int friendsUpdateCycle;
  static boolean[] hiddenSlots = new boolean[100];
  static boolean hideOverlays;
  static int hintArrowType;
  static int hintArrowNpc;
  static int hintArrowPlayer;
  static int hintArrowX;
  static int hintArrowY;
  static int hintArrowHeight;
  static int hintArrowOffsetX;
  static int hintArrowOffsetY;
  static boolean hoverActive;
  static Widget2 hoverCandidate;
  static int ignoreOffset;
  static IgnoredPlayer[] ignores = new IgnoredPlayer[400];
  static boolean inputBlocked;
  static int inputFlag;
  static int invCount;
  static boolean isDraggingWidget;
  static int itemCount;
  static int itemSelectionState;
  static boolean jinglePlaying;
  // one slot per menu entry (menus hold up to 500)
  static int[] keyMapXs = new int[500];
  static int[] keyMapYs = new int[500];
  static int[] keyMapWidths = new int[500];
  static int[] keyMapHeights = new int[500];
  static String[] keyMapTexts = new String[500];
  // loc shape -> scene layer: 0-3 walls, 4-8 wall decorations, 9-21 objects, 22 ground decoration
  static final int[] layerForObjectType = {0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
  static int loadedPlane;
  static int loadingCounter;
  static int loadingMarker;
  static int loadingProgress;
  static int loadingStep;
  static int loadingTimer;
  static int loginCounter;
  static boolean lowMemory;
  static WorldState mapBase;
  static int mapVersion;
  static int markCount;
  static boolean membersWorld;
  static int menuIndex;
  static int menuX;
  static int menuY;
  static int messageIdIndex;
  static long[] messageIds = new long[100];
  static int mouseState;
  static GameState nameFormat;
  static boolean needsRedraw;
  static int nextKey;
  static LruCache objectCacheA;
  static LruCache objectCacheB;
  static int offersUpdateCycle;
  static int[] overheadColor = new int[50];
  static OverlayState[] overlays = new OverlayState[6];
  static boolean paused;
  static Widget2 pendingWidget;
  static int pingCount;
  static int removedPlayerCount;
  static int[] removedPlayers = new int[2048];
  static boolean resetFlag;
  static boolean restrictedView;
  static int retries;
  static int sceneCycle;
  static int[][] tileCycles = new int[104][104];
  // the scroll bar's colours (GameLoader.drawScrollbar): track, thumb, its lit and shaded edges
  static int scrollbarTrackColor = 0x2e2a24 * -1092562485;
  static int scrollbarThumbColor = 0x5a4e3e * 1230855933;
  static int scrollbarLightColor = 0x7c6c5a * -699178257;
  static int scrollbarDarkColor = 0x3a3329 * 1509514055;
  static int scrollbarDragMargin;
  static boolean scrollbarDragging;
  static Player[] secondaryEntities = new Player[2048];
  static String selectedSpellVerb;
  static int sessionCounter;
  static boolean sessionFlag;
  static int sessionOffset;
  static long sessionSeedA;
  static int sessionTimer;
  static boolean shiftHeld;
  // the last 32 changed skills, stats and varps, read by the interface change listeners
  static int skillCount;
  static int[] skillHistory = new int[32];
  static int statCount;
  static int[] statHistory = new int[32];
  static int varCount;
  static int[] varHistory = new int[32];
  static int soundVolume = 127 * 1719465251;
  static int soundEffectVolume = 127 * 1576393997;
  static int statsUpdateCycle;
  static int systemUpdateTimer;
  static boolean targetMode;
  static String targetName;
  static String targetVerb;
  static int thirdLastOpcode;
  static long timeStamp;
  static boolean tooltipVisible;
  static int[] updatedPlayers = new int[2048];
  static int varpBase;
  static boolean viewDirty;
  static int waitTicks;
  static boolean widgetEventPending;
  static boolean widgetSelected;
  static boolean writeFailed;
  static int zapState;
  /**
   * Matches the four planes that region loading loops over.
   */
  static final int PLANE_COUNT = 4;

  static {
    // Many fields get raw values here whose meaning comes from the multiplier applied at each
    // read, so copy raw values already in use instead of writing plain numbers.
    worldFlags = 0;
    developmentMode = 0;
    GameCanvas.mouseDragging = false;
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
    loginStage = 0;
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
    // Sized to index any value below 32768.
    npcs = new Npc[32768];
    npcCount = 0;
    npcIndices = new int[32768];
    outBuffer = new BitPacketBuffer(5000);
    inStream = new BitPacketBuffer(5000);
    secureBuffer = new BitPacketBuffer(5000);
    packetSize = 0;
    networkIdleCycles = 0;
    keepAliveCounter = 0;
    logoutCooldown = 0;
    hintType = 0;
    packetOpcode = 0;
    lastOpcode = 0;
    pendingDisconnect = false;
    secondLastOpcode = 0;
    terrainRemaining = 0;
    terrainTotal = -1906044163;
    objectsRemaining = 0;
    objectsTotal = -1689852061;
    loadingStage = 0;
    collisionMaps = new CollisionMap[4];
    dynamicRegion = false;
    // All chunks start at 0, so a dynamic region needs its descriptors filled before loading; -1
    // marks an empty chunk.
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
    // All seven overhead text arrays share the same length.
    textX = new int[textCapacity * 2047928755];
    textY = new int[textCapacity * 2047928755];
    textHeights = new int[textCapacity * 2047928755];
    textWidths = new int[textCapacity * 2047928755];
    textColors = new int[textCapacity * 2047928755];
    // the colours of overhead text codes 0 to 5 (MenuEntry.renderWorld): yellow, red, green,
    // cyan, magenta and white
    System.arraycopy(new int[] {16776960, 16711680, 65280, 65535, 16711935, 16777215}, 0, textColors, 0, 6);
    textEffects = new int[textCapacity * 2047928755];
    textCycles = new int[textCapacity * 2047928755];
    textMessages = new String[textCapacity * 2047928755];
    tileDistances = new int[104][104];
    markerCount = 0;
    screenX = 1497384811;
    screenY = -433719887;
    lastClickX = 0;
    lastClickY = 0;
    clickCrossTimer = 0;
    clickCrossState = 0;
    clickedWidgetTimer = 0;
    crossIndex = 0;
    dragSourceSlot = 0;
    dragStartX = 0;
    dragStartY = 0;
    dragTargetSlot = 0;
    dragging = false;
    dragTicks = 0;
    dragOffset = 0;
    // With playerIndices, playerUpdateFlags and playerBuffers, indexed by the same 2048 slots.
    players = new Player[2048];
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
    playerOptions = new String[8];
    playerOptionPriorities = new boolean[8];
    shiftTable = new int[] {768, 1024, 1280, 512, 1536, 256, 0, 1792};
    groundItemSeed = 1442381107;
    groundItems = new NodeList[4][104][104];
    spawnedObjects = new NodeList();
    projectiles = new NodeList();
    spotAnimations = new NodeList();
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
    selectedSpellChild = -1806278551;
    selectedSpellItem = 1430573631;
    selectedItemName = null;
    selectedSpellAction = null;
    rootInterface = 1359800581;
    subInterfaces = new NodeHashTable(8);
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
    hoverWidgetX = -302663339;
    hoverWidgetY = 452175869;
    widgetDragging = false;
    dragWidgetX = -1555366171;
    dragWidgetY = -20765689;
    skillsChanged = false;
    interfaceCycle = -990183241;
    skillLevels = new int[32];
    friendListState = 0;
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
    eventQueue = new NodeList();
    widgetFlags = new NodeHashTable(512);
    rectCount = 0;
    rectCycle = -877193826;
    // The rect arrays hold 100 rectangles, which bounds rectCount.
    rectDirtyNext = new boolean[100];
    rectDirty = new boolean[100];
    rectUpdated = new boolean[100];
    rectX = new int[100];
    rectY = new int[100];
    rectWidth = new int[100];
    rectHeight = new int[100];
    drawMode = 0;
    chatColors = new int[] {16776960, 16711680, 65280, 65535, 16711935, 16777215};
    chatScroll = 0;
    chatHeight = 0;
    chatInput = "";
    ignoreHashes = new long[100];
    ignoreListSize = 0;
    typedCount = 0;
    // 128 entries, matching the per-tick cap in the key loop of doCycle.
    typedChars = new int[128];
    typedKeyCodes = new int[128];
    lastKeyTime = 3297773832683669507L;
    friendNameInput = null;
    chatHeaderName = null;
    minimapPlane = -2107948463;
    clanCount = 0;
    mapIconX = new int[1000];
    mapIconY = new int[1000];
    mapIcons = new Sprite[1000];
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
    shakeAmplitude = new int[5];
    shakeJitter = new int[5];
    shakeSpeed = new int[5];
    shakeCycles = new int[5];
    currentMusic = 0;
    soundDelay = 0;
    mobs = new Mob[400];
    friendNotices = new NodeList();
    soundAreaCount = 0;
    registries = new NpcRegistry[400];
    viewState = new ViewState();
    musicVolume = 972576283;
    areaSoundVolume = -675284695;
    worldTypeOptions = new WorldOption[6];
  }

  /**
   * Handles pointer and key input on the title screen. Once GameLoader.gameReady is set, it hands
   * over to InputSampler.handleMenuClick. The music toggle works in every other state. The form
   * logic runs only in states 10 and 11 and depends on LoginScreen.loginIndex: page 0 shows two
   * buttons, page 1 is a notice page, page 2 is the username and password form, and page 4 is the
   * six-character code form. The second parameter is unused.
   */
  static void processLoginScreen(GameShell shell, int unused) {
    if (GameLoader.gameReady) {
      InputSampler.handleMenuClick(shell, -1341157182);
      return;
    }
    // the music toggle sits in the bottom right corner of the login screen
    if ((mouse.buttonState * -1857991969 == 1
         || !GameCanvas.mouseDragging && mouse.buttonState * -1857991969 == 4)
        && mouse.mouseX * 762972095 >= 715
        && mouse.mouseY * -1833824585 >= 453) {
      // The new mute state is saved with ObjectType.saveToFile. Unmuting starts the track named
      // "scape main" from Network.musicArchive; muting stops the music.
      Bzip2Decoder.cache.musicMuted = !Bzip2Decoder.cache.musicMuted;
      ObjectType.saveToFile(1221994382);
      if (!Bzip2Decoder.cache.musicMuted) {
        Archive archive = Network.musicArchive;
        int groupId = archive.getGroupId("scape main", -1209328137);
        CacheFiles.setSession(archive, groupId, archive.getFileId(groupId, "", 1498271384), 255, false,
                        (byte) 25);
      } else {
        MusicPlayer.stopMusic(902897163);
      }
    }
    // State 5 stops after the music toggle. Only states 10 and 11 go on to the login pages.
    if (gameState * -2035261693 == 5) {
      return;
    }
    GameLoader.loadStep += 1287630673;
    if (gameState * -2035261693 != 10 && gameState * -2035261693 != 11) {
      return;
    }
    // When worldSelectMode is 0, a click on the button spanning (5,463) to (105,498), or a pending
    // WorldSelect.requested, opens world selection.
    if (worldSelectMode * 1248429869 == 0) {
      if (mouse.buttonState * -1857991969 == 1
          || !GameCanvas.mouseDragging && mouse.buttonState * -1857991969 == 4) {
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
    // From here on, button 4 is folded into button 1 unless GameCanvas.mouseDragging is set, so
    // the checks below only test button == 1.
    int button = mouse.buttonState * -1857991969;
    int clickX = mouse.mouseX * 762972095;
    int clickY = mouse.mouseY * -1833824585;
    if (!GameCanvas.mouseDragging && button == 4) {
      button = 1;
    }
    // Page 0 has two 150 by 40 buttons centred on y 291, at x 302 and x 462.
    if (LoginScreen.loginIndex * -1477553803 == 0) {
      int leftButtonX = 302;
      int buttonY = 291;
      if (button == 1
          && clickX >= leftButtonX - 75
          && clickX <= 75 + leftButtonX
          && clickY >= buttonY - 20
          && clickY <= buttonY + 20) {
        // Opens a browser page whose base address comes from SceneUpdates.buildUrl.
        Browser.openUrl(SceneUpdates.buildUrl("secure", true, (byte) -6)
                            + "m=account-creation/g=oldscape/create_account_funnel.ws",
                        true, false, 1341051133);
      }
      int rightButtonX = 462;
      if (button == 1
          && clickX >= rightButtonX - 75
          && clickX <= 75 + rightButtonX
          && clickY >= buttonY - 20
          && clickY <= 20 + buttonY) {
        // Bit 4 of worldFlags shows a notice, the three-line variant when bit 0x400 is also set.
        // Bit 0x400 alone shows a warning. Both cases set the same loginIndex and leave field 0
        // focused.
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
        // Without either flag, the prompt lines and loginIndex are set exactly as on the notice
        // page when it is accepted.
        LoginScreen.response1 = Strings.loginPromptLine1;
        LoginScreen.response2 = Strings.loginPromptLine2;
        LoginScreen.response3 = Strings.loginPromptLine3;
        LoginScreen.loginIndex = -196973126;
        LoginScreen.currentField = 0;
        return;
      }
    } else if (LoginScreen.loginIndex * -1477553803 == 1) {
      // Key events are drained one at a time: key 84 accepts like the left button, and key 13
      // returns to page 0.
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
      // The buttons on the later pages sit 30 pixels lower, centred on y 321.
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
      // The fields are picked by y alone, with x not checked: 246..260 selects the username field
      // and 261..275 the other field.
      int fieldY = 231;
      fieldY += 30;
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
        // The trimmed username and the password must both be non-empty; otherwise the response
        // lines say which one is missing.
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
        // The login is REMEMBERED when the preferences hold an entry keyed by the hashed username,
        // and UNTRUSTED otherwise. Then gameState moves to 20.
        LoginScreen.loginMode = Bzip2Decoder.cache.entries.containsKey(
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
        // Cancel clears both fields, the stored code value and AuthInput.code, and turns
        // trustDevice back on.
        LoginScreen.loginIndex = 0;
        LoginScreen.username = "";
        LoginScreen.password = "";
        FileCacheRegistry.activeCount = 0;
        AuthInput.code = "";
        LoginScreen.trustDevice = true;
      }
      while (FriendNotice.nextKeyEvent((byte) 8)) {
        // validChar is 1 only when the typed character appears in LoginScreen.usernameChars; that
        // same list gates both fields.
        int validChar = 0;
        for (int index = 0; index < LoginScreen.usernameChars.length(); index++) {
          if (ScriptVarEvaluator.charCode == LoginScreen.usernameChars.charAt(index)) {
            validChar = 1;
            break;
          }
        }
        // Key 13 acts like the cancel button.
        if (InputState.keyCode * 366603825 == 13) {
          LoginScreen.loginIndex = 0;
          LoginScreen.username = "";
          LoginScreen.password = "";
          FileCacheRegistry.activeCount = 0;
          AuthInput.code = "";
          LoginScreen.trustDevice = true;
        } else {
          if (LoginScreen.currentField * -1195591689 == 0) {
            // In the username field, key 85 deletes the last character, keys 84 and 80 move focus
            // to the other field, and allowed characters are appended until the name has 320.
            if (InputState.keyCode * 366603825 == 85 && LoginScreen.username.length() > 0) {
              LoginScreen.username = LoginScreen.username.substring(0, LoginScreen.username.length() - 1);
            }
            if (InputState.keyCode * 366603825 == 84 || InputState.keyCode * 366603825 == 80) {
              LoginScreen.currentField = 1117862343;
            }
            if (validChar != 0 && LoginScreen.username.length() < 320) {
              LoginScreen.username = LoginScreen.username + ScriptVarEvaluator.charCode;
            }
            continue;
          }
          if (LoginScreen.currentField * -1195591689 == 1) {
            // In the other field, key 85 deletes, keys 84 and 80 move focus back, and key 84 also
            // submits with the same checks as the login button. Characters are appended until
            // there are 20.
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
              LoginScreen.loginMode = Bzip2Decoder.cache.entries.containsKey(
                                          Integer.valueOf(Widgets.hashUsername(LoginScreen.username, 1984378729)))
                                          ? LoginMode.REMEMBERED
                                          : LoginMode.UNTRUSTED;
              BitPacketBuffer.setGameState(20, (short) 2037);
              return;
            }
            if (validChar != 0 && LoginScreen.password.length() < 20) {
              LoginScreen.password = LoginScreen.password + ScriptVarEvaluator.charCode;
            }
          }
        }
      }
    } else if (LoginScreen.loginIndex * -1477553803 == 4) {
      // Page 4 is a code form with the same button positions as page 2.
      int leftButtonX = 302;
      int buttonY = 321;
      if (button == 1
          && clickX >= leftButtonX - 75
          && clickX <= leftButtonX + 75
          && clickY >= buttonY - 20
          && clickY <= buttonY + 20) {
        // The trimmed code must be exactly six characters. It is parsed as a decimal int into
        // FileCacheRegistry.activeCount, and then the input is cleared.
        AuthInput.code = AuthInput.code.trim();
        if (AuthInput.code.length() != 6) {
          WorldState.setResponse(Strings.badCodeLine1, Strings.badCodeLine2, Strings.badCodeLine3,
                                 -428862357);
          return;
        }
        FileCacheRegistry.activeCount = Integer.parseInt(AuthInput.code) * -337977371;
        AuthInput.code = "";
        // trustDevice chooses TRUSTED_CODE over CODE.
        LoginScreen.loginMode = LoginScreen.trustDevice ? LoginMode.TRUSTED_CODE : LoginMode.CODE;
        WorldState.setResponse(Strings.connectingLine1, Strings.connectingLine2,
                               Strings.connectingLine3, -1696848358);
        BitPacketBuffer.setGameState(20, (short) 2972);
        return;
      }
      // Clicking the box spanning 373..512 by 263..296 toggles trustDevice.
      if (button == 1 && clickX >= 373 && clickX <= 512 && clickY >= 263 && clickY <= 296) {
        LoginScreen.trustDevice = !LoginScreen.trustDevice;
      }
      // Clicking the link spanning 348..416 by 351..363 opens another browser page.
      if (button == 1 && clickX >= 348 && clickX <= 416 && clickY >= 351 && clickY <= 363) {
        Browser.openUrl(SceneUpdates.buildUrl("secure", true, (byte) -46)
                            + "m=totp-authenticator/disableTOTPRequest",
                        true, false, 1419543912);
      }
      int rightButtonX = 462;
      if (button == 1
          && clickX >= rightButtonX - 75
          && clickX <= 75 + rightButtonX
          && clickY >= buttonY - 20
          && clickY <= 20 + buttonY) {
        // Cancel on this page leaves trustDevice unchanged, unlike cancel on the form page.
        LoginScreen.loginIndex = 0;
        LoginScreen.username = "";
        LoginScreen.password = "";
        FileCacheRegistry.activeCount = 0;
        AuthInput.code = "";
      }
      while (FriendNotice.nextKeyEvent((byte) 8)) {
        int validChar = 0;
        // Only characters found in LoginScreen.codeChars are accepted, up to six.
        for (int index = 0; index < LoginScreen.codeChars.length(); index++) {
          if (ScriptVarEvaluator.charCode == LoginScreen.codeChars.charAt(index)) {
            validChar = 1;
            break;
          }
        }
        if (InputState.keyCode * 366603825 == 13) {
          LoginScreen.loginIndex = 0;
          LoginScreen.username = "";
          LoginScreen.password = "";
          FileCacheRegistry.activeCount = 0;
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
            FileCacheRegistry.activeCount = Integer.parseInt(AuthInput.code) * -337977371;
            AuthInput.code = "";
            LoginScreen.loginMode = LoginScreen.trustDevice ? LoginMode.TRUSTED_CODE : LoginMode.CODE;
            WorldState.setResponse(Strings.connectingLine1, Strings.connectingLine2,
                                   Strings.connectingLine3, 1827355808);
            BitPacketBuffer.setGameState(20, (short) 454);
            return;
          }
          if (validChar != 0 && AuthInput.code.length() < 6) {
            AuthInput.code = AuthInput.code + ScriptVarEvaluator.charCode;
          }
        }
      }
    }
  }

  /**
   * Advances the cache-server connection by one step per call. Four or more checksum failures
   * (ResourceCache.mark) end loading with js5crc. Four or more I/O errors end it with js5io while
   * gameState is 5 or lower; later, they only reset the error count and re-arm js5RetryDelay. The
   * socket is opened by a task polled through its status, and in later states the reply is read
   * only once bytes are waiting.
   */
  void connectToServer(int unused) {
    if (ResourceCache.mark * -577884433 >= 4) {
      reportError("js5crc", -1069939269);
      gameState = -1385016328;
      return;
    }
    if (ResourceCache.errorCount * 1835544103 >= 4) {
      if (gameState * -2035261693 <= 5) {
        reportError("js5io", -1342793925);
        gameState = -1385016328;
        return;
      }
      js5RetryDelay = -1445611112;
      ResourceCache.errorCount = -1034869563;
    }
    // Each call steps the delay and returns while the product plus one is still positive.
    if ((js5RetryDelay += 1973303515) * -384500563 + 1 > 0) {
      return;
    }
    try {
      // open the socket, send the handshake, wait for the reply, then hand the socket over
      if (loadPhase * -879161687 == 0) {
        // openSocket returns a task whose status is polled: 1 means connected and 2 means failed.
        Js5ConnectState.task = SpotAnimationType.pendingRequest.openSocket(EntityUpdater.tag, EntryList.counter * -1635227941,
                                                                  (byte) 1);
        loadPhase -= 2112129639;
      }
      if (loadPhase * -879161687 == 1) {
        if (Js5ConnectState.task.status == 2) {
          // Code -1 marks a failed socket open.
          handleConnectionError(-1, (byte) -33);
          return;
        }
        if (Js5ConnectState.task.status == 1) {
          loadPhase -= 2112129639;
        }
      }
      if (loadPhase * -879161687 == 2) {
        SoundSystem.js5Socket = new BufferedConnection((Socket) Js5ConnectState.task.result,
                                                       SpotAnimationType.pendingRequest);
        // The handshake is the byte 15 followed by the int 68, five bytes in all.
        PacketBuffer handshake = new PacketBuffer(5);
        handshake.writeByte(15, -1882898650);
        handshake.writeInt(68, 677770350);
        SoundSystem.js5Socket.write(handshake.buffer, 0, 5, -2106139793);
        loadPhase -= 2112129639;
        // Start time for the reply timeout checked in the next phase.
        ComponentHandler.js5ConnectTime = BufferedConnection.currentTime(-1979543160) * -1083264434713597167L;
      }
      if (loadPhase * -879161687 == 3) {
        // In states above 5, an empty socket is waited on until more than 30000 units of
        // currentTime pass, which gives code -2. In earlier states, or once bytes arrive, the
        // reply byte is read, and any non-zero reply becomes the error code.
        if (gameState * -2035261693 > 5 && SoundSystem.js5Socket.available((byte) 1) <= 0) {
          if (BufferedConnection.currentTime(-334871856)
                  - 477498433767302641L * ComponentHandler.js5ConnectTime
              > 30000L) {
            handleConnectionError(-2, (byte) 52);
            return;
          }
        } else {
          int response = SoundSystem.js5Socket.readByte((byte) 1);
          if (response != 0) {
            handleConnectionError(response, (byte) 86);
            return;
          }
          loadPhase -= 2112129639;
        }
      }
      if (loadPhase * -879161687 == 4) {
        // The socket goes to Js5Setup, flagged when gameState is above 20. Success also resets
        // js5ConnectAttempts.
        Js5Setup.setSocket(SoundSystem.js5Socket, gameState * -2035261693 > 20, 635510389);
        Js5ConnectState.task = null;
        SoundSystem.js5Socket = null;
        loadPhase = 0;
        js5ConnectAttempts = 0;
        return;
      }
    } catch (IOException exception) {
      // Any I/O failure during these steps is reported as code -3.
      handleConnectionError(-3, (byte) -98);
    }
  }

  /**
   * Chooses ports (43594 and 443 normally, world-based ports in development mode) and starts
   * EntryList.counter on the primary one; handleConnectionError later alternates between the two.
   * It then installs keyboard, mouse and wheel input on the main canvas, opens the disk cache over
   * Environment's data and master index files, loads preferences into Bzip2Decoder.cache and keeps
   * the system clipboard.
   */
  @Override
  protected final void setUp(int unused) {
    ArchiveLoader.primaryPort = 2020241687
                   * (developmentMode * 826953975 == 0 ? 43594 : worldNumber * 18564717 + 40000);
    secondaryPort = 939973551
                    * (developmentMode * 826953975 == 0 ? 443 : worldNumber * 18564717 + 50000);
    EntryList.counter = ArchiveLoader.primaryPort * -1812219099;
    ViewState.primaryDefault = Defaults.primary;
    Ports.secondaryDefault = Defaults.secondary;
    Environment.tertiaryDefault = Defaults.tertiary;
    ViewState.quaternaryDefault = Defaults.quaternary;
    MenuEntry.initialize(2128972547);
    Browser.setupInput(InputSampler.mainCanvas, -1571877657);
    MouseListenerInstaller.install(InputSampler.mainCanvas, 108033001);
    wheelHandler = ComponentHandlerFactory.create((byte) 42);
    if (wheelHandler != null) {
      wheelHandler.render(InputSampler.mainCanvas, (byte) 8);
    }
    ObjDefinition.sharedCache = new DiskCache(255, Environment.dataFile, Environment.masterIndexFile, 500000);
    Bzip2Decoder.cache = NpcRegistry.loadPreferences(1926251534);
    // The clipboard is used by the debug-copy key in doCycle.
    SpotAnimationType.clipboard = getToolkit().getSystemClipboard();
    GameConnection.register(this, Definitions.settings, (byte) 2);
    if (developmentMode * 826953975 != 0) {
      connected = true;
    }
  }

  @Override
  protected final void doCycle(byte unused) {
    // Steps every tick, even on ticks that return early.
    loopTick -= 630872273;
    readPackets(518127113);
    DiskCache.flushQueue((byte) -47);
    try {
      // Fades the music out. While musicState reads 1, the volume drops by fadeStep each tick, not
      // below 0. Once silent or stopped, the player is reset, and musicState's next value depends
      // on whether nextTrack is waiting.
      if (SoundSystem.musicState * -618408037 == 1) {
        int currentVolume = SoundSystem.midiPlayer.getMasterVolume(-1985905888);
        if (currentVolume > 0 && SoundSystem.midiPlayer.isPlaying(1957747226)) {
          int volume = currentVolume - SoundSystem.fadeStep * 1376948465;
          if (volume < 0) {
            volume = 0;
          }
          SoundSystem.midiPlayer.setMasterVolume(volume, (byte) -92);
        } else {
          SoundSystem.midiPlayer.reset(1448483379);
          SoundSystem.midiPlayer.clearSounds(903656570);
          if (SoundSystem.nextTrack != null) {
            SoundSystem.musicState = -432837338;
          } else {
            SoundSystem.musicState = 0;
          }
          SoundSystem.currentTrack = null;
          MusicState.currentSong = null;
        }
      }
      SoundSystem.playQueuedTrack(0);
    } catch (Exception exception) {
      exception.printStackTrace();
      SoundSystem.midiPlayer.reset(553477704);
      SoundSystem.musicState = 0;
      SoundSystem.currentTrack = null;
      MusicState.currentSong = null;
      SoundSystem.nextTrack = null;
    }
    LoginMode.keepAlive((byte) 0);
    // Key events arrive from listener threads, so the whole copy runs under Input.lock.
    synchronized (Input.lock) {
      KeyboardInput.idleTicks -= 765903013;
      KeyboardInput.previousCharWrite = KeyboardInput.charWrite * -1113536183;
      KeyboardInput.pressedCount = 0;
      // A negative write index means reset: all 112 key states are cleared, and the write index is
      // moved back to the read position, dropping queued events.
      if (KeyboardInput.eventWriteIndex * -1305153055 < 0) {
        for (int key = 0; key < 112; key++) {
          Input.keyPressed[key] = false;
        }
        KeyboardInput.eventWriteIndex = KeyboardInput.eventReadIndex * -1114941301;
      } else {
        // a negative event is a key release stored as ~keyCode
        while (KeyboardInput.eventReadIndex * 1745857835 != KeyboardInput.eventWriteIndex * -1305153055) {
          int keyEvent = KeyboardInput.events[KeyboardInput.eventReadIndex * 1745857835];
          // The event ring holds 128 entries; the index wraps with & 0x7f.
          KeyboardInput.eventReadIndex = (1 + KeyboardInput.eventReadIndex * 1745857835 & 0x7f) * 427534723;
          if (keyEvent < 0) {
            Input.keyPressed[~keyEvent] = false;
            continue;
          }
          // A key counts as newly pressed only on its first down event, and pressedKeys always
          // keeps one slot spare.
          if (!Input.keyPressed[keyEvent]
              && KeyboardInput.pressedCount * -1797716581 < KeyboardInput.pressedKeys.length - 1) {
            KeyboardInput.pressedKeys[(KeyboardInput.pressedCount += 635820179) * -1797716581 - 1] = keyEvent;
          }
          Input.keyPressed[keyEvent] = true;
        }
      }
      KeyboardInput.charWrite = KeyboardInput.pendingCharWrite * 450246443;
    }
    // Pending mouse values are copied under the lock so the whole tick sees one consistent
    // snapshot. Clearing pendingButtonState means a click is seen on only one tick.
    synchronized (mouse.lock) {
      mouse.heldButton = mouse.pendingHeldButton * 5999659;
      mouse.currentX = mouse.pendingCurrentX * -1440680305;
      mouse.currentY = mouse.pendingCurrentY * -346207279;
      mouse.buttonState = mouse.pendingButtonState * -1272231365;
      mouse.mouseX = mouse.pendingMouseX * -54452863;
      mouse.mouseY = mouse.pendingMouseY * -233243579;
      mouse.clickTime = -7695544374699788231L * mouse.pendingClickTime;
      mouse.pendingButtonState = 0;
    }
    if (wheelHandler != null) {
      wheelRotation = wheelHandler.getIndex(2073027408) * -1427948629;
    }
    // In state 0 the 32 frame-time and cycle-time entries are zeroed on every tick.
    if (gameState * -2035261693 == 0) {
      GameLoader.advanceLoadState((byte) -1);
      MenuEntry.cachedFont.resetTimer(1736368644);
      for (int index = 0; index < 32; index++) {
        frameTimes[index] = 0L;
      }
      for (int index = 0; index < 32; index++) {
        cycleTimes[index] = 0L;
      }
      Stats.counter = 0;
    } else if (gameState * -2035261693 == 5) {
      processLoginScreen(this, 2067332179);
      GameLoader.advanceLoadState((byte) -1);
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
          // EntityUpdater.pathX and GroundTile.landscapeIds give each region's file id, or -1 when
          // the region has none.
          if (EntityUpdater.pathX[region] != -1 && null == RegionData.terrain[region]) {
            RegionData.terrain[region] = RegionState.mapArchive.getFile(EntityUpdater.pathX[region], 0, -2115639436);
            if (null == RegionData.terrain[region]) {
              allLoaded = 0;
              terrainRemaining -= 556571687;
            }
          }
          if (GroundTile.landscapeIds[region] != -1 && null == GameUtils2.landscapeData[region]) {
            // Landscape files are fetched with TileInterpolator.pixelTable[region] as an extra
            // argument.
            GameUtils2.landscapeData[region] = RegionState.mapArchive.getFileData(GroundTile.landscapeIds[region], 0,
                                                                             TileInterpolator.pixelTable[region], (byte) 85);
            if (GameUtils2.landscapeData[region] == null) {
              allLoaded = 0;
              terrainRemaining -= 556571687;
            }
          }
        }
        if (allLoaded == 0) {
          loadingStage = -229117955;
        } else {
          objectsRemaining = 0;
          boolean objectsReady = true;
          for (int region = 0; region < RegionData.terrain.length; region++) {
            byte[] data = GameUtils2.landscapeData[region];
            if (null != data) {
              // Region ids pack x << 8 | y in units of 64 tiles. For region 0x3232 with
              // TerrainSmoother.baseX reading 3168, the scene x is 50 * 64 - 3168 = 32.
              int regionX = (ObjectModelLoader.scratchBuffer[region] >> 8) * 64 - TerrainSmoother.baseX * -1730369117;
              int regionY = (ObjectModelLoader.scratchBuffer[region] & 0xff) * 64 - Actor.baseY * 1423972157;
              if (dynamicRegion) {
                regionX = 10;
                regionY = 10;
              }
              // Every landscape must report valid locations before building. Otherwise
              // loadingStage changes, the tick ends and the check runs again next tick.
              objectsReady &= DynamicObject.checkLocationsValid(data, regionX, regionY, 1613347893);
            }
          }
          if (!objectsReady) {
            loadingStage = -458235910;
          } else {
            // The 100% text is drawn only if a loading stage was being shown.
            if (loadingStage * -1247746731 != 0) {
              Display.drawLoadingText(new StringBuilder().append(Strings.loading).append(TextUtil.separator)
                                          .append(TextUtil.lineBreak).append(100).append("%")
                                          .append(TextUtil.closing).toString(),
                                      true, 1872399259);
            }
            LoginMode.keepAlive((byte) 0);
            SceneBuilder.resetRegion((byte) 42);
            LoginMode.keepAlive((byte) 0);
            DataHolder.streamHolder.clear();
            LoginMode.keepAlive((byte) 0);
            System.gc();
            // Collision data and tile settings for all four planes are wiped before any region
            // writes into them.
            for (int plane = 0; plane < 4; plane++) {
              client.collisionMaps[plane].clearAll(632258915);
            }
            for (int plane = 0; plane < 4; plane++) {
              for (int x = 0; x < 104; x++) {
                for (int y = 0; y < 104; y++) {
                  CollisionMaps.tileSettings[plane][x][y] = 0;
                }
              }
            }
            LoginMode.keepAlive((byte) 0);
            AudioEngine.clearCaches((byte) 14);
            int length = RegionData.terrain.length;
            // Each ambient sound returns its owner and sound to CacheIndexTable.pool before the
            // cache is cleared.
            for (AmbientSound sound = (AmbientSound) AmbientSound.cache.getFirstCursor(); sound != null;
                 sound = (AmbientSound) AmbientSound.cache.nextCursor()) {
              if (null != sound.owner) {
                CacheIndexTable.pool.release(sound.owner);
                sound.owner = null;
              }
              if (sound.sound != null) {
                CacheIndexTable.pool.release(sound.sound);
                sound.sound = null;
              }
            }
            AmbientSound.cache.clear();
            Environment.showLoading(true, (byte) -55);
            // Whole regions are loaded in three passes: terrain, clearing regions that have no
            // terrain, then locations.
            if (!dynamicRegion) {
              for (int region = 0; region < length; region++) {
                int regionX = (ObjectModelLoader.scratchBuffer[region] >> 8) * 64 - TerrainSmoother.baseX * -1730369117;
                int regionY = (ObjectModelLoader.scratchBuffer[region] & 0xff) * 64 - Actor.baseY * 1423972157;
                byte[] data = RegionData.terrain[region];
                if (data != null) {
                  LoginMode.keepAlive((byte) 0);
                  ObjDefinition.loadRegionFlags(data, regionX, regionY, GameParams.centerX * 1486938024 - 48,
                                             AudioMixer.activeChannel * -1880415016 - 48, client.collisionMaps, -643478662);
                }
              }
              for (int region = 0; region < length; region++) {
                int regionX = (ObjectModelLoader.scratchBuffer[region] >> 8) * 64 - TerrainSmoother.baseX * -1730369117;
                int regionY = (ObjectModelLoader.scratchBuffer[region] & 0xff) * 64 - Actor.baseY * 1423972157;
                // A region without terrain has its 64x64 tile flags cleared, but only while
                // AudioMixer.activeChannel, read as here, is below 800.
                if (null == RegionData.terrain[region] && AudioMixer.activeChannel * -771922789 < 800) {
                  LoginMode.keepAlive((byte) 0);
                  SceneClickHandler.clearTileFlags(regionX, regionY, 64, 64, (byte) 3);
                }
              }
              Environment.showLoading(true, (byte) -56);
              for (int region = 0; region < length; region++) {
                byte[] data = GameUtils2.landscapeData[region];
                if (data != null) {
                  int regionX = (ObjectModelLoader.scratchBuffer[region] >> 8) * 64 - TerrainSmoother.baseX * -1730369117;
                  int regionY = (ObjectModelLoader.scratchBuffer[region] & 0xff) * 64 - Actor.baseY * 1423972157;
                  LoginMode.keepAlive((byte) 0);
                  Scene scene = DataHolder.streamHolder;
                  CollisionMap[] maps = client.collisionMaps;
                  PacketBuffer buffer = new PacketBuffer(data);
                  // Locations are stored as smart-encoded id deltas starting from -1, so a first
                  // delta of 1 means id 0. Each id is followed by position deltas ending at 0.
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
                      // Positions are stored plus one so that 0 can end the list, and pack plane
                      // << 12 | x << 6 | y. For example, 4161 = 4096 + 64 + 1 is plane 1, x 1, y
                      // 1.
                      position += positionDelta - 1;
                      int localY = position & 0x3f;
                      int localX = position >> 6 & 0x3f;
                      int objectPlane = position >> 12;
                      // The attribute byte holds the shape in its high six bits and the
                      // orientation in its low two, so 43 gives shape 10 and orientation 3.
                      int attributes = buffer.readUnsignedByte(-722392609);
                      int type = attributes >> 2;
                      int orientation = attributes & 3;
                      int sceneX = regionX + localX;
                      int sceneY = regionY + localY;
                      // Tiles on the scene border, coordinates 0 and 103, are skipped.
                      if (sceneX > 0 && sceneY > 0 && sceneX < 103 && sceneY < 103) {
                        int collisionPlane = objectPlane;
                        // Where plane 1 has bit 2 set, the location collides on the plane below; a
                        // plane 0 location there gets no collision map.
                        if ((CollisionMaps.tileSettings[1][sceneX][sceneY] & 2) == 2) {
                          collisionPlane--;
                        }
                        CollisionMap collisionMap = null;
                        if (collisionPlane >= 0) {
                          collisionMap = maps[collisionPlane];
                        }
                        LocationKind.addLocation(objectPlane, sceneX, sceneY, objectId, orientation, type, scene,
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
                    int chunk = regionChunks[plane][chunkX][chunkY];
                    if (chunk != -1) {
                      // The descriptor fields are unpacked as described at regionChunks. regionId
                      // rebuilds the x << 8 | y id of the template region holding the source
                      // chunk: source chunk (402, 403) lies in region (50, 50), at tile offset
                      // (16, 24).
                      int sourcePlane = chunk >> 24 & 3;
                      int rotation = chunk >> 1 & 3;
                      int sourceX = chunk >> 14 & 0x3ff;
                      int sourceY = chunk >> 3 & 0x7ff;
                      int regionId = sourceY / 8 + (sourceX / 8 << 8);
                      for (int region = 0; region < ObjectModelLoader.scratchBuffer.length; region++) {
                        if (ObjectModelLoader.scratchBuffer[region] == regionId && RegionData.terrain[region] != null) {
                          byte[] data = RegionData.terrain[region];
                          int baseX = chunkX * 8;
                          int baseY = chunkY * 8;
                          int offsetX = (sourceX & 7) * 8;
                          int offsetY = (sourceY & 7) * 8;
                          CollisionMap[] maps = client.collisionMaps;
                          for (int dx = 0; dx < 8; dx++) {
                            for (int dy = 0; dy < 8; dy++) {
                              if (baseX + dx > 0 && dx + baseX < 103 && dy + baseY > 0 && dy + baseY < 103) {
                                // Bit 24 of the collision flags is cleared across the chunk's
                                // interior tiles first.
                                maps[plane].flags[dx + baseX][baseY + dy] &= 0xfeffffff;
                              }
                            }
                          }
                          // The terrain stream is read in order, so every tile of all four planes
                          // is decoded. Tiles outside the source chunk are passed plane 0 and
                          // position -1, -1.
                          PacketBuffer buffer = new PacketBuffer(data);
                          for (int tilePlane = 0; tilePlane < 4; tilePlane++) {
                            for (int tileX = 0; tileX < 64; tileX++) {
                              for (int tileY = 0; tileY < 64; tileY++) {
                                if (tilePlane == sourcePlane && tileX >= offsetX && tileX < offsetX + 8
                                    && tileY >= offsetY && tileY < 8 + offsetY) {
                                  // Tiles of the source chunk are written to their rotated
                                  // position in the target chunk.
                                  ClanMember.decodeTile(buffer, plane,
                                      baseX + TileRotation.rotateX(tileX & 7, tileY & 7, rotation, -341339771),
                                      baseY + ClanMember.rotateTileIndex(tileX & 7, tileY & 7, rotation, 650521656),
                                      0, 0, rotation, 548740110);
                                } else {
                                  ClanMember.decodeTile(buffer, 0, -1, -1, 0, 0, 0, 809761810);
                                }
                              }
                            }
                          }
                          found = 1;
                          break;
                        }
                      }
                    }
                    // A chunk with no descriptor, or whose template region is not loaded, is reset
                    // through AudioMixer.resetChunkTiles.
                    if (found == 0) {
                      AudioMixer.resetChunkTiles(plane, chunkX * 8, chunkY * 8, 1948333527);
                    }
                  }
                }
              }
              for (int chunkX = 0; chunkX < 13; chunkX++) {
                for (int chunkY = 0; chunkY < 13; chunkY++) {
                  // Empty plane 0 chunks also have their 8x8 tile flags cleared.
                  if (regionChunks[0][chunkX][chunkY] == -1) {
                    SceneClickHandler.clearTileFlags(chunkX * 8, chunkY * 8, 8, 8, (byte) 3);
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
                      for (int region = 0; region < ObjectModelLoader.scratchBuffer.length; region++) {
                        if (regionId == ObjectModelLoader.scratchBuffer[region] && null != GameUtils2.landscapeData[region]) {
                          byte[] data = GameUtils2.landscapeData[region];
                          int baseX = chunkX * 8;
                          int baseY = chunkY * 8;
                          int offsetX = (sourceX & 7) * 8;
                          int offsetY = (sourceY & 7) * 8;
                          Scene scene = DataHolder.streamHolder;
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
                              // Only locations on the source plane and inside the source chunk are
                              // placed.
                              if (objectPlane == sourcePlane && localX >= offsetX && localX < offsetX + 8
                                  && localY >= offsetY && localY < offsetY + 8) {
                                ObjectType definition = ObjectDefinition.getObjectType(objectId, (byte) -16);
                                int tileBaseX = baseX;
                                int chunkLocalX = localX & 7;
                                int chunkLocalY = localY & 7;
                                int chunkRotation = rotation;
                                // The values used as the location's x and y size come from
                                // definition.ambient and definition.brightness; odd orientations
                                // swap them.
                                int sizeX = definition.ambient * 1984187635;
                                int sizeY = definition.brightness * 1545941091;
                                if ((orientation & 1) == 1) {
                                  int swap = sizeX;
                                  sizeX = sizeY;
                                  sizeY = swap;
                                }
                                // rotatedX and rotatedY turn the chunk-local tile by the chunk's
                                // rotation, shifted so a larger location still fits. For tile (2,
                                // 5) of size 1 by 1, rotation 1 gives (5, 5) and rotation 2 gives
                                // (5, 2). With size 2 by 1 and rotation 2, x becomes 7 - 2 - 1 =
                                // 4.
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
                                int sizeX2 = definition.ambient * 1984187635;
                                int sizeY2 = definition.brightness * 1545941091;
                                if ((orientation & 1) == 1) {
                                  int swap = sizeX2;
                                  sizeX2 = sizeY2;
                                  sizeY2 = swap;
                                }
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
                                  if ((CollisionMaps.tileSettings[1][sceneX][sceneY] & 2) == 2) {
                                    collisionPlane--;
                                  }
                                  CollisionMap collisionMap = null;
                                  if (collisionPlane >= 0) {
                                    collisionMap = maps[collisionPlane];
                                  }
                                  // The placed orientation includes the chunk rotation: rotation 1
                                  // on orientation 3 gives 0.
                                  LocationKind.addLocation(plane, sceneX, sceneY, objectId, rotation + orientation & 3,
                                                      type, scene, collisionMap, 708847121);
                                }
                              }
                            }
                          }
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
            SceneBuilder.buildScene(DataHolder.streamHolder, client.collisionMaps, 1606087018);
            Environment.showLoading(true, (byte) -2);
            int lowestPlane = CollisionMaps.minPlane * -346036517;
            if (lowestPlane > SceneLevel.currentPlane * 1140350779) {
              lowestPlane = SceneLevel.currentPlane * 1140350779;
            }
            if (lowestPlane < SceneLevel.currentPlane * 1140350779 - 1) {
              int belowCurrent = SceneLevel.currentPlane * 1140350779 - 1;
            }
            // Only with renderAllPlanes does the lowest scene plane come from
            // CollisionMaps.minPlane; otherwise it is 0.
            if (renderAllPlanes) {
              DataHolder.streamHolder.setMinPlane(CollisionMaps.minPlane * -346036517);
            } else {
              DataHolder.streamHolder.setMinPlane(0);
            }
            // pickTileAction runs once for every one of the 104 by 104 tiles.
            for (int x = 0; x < 104; x++) {
              for (int y = 0; y < 104; y++) {
                GameUtil.pickTileAction(x, y, (byte) -116);
              }
            }
            LoginMode.keepAlive((byte) 0);
            // Entries in spawnedObjects whose serverSeed reads -1 get idleTicks reset and are
            // resolved again; every other entry is unlinked.
            for (Mob object = (Mob) spawnedObjects.getFirstCursor(); null != object;
                 object = (Mob) spawnedObjects.nextCursor()) {
              if (object.serverSeed * 1103659909 == -1) {
                object.idleTicks = 0;
                BufferPool.resolveTarget(object, -397290375);
              } else {
                object.unlink();
              }
            }
            ObjectType.modelCache.clear();
            // Opcode 177 with an int is queued only when SceneBuilder.integrityToken is set.
            if (null != SceneBuilder.integrityToken) {
              outBuffer.writeOpcode(177, -716941601);
              outBuffer.writeInt(1057001181, -1233429956);
            }
            if (!dynamicRegion) {
              // For whole regions, the cached m and l files in the ring just outside the range
              // around the centre are dropped from RegionState.mapArchive. With a centre reading
              // 400, the kept range is 49..50, and the files for 48 and 51 in each direction are
              // cleared.
              int minRegionX = (GameParams.centerX * -1424745483 - 6) / 8;
              int maxRegionX = (GameParams.centerX * -1424745483 + 6) / 8;
              int minRegionY = (AudioMixer.activeChannel * -771922789 - 6) / 8;
              int maxRegionY = (6 + AudioMixer.activeChannel * -771922789) / 8;
              for (int regionX = minRegionX - 1; regionX <= 1 + maxRegionX; regionX++) {
                for (int regionY = minRegionY - 1; regionY <= 1 + maxRegionY; regionY++) {
                  if (regionX < minRegionX || regionX > maxRegionX || regionY < minRegionY
                      || regionY > maxRegionY) {
                    RegionState.mapArchive.clearByName("m" + regionX + "_" + regionY, -481968260);
                    RegionState.mapArchive.clearByName("l" + regionX + "_" + regionY, -481968260);
                  }
                }
              }
            }
            // The state becomes 30 and opcode 93 is queued once the scene is built.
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
    // State 30 runs the game itself.
    if (gameState * -2035261693 == 30) {
      if (loginStep * -1855574583 > 1) {
        loginStep -= 735018105;
      }
      if (logoutCooldown * 2103511183 > 0) {
        logoutCooldown -= 1061099119;
      }
      if (pendingDisconnect) {
        pendingDisconnect = false;
        Network.dropConnection(-477299643);
        return;
      }
      // While the menu is closed, it is reset to its cancel entry with opcode 1006 at the start of
      // each tick.
      if (!menuOpen) {
        menuOptions[0] = Strings.cancel;
        menuTargets[0] = "";
        menuOpcodes[0] = 1006;
        menuCount = 1187085307;
      }
      // At most 100 server packets are handled per tick; the loop stops early once
      // Mob.processPacket returns false.
      for (int packet = 0; packet < 100 && Mob.processPacket(1012267928); packet++) {}
      // Packet handling can change gameState, so it is checked again before any output.
      if (gameState * -2035261693 == 30) {
        // Each pending reflection check is answered as opcode 103. Its one-byte length is written
        // after ReflectionWriter fills the body.
        while (ReflectionChecks.hasPending(2005036691)) {
          outBuffer.writeOpcode(103, -716941601);
          outBuffer.writeByte(0, -1708569907);
          int start = outBuffer.position * 1226433795;
          ReflectionWriter.write(outBuffer, 1813840266);
          outBuffer.writeLengthByte(outBuffer.position * 1226433795 - start, 36074985);
        }
        // The recorder's arrays are shared with another thread, so its lock is held while samples
        // are encoded and removed.
        synchronized (MouseRecorder.instance.lock) {
          if (drawEnabled) {
            // Samples are sent when a button was pressed or when 40 have collected. Encoding stops
            // once about 240 bytes are written, and the rest wait for a later packet.
            if (mouse.buttonState * -1857991969 != 0 || MouseRecorder.instance.count * 889428857 >= 40) {
              outBuffer.writeOpcode(134, -716941601);
              outBuffer.writeByte(0, -1894097497);
              int start = outBuffer.position * 1226433795;
              int written = 0;
              for (int sample = 0;
                   sample < MouseRecorder.instance.count * 889428857 && outBuffer.position * 1226433795 - start < 240;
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
                // Positions are clamped to 765 by 503 and packed as x + y * 765. A missing sample
                // (-1, -1) is sent as 524287, which has all 19 low bits set.
                int packed = x + y * 765;
                if (MouseRecorder.instance.ys[sample] == -1 && MouseRecorder.instance.xs[sample] == -1) {
                  x = -1;
                  y = -1;
                  packed = 524287;
                }
                // A repeat of the recorded point only raises the idle count.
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
                    // The two-byte record is idle << 12 | (dx + 32) << 6 | (dy + 32). For example,
                    // idle 2, dx -3 and dy 5 give 8192 + 29 * 64 + 37 = 10085.
                    deltaX += 32;
                    deltaY += 32;
                    outBuffer.writeShort(deltaY + ((deltaX << 6) + (recorderIdleCount * 1449961915 << 12)),
                                         -223156484);
                    recorderIdleCount = 0;
                  } else if (recorderIdleCount * 1449961915 < 8) {
                    // The three-byte record sets bit 23, puts the idle count from bit 19, and
                    // holds the packed position below.
                    outBuffer.writeMedium(packed + ((recorderIdleCount * 1449961915 << 19) + 8388608), 431788775);
                    recorderIdleCount = 0;
                  } else {
                    // Idle counts of 8 or more use four bytes: the count from bit 19 plus the
                    // packed position, offset by -1073741824.
                    outBuffer.writeInt((recorderIdleCount * 1449961915 << 19) - 1073741824 + packed, -2101405239);
                    recorderIdleCount = 0;
                  }
                }
              }
              outBuffer.writeLengthByte(outBuffer.position * 1226433795 - start, 1366715992);
              // Samples not yet sent are moved to the front for the next packet.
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
            MouseRecorder.instance.count = 0;
          }
        }
        // A press of button 1 or 2, or of button 4 when it is not reserved for dragging, sends
        // opcode 165. It packs the gap since the previous click divided by 50 (capped at 4095)
        // from bit 20, the right-button flag at bit 19, and the position below. The largest
        // position, 502 * 765 + 764 = 384794, fits in 19 bits.
        if (mouse.buttonState * -1857991969 == 1
            || !GameCanvas.mouseDragging && mouse.buttonState * -1857991969 == 4
            || mouse.buttonState * -1857991969 == 2) {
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
          int position = y * 765 + x;
          int rightClick = 0;
          if (mouse.buttonState * -1857991969 == 2) {
            rightClick = 1;
          }
          int delay = (int) elapsed;
          outBuffer.writeOpcode(165, -716941601);
          outBuffer.writeInt(position + ((rightClick << 19) + (delay << 20)), 1816078547);
        }
        // Opcode 130 lists the keys newly pressed this tick, each with a three-byte time gap
        // capped at 16777215. lastKeyTime becomes now after the first key, so later keys in the
        // same packet carry a gap of 0.
        if (KeyboardInput.pressedCount * -1797716581 > 0) {
          outBuffer.writeOpcode(130, -716941601);
          outBuffer.writeShort(0, -223156484);
          int start = outBuffer.position * 1226433795;
          long now = BufferedConnection.currentTime(-1823873378);
          for (int key = 0; key < KeyboardInput.pressedCount * -1797716581; key++) {
            long sinceLast = now - lastKeyTime * 6319133898861534549L;
            if (sinceLast > 16777215L) {
              sinceLast = 16777215L;
            }
            lastKeyTime = -3297773832683669507L * now;
            outBuffer.writeMediumMixed((int) sinceLast, 1860943181);
            outBuffer.writeByte(KeyboardInput.pressedKeys[key], -1445917423);
          }
          // The length short, written as 0 above, is filled in here.
          outBuffer.writeShortAt(outBuffer.position * 1226433795 - start, 1758793517);
        }
        // cameraPacketDelay is stepped each tick while it reads positive.
        if (cameraPacketDelay * 951877705 > 0) {
          cameraPacketDelay += 640716295;
        }
        // Keys 96 to 99 mark the camera as moved. Opcode 73 then sends yaw and pitch and re-arms
        // cameraPacketDelay.
        if (Input.keyPressed[96] || Input.keyPressed[97] || Input.keyPressed[98]
            || Input.keyPressed[99]) {
          cameraMoved = true;
        }
        if (cameraMoved && cameraPacketDelay * 951877705 <= 0) {
          cameraPacketDelay = 70575988;
          cameraMoved = false;
          outBuffer.writeOpcode(73, -716941601);
          outBuffer.writeShortAdd(cameraYaw * -1898854141, 2126098309);
          outBuffer.writeShortLE(cameraPitch * -800870367, (byte) -69);
        }
        // Focus changes are reported as opcode 178, with 1 for gained and 0 for lost.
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
          if (networkIdleCycles * 1123360551 > 750) {
            Network.dropConnection(-1035512570);
            return;
          }
          // Index -1 stands for slot 2047, which is updated before the players in playerIndices.
          for (int index = -1; index < playerCount * -287123121; index++) {
            int playerIndex;
            if (index == -1) {
              playerIndex = 2047;
            } else {
              playerIndex = playerIndices[index];
            }
            Player player = players[playerIndex];
            if (player != null) {
              EntityUpdater.updateMovement(player, 1, 1423685615);
            }
          }
          MapState.updateNpcs(-250457165);
          Widgets.tick(2146090300);
          drawCycles += 1934159851;
          // The click cross is cleared once clickCrossTimer reaches 400.
          if (clickCrossState * 162627095 != 0) {
            clickCrossTimer -= 1652400436;
            if (clickCrossTimer * 1483058535 >= 400) {
              clickCrossState = 0;
            }
          }
          // A fading widget is released 15 ticks after it was set.
          if (ClientCanvas.fadingWidget != null) {
            clickedWidgetTimer += 2122084577;
            if (clickedWidgetTimer * -1033055455 >= 15) {
              Widgets.invalidate(ClientCanvas.fadingWidget, 2142153261);
              ClientCanvas.fadingWidget = null;
            }
          }
          // The hovered and tooltip widgets are cleared and found again while the interface is
          // processed; the previous ones are kept so any that changed can be redrawn.
          Widget2 previousHovered = Mob.defaultWidget;
          Widget2 previousTooltip = Player.tooltipWidget;
          Mob.defaultWidget = null;
          Player.tooltipWidget = null;
          clickedWidget = null;
          widgetDragging = false;
          widgetClicked = false;
          typedCount = 0;
          // Typed keys are buffered for widgets, at most 128 per tick.
          while (FriendNotice.nextKeyEvent((byte) 8) && typedCount * 1439859471 < 128) {
            // The debug copy key combination is consumed here and never reaches typedChars.
            if (rights * -923297739 >= 2 && Input.keyPressed[82] && InputState.keyCode * 366603825 == 66) {
              String debugText = "";
              for (DebugEntry entry : (Iterable<DebugEntry>) GroundItems.debugEntries) {
                debugText = debugText + entry.key + ':' + entry.value + '\n';
              }
              SpotAnimationType.clipboard.setContents(new StringSelection(debugText), null);
              continue;
            }
            typedKeyCodes[typedCount * 1439859471] = InputState.keyCode * 366603825;
            typedChars[typedCount * 1439859471] = ScriptVarEvaluator.charCode;
            typedCount -= 439743505;
          }
          // The root interface is processed over the full 765 by 503 canvas.
          TextUtil.processInterface(rootInterface * 1608221747, 0, 0, 765, 503, 0, 0, -1763130180);
          interfaceCycle -= 990183241;
          while (true) {
            // A child widget's event is dropped when the widget no longer sits at its childIndex
            // in its parent's children, so events for removed children do nothing.
            ScriptEvent event = (ScriptEvent) priorityScriptEvents.removeFirst();
            if (null == event) {
              break;
            }
            Widget2 widget = event.target;
            if (widget.childIndex * 511459105 >= 0) {
              Widget2 parent = WorldUtil.lookupCacheEntry(widget.parentId * -405752785, (byte) -1);
              if (null == parent || parent.children == null
                  || widget.childIndex * 511459105 >= parent.children.length
                  || widget != parent.children[widget.childIndex * 511459105]) {
                continue;
              }
            }
            GameCanvas.dispatchEvent(event, 1963555920);
          }
          while (true) {
            // The normal queue applies the same check to each event's widget.
            ScriptEvent event = (ScriptEvent) client.eventQueue.removeFirst();
            if (event == null) {
              break;
            }
            Widget2 widget = event.target;
            if (widget.childIndex * 511459105 >= 0) {
              Widget2 parent = WorldUtil.lookupCacheEntry(widget.parentId * -405752785, (byte) -1);
              if (parent == null || parent.children == null
                  || widget.childIndex * 511459105 >= parent.children.length
                  || widget != parent.children[widget.childIndex * 511459105]) {
                continue;
              }
            }
            GameCanvas.dispatchEvent(event, 1963555920);
          }
          while (true) {
            // The late queue is drained last, with the same check.
            ScriptEvent event = (ScriptEvent) lateScriptEvents.removeFirst();
            if (null == event) {
              break;
            }
            Widget2 widget = event.target;
            if (widget.childIndex * 511459105 >= 0) {
              Widget2 parent = WorldUtil.lookupCacheEntry(widget.parentId * -405752785, (byte) -1);
              if (null == parent || parent.children == null
                  || widget.childIndex * 511459105 >= parent.children.length
                  || widget != parent.children[widget.childIndex * 511459105]) {
                continue;
              }
            }
            GameCanvas.dispatchEvent(event, 1963555920);
          }
          RegionFiles.updateWidgets(1635934761);
          // The labeled block lets a newly started item drag skip the rest of click handling.
          menuHandling: {
            // Menu clicks are ignored while a widget or component drag is active.
            if (null == ClientGlobals.draggedWidget && null == draggedComponent) {
              int button = mouse.buttonState * -1857991969;
              if (menuOpen) {
                // With the menu open and no click, moving more than 10 pixels outside its box
                // closes it.
                if (button != 1 && (GameCanvas.mouseDragging || button != 4)) {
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
                // Rows are laid out bottom up at rowY = menuY + 31 + (menuCount - 1 - option) *
                // 15; with three entries, option 2 is at menuY + 31 and option 0 at menuY + 61. A
                // click between rowY - 13 and rowY + 3 selects a row, and any click closes the
                // menu.
                if (button == 1 || !GameCanvas.mouseDragging && button == 4) {
                  int menuX = ComponentHandler.menuX * 1828771929;
                  int menuY = MenuLayout.menuY * -1589416691;
                  int menuWidth = Js5Request.menuWidth * -659962767;
                  int clickX = mouse.mouseX * 762972095;
                  int clickY = mouse.mouseY * -1833824585;
                  int selected = -1;
                  for (int option = 0; option < menuCount * -2141825229; option++) {
                    int rowY = (menuCount * -2141825229 - 1 - option) * 15 + (menuY + 31);
                    if (clickX > menuX && clickX < menuX + menuWidth && clickY > rowY - 13 && clickY < 3 + rowY) {
                      selected = option;
                    }
                  }
                  if (selected != -1 && selected >= 0) {
                    MenuActionHandler.handleMenuAction(menuArguments0[selected], menuArguments1[selected], menuOpcodes[selected],
                                    menuIdentifiers[selected], menuOptions[selected], menuTargets[selected],
                                    mouse.mouseX * 762972095, mouse.mouseY * -1833824585, (short) 5017);
                  }
                  menuOpen = false;
                  GameUi.closeMenu(ComponentHandler.menuX * 1828771929, MenuLayout.menuY * -1589416691,
                                   Js5Request.menuWidth * -659962767, LoadingScreen.menuHeight * -39793823,
                                   (byte) 57);
                }
              } else {
                // A left click with the menu closed runs the last entry, the default. Item opcodes
                // 33 to 43 and 1005 on a widget that allows dragging or swapping start a drag
                // instead, and the entry is saved in WorldState.lastMenuEntry.
                if ((button == 1 || !GameCanvas.mouseDragging && button == 4) && menuCount * -2141825229 > 0) {
                  int opcode = menuOpcodes[menuCount * -2141825229 - 1];
                  if (opcode == 39 || opcode == 40 || opcode == 41 || opcode == 42 || opcode == 43 || opcode == 33
                      || opcode == 34 || opcode == 35 || opcode == 36 || opcode == 37 || opcode == 38
                      || opcode == 1005) {
                    int slot = menuArguments0[menuCount * -2141825229 - 1];
                    int widgetId = menuArguments1[menuCount * -2141825229 - 1];
                    Widget2 widget = WorldUtil.lookupCacheEntry(widgetId, (byte) -1);
                    if (Widgets.isDragTarget(KeyMapper.getCombatLevel(widget, -1939758683), 563685593)
                        || WidgetFlags.isSwapMode(KeyMapper.getCombatLevel(widget, 613995596), 1576625281)) {
                      // A previous press that never became a drag first fires its default action
                      // at its own start point.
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
                      ClientGlobals.draggedWidget = WorldUtil.lookupCacheEntry(widgetId, (byte) -1);
                      dragSourceSlot = slot * 696827643;
                      dragStartX = mouse.mouseX * -1748998293;
                      dragStartY = mouse.mouseY * -1969857857;
                      if (menuCount * -2141825229 > 0) {
                        int last = menuCount * -2141825229 - 1;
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
                // With clickMode 1 and more than two entries, or when Defaults.shouldOpenMenu
                // agrees, a left click is treated as a right click.
                if ((button == 1 || !GameCanvas.mouseDragging && button == 4)
                    && (clickMode * 1436789341 == 1 && menuCount * -2141825229 > 2
                        || Defaults.shouldOpenMenu(menuCount * -2141825229 - 1, 29835642))) {
                  button = 2;
                }
                // The default entry receives the click position as well as its own arguments.
                if ((button == 1 || !GameCanvas.mouseDragging && button == 4) && menuCount * -2141825229 > 0) {
                  int last = menuCount * -2141825229 - 1;
                  if (last >= 0) {
                    MenuActionHandler.handleMenuAction(menuArguments0[last], menuArguments1[last], menuOpcodes[last],
                                    menuIdentifiers[last], menuOptions[last], menuTargets[last],
                                    mouse.mouseX * 762972095, mouse.mouseY * -1833824585, (short) 5017);
                  }
                }
                // A right click opens the menu at the pointer.
                if (button == 2 && menuCount * -2141825229 > 0) {
                  Widget2.openMenu(mouse.mouseX * 762972095, mouse.mouseY * -1833824585, -2068704215);
                }
              }
            }
          }
          if (draggedComponent != null) {
            DragHandler.process(-850209433);
          }
          // While an item press is held, the widget is redrawn each tick. On release, a real drag
          // moves items and sends opcode 61, while an unmoved press runs the default action or
          // opens the menu.
          if (null != ClientGlobals.draggedWidget) {
            Widgets.invalidate(ClientGlobals.draggedWidget, 1350255018);
            dragTicks += 765218153;
            if (mouse.heldButton * 2049061129 == 0) {
              if (dragging) {
                if (Widget2.dragHoverWidget == ClientGlobals.draggedWidget
                    && dragSourceSlot * 1314102323 != dragTargetSlot * 1422119993) {
                  Widget2 widget = ClientGlobals.draggedWidget;
                  int insertMode = 0;
                  // Insert mode needs itemDragMode 1, contentType 206 and a filled target slot.
                  if (itemDragMode * 745618739 == 1 && widget.contentType * 110799487 == 206) {
                    insertMode = 1;
                  }
                  if (widget.itemIds[dragTargetSlot * 1422119993] <= 0) {
                    insertMode = 0;
                  }
                  // Swap mode moves the source item and quantity into the target and empties the
                  // source; the target's old item is overwritten.
                  if (WidgetFlags.isSwapMode(KeyMapper.getCombatLevel(widget, 979413916), -2130838694)) {
                    int source = dragSourceSlot * 1314102323;
                    int target = dragTargetSlot * 1422119993;
                    widget.itemIds[target] = widget.itemIds[source];
                    widget.itemQuantities[target] = widget.itemQuantities[source];
                    widget.itemIds[source] = -1;
                    widget.itemQuantities[source] = 0;
                  } else if (insertMode == 1) {
                    // Insert mode shifts items one slot at a time: dragging slot 5 to slot 2 swaps
                    // 4-5, then 3-4, then 2-3, keeping the others in order.
                    int source = dragSourceSlot * 1314102323;
                    int target = dragTargetSlot * 1422119993;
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
                  // Opcode 61 carries the source and target slots, the insert flag and the widget
                  // id.
                  outBuffer.writeOpcode(61, -716941601);
                  outBuffer.writeShortLE(dragSourceSlot * 1314102323, (byte) -32);
                  outBuffer.writeShortAdd(dragTargetSlot * 1422119993, 416534119);
                  outBuffer.writeByteSub(insertMode, 1898082684);
                  outBuffer.writeIntLE(ClientGlobals.draggedWidget.id * -166984235, 1869172222);
                }
              } else if (clickMode * 1436789341 != 1 && !Defaults.shouldOpenMenu(menuCount * -2141825229 - 1, 672670468)
                         || menuCount * -2141825229 <= 2) {
                // An unmoved press runs the default action unless clickMode or
                // Defaults.shouldOpenMenu call for the menu, which then opens at the press point.
                if (menuCount * -2141825229 > 0) {
                  ReflectionChecks.doDefaultAction(dragStartX * -735626755, dragStartY * -1660640759, (short) -889);
                }
              } else {
                Widget2.openMenu(dragStartX * -735626755, dragStartY * -1660640759, -2068704215);
              }
              // Every release ends the drag and clears the button state, so the same release is
              // not handled again this tick.
              clickedWidgetTimer = -253990710;
              mouse.buttonState = 0;
              ClientGlobals.draggedWidget = null;
            } else if (dragTicks * -1318513959 >= 5
                       && (mouse.currentX * 1274013113 > 5 + dragStartX * -735626755
                           || mouse.currentX * 1274013113 < dragStartX * -735626755 - 5
                           || mouse.currentY * -255705813 > 5 + dragStartY * -1660640759
                           || mouse.currentY * -255705813 < dragStartY * -1660640759 - 5)) {
              dragging = true;
            }
          }
          // Opcode 36 sends a ground click: the byte 5, the absolute x, a modifier byte and the
          // absolute y. It also starts the click cross and records the destination.
          if (Scene.clickedTileX != -1) {
            int tileX = Scene.clickedTileX;
            int tileY = Scene.clickedTileY;
            outBuffer.writeOpcode(36, -716941601);
            outBuffer.writeByte(5, -1193235178);
            outBuffer.writeShortAdd(tileX + TerrainSmoother.baseX * -1730369117, -397254102);
            // The modifier byte is 0 without key 82, 1 with it, and 2 with both keys 82 and 81.
            outBuffer.writeByte(Input.keyPressed[82] ? Input.keyPressed[81] ? 2 : 1 : 0, -1473513400);
            outBuffer.writeShortLEAdd(tileY + Actor.baseY * 1423972157, -1017480440);
            Scene.clickedTileX = -1;
            lastClickX = mouse.mouseX * 132901;
            lastClickY = mouse.mouseY * -681188705;
            clickCrossState = -1713530457;
            clickCrossTimer = 0;
            destinationX = tileX * 642880297;
            destinationY = tileY * 1794346977;
          }
          if (Mob.defaultWidget != previousHovered) {
            if (previousHovered != null) {
              Widgets.invalidate(previousHovered, 1241060963);
            }
            if (Mob.defaultWidget != null) {
              LocDefinition.markUpdated(Mob.defaultWidget, 1826799524);
            }
          }
          // A tooltip change redraws the old and new widgets only if the hover delay had already
          // been reached.
          if (previousTooltip != Player.tooltipWidget
              && hoverDelay * 1496485637 == hoverTicks * -2079729033) {
            if (previousTooltip != null) {
              Widgets.invalidate(previousTooltip, 1566808982);
            }
            if (null != Player.tooltipWidget) {
              Widgets.invalidate(Player.tooltipWidget, 1364470718);
            }
          }
          // hoverTicks climbs while a tooltip widget is hovered, redrawing it on the tick it
          // reaches hoverDelay, and falls back one step per tick otherwise.
          if (Player.tooltipWidget != null) {
            if (hoverTicks * -2079729033 < hoverDelay * 1496485637) {
              hoverTicks += 1924144967;
              if (hoverTicks * -2079729033 == hoverDelay * 1496485637) {
                Widgets.invalidate(Player.tooltipWidget, 1438354204);
              }
            }
          } else if (hoverTicks * -2079729033 > 0) {
            hoverTicks -= 1924144967;
          }
          // The camera focus follows the focus entity, offset by the random camera drift.
          int targetX = cameraOffsetX * -269590115 + EntityUpdater.focusEntity.targetX * 1604947505;
          int targetY = EntityUpdater.focusEntity.dragDistance * 917902939 + cameraOffsetY * 1871530775;
          // jump straight to the target when it is far away, otherwise ease towards it
          if (RandomAccessStore.openCount * 412642225 - targetX < -500 || RandomAccessStore.openCount * 412642225 - targetX > 500
              || WorldComparator.sortCounter * -129013261 - targetY < -500
              || WorldComparator.sortCounter * -129013261 - targetY > 500) {
            RandomAccessStore.openCount = targetX * 953744721;
            WorldComparator.sortCounter = targetY * 1741379387;
          }
          // Each tick closes a sixteenth of the gap, so going from 1000 towards 1320 gives 1020. A
          // gap under 16 never closes.
          if (RandomAccessStore.openCount * 412642225 != targetX) {
            RandomAccessStore.openCount += (targetX - RandomAccessStore.openCount * 412642225) / 16 * 953744721;
          }
          if (WorldComparator.sortCounter * -129013261 != targetY) {
            WorldComparator.sortCounter += (targetY - WorldComparator.sortCounter * -129013261) / 16 * 1741379387;
          }
          // During a middle-button drag, pointer movement since the last sample sets the pitch and
          // yaw speeds.
          if (mouse.heldButton * 2049061129 == 4 && GameCanvas.mouseDragging) {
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
            // Keys ease the speed halfway towards the target each tick. With integer halving, yaw
            // speed from 0 with key 97 goes 12, 18, 21, 22, 23 and stays at 23.
            if (Input.keyPressed[96]) {
              yawSpeed += (-24 - yawSpeed * -153396795) / 2 * -2036417267;
            } else if (Input.keyPressed[97]) {
              yawSpeed += (24 - yawSpeed * -153396795) / 2 * -2036417267;
            } else {
              // With no key held, the speed halves towards 0.
              yawSpeed = yawSpeed * -153396795 / 2 * -2036417267;
            }
            if (Input.keyPressed[98]) {
              pitchSpeed += (12 - pitchSpeed * -645662315) / 2 * 1694534077;
            } else if (Input.keyPressed[99]) {
              pitchSpeed += (-12 - pitchSpeed * -645662315) / 2 * 1694534077;
            } else {
              pitchSpeed = pitchSpeed * -645662315 / 2 * 1694534077;
            }
            lastDragY = mouse.currentY * 1666242683;
            lastDragX = mouse.currentX * -533050047;
          }
          // Half the speed is applied; yaw wraps within 0..2047 and pitch is clamped to 128..383.
          cameraYaw = (cameraYaw * -1898854141 + yawSpeed * -153396795 / 2 & 0x7ff) * 1660545451;
          cameraPitch += pitchSpeed * -645662315 / 2 * -344468511;
          if (cameraPitch * -800870367 < 128) {
            cameraPitch = -1142296448;
          }
          if (cameraPitch * -800870367 > 383) {
            cameraPitch = 1212546463;
          }
          int focusTileX = RandomAccessStore.openCount * 412642225 >> 7;
          int focusTileY = WorldComparator.sortCounter * -129013261 >> 7;
          // maxRise is the largest amount by which the focus height exceeds any of the 9 by 9
          // surrounding tile heights. Tiles use the plane above where plane 1 has bit 2 set, and
          // the scan is skipped within 4 tiles of the scene edge.
          int height = getTileHeight(RandomAccessStore.openCount * 412642225, WorldComparator.sortCounter * -129013261,
                                     SceneLevel.currentPlane * 1140350779, (byte) 0);
          int maxRise = 0;
          if (focusTileX > 3 && focusTileY > 3 && focusTileX < 100 && focusTileY < 100) {
            for (int x = focusTileX - 4; x <= 4 + focusTileX; x++) {
              for (int y = focusTileY - 4; y <= focusTileY + 4; y++) {
                int plane = SceneLevel.currentPlane * 1140350779;
                if (plane < 3 && (CollisionMaps.tileSettings[1][x][y] & 2) == 2) {
                  plane++;
                }
                int rise = height - SceneData.tileValues[plane][x][y];
                if (rise > maxRise) {
                  maxRise = rise;
                }
              }
            }
          }
          // A rise of 300 gives 57600. The floor climbs by a 24th of the gap per tick and sinks by
          // an 80th.
          int floor = maxRise * 192;
          if (floor > 98048) {
            floor = 98048;
          }
          if (floor < 32768) {
            floor = 32768;
          }
          if (floor > cameraFloor * 1726893209) {
            cameraFloor += (floor - cameraFloor * 1726893209) / 24 * 1587103657;
          } else if (floor < cameraFloor * 1726893209) {
            cameraFloor += (floor - cameraFloor * 1726893209) / 80 * 1587103657;
          }
          // Each axis moves by cameraMoveSpeed plus cameraMoveAcceleration thousandths of the
          // remaining distance, and is set to the target instead of passing it. A speed of 2 with
          // acceleration 100 at distance 1000 moves 102.
          if (cinematicCamera) {
            int cameraTargetX = 64 + CameraTarget.moveX * 913499520;
            int cameraTargetY = 64 + IgnoredPlayer.cameraMoveY * -2075680128;
            int cameraTargetZ = getTileHeight(cameraTargetX, cameraTargetY, SceneLevel.currentPlane * 1140350779, (byte) 0)
                                - CameraMotion.moveHeight * 1775204043;
            if (MenuActionHandler.actionCounter * 1327254957 < cameraTargetX) {
              MenuActionHandler.actionCounter += (ReflectionChecks.cameraMoveSpeed * 2000321207
                                  + Definitions.cameraMoveAcceleration * -908412677
                                        * (cameraTargetX - MenuActionHandler.actionCounter * 1327254957) / 1000)
                                 * -1411867099;
              if (MenuActionHandler.actionCounter * 1327254957 > cameraTargetX) {
                MenuActionHandler.actionCounter = cameraTargetX * -1411867099;
              }
            }
            if (MenuActionHandler.actionCounter * 1327254957 > cameraTargetX) {
              MenuActionHandler.actionCounter -= ((MenuActionHandler.actionCounter * 1327254957 - cameraTargetX)
                                      * (Definitions.cameraMoveAcceleration * -908412677) / 1000
                                  + ReflectionChecks.cameraMoveSpeed * 2000321207)
                                 * -1411867099;
              if (MenuActionHandler.actionCounter * 1327254957 < cameraTargetX) {
                MenuActionHandler.actionCounter = cameraTargetX * -1411867099;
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
            // The look point is a tile centre raised by LookTarget.lookHeight above the ground
            // there.
            int lookX = ClanData.lookX * 133200512 + 64;
            int lookY = 64 + MenuEntry.lookY * 111276928;
            int lookZ = getTileHeight(lookX, lookY, SceneLevel.currentPlane * 1140350779, (byte) 0)
                        - LookTarget.lookHeight * 1878795659;
            int deltaX = lookX - MenuActionHandler.actionCounter * 1327254957;
            int deltaZ = lookZ - NpcRegistry.cameraZ * 766099511;
            int deltaY = lookY - Defaults.cameraY * -2010995499;
            // 325.949 is 2048 / (2 * pi), which turns radians into the 2048-unit circle. Pitch is
            // then clamped to the same 128..383 as the player camera.
            int targetPitch = (int) (Math.atan2(deltaZ, (int) Math.sqrt(deltaY * deltaY + deltaX * deltaX)) * 325.949)
                              & 0x7ff;
            int targetYaw = (int) (Math.atan2(deltaX, deltaY) * -325.949) & 0x7ff;
            if (targetPitch < 128) {
              targetPitch = 128;
            }
            if (targetPitch > 383) {
              targetPitch = 383;
            }
            if (GraphicsFactory.frameCounter * -1280666421 < targetPitch) {
              GraphicsFactory.frameCounter += ((targetPitch - GraphicsFactory.frameCounter * -1280666421)
                                   * (CameraSettings.rotateAcceleration * -797952027) / 1000
                               + mouse.cameraRotateSpeed * 1811736059)
                              * -125292317;
              if (GraphicsFactory.frameCounter * -1280666421 > targetPitch) {
                GraphicsFactory.frameCounter = targetPitch * -125292317;
              }
            }
            if (GraphicsFactory.frameCounter * -1280666421 > targetPitch) {
              GraphicsFactory.frameCounter -= ((GraphicsFactory.frameCounter * -1280666421 - targetPitch)
                                   * (CameraSettings.rotateAcceleration * -797952027) / 1000
                               + mouse.cameraRotateSpeed * 1811736059)
                              * -125292317;
              if (GraphicsFactory.frameCounter * -1280666421 < targetPitch) {
                GraphicsFactory.frameCounter = targetPitch * -125292317;
              }
            }
            // The yaw difference is wrapped into -1024..1024 so the camera turns the short way:
            // target 100 from 2000 gives -1900, wrapped to 148.
            int yawDelta = targetYaw - ScriptEvent.lastIndex * -1602289579;
            if (yawDelta > 1024) {
              yawDelta -= 2048;
            }
            if (yawDelta < -1024) {
              yawDelta += 2048;
            }
            if (yawDelta > 0) {
              ScriptEvent.lastIndex += (yawDelta * (CameraSettings.rotateAcceleration * -797952027) / 1000
                                        + mouse.cameraRotateSpeed * 1811736059)
                                       * 1787165949;
              ScriptEvent.lastIndex = (ScriptEvent.lastIndex * -1602289579 & 0x7ff) * 1787165949;
            }
            if (yawDelta < 0) {
              ScriptEvent.lastIndex -= (mouse.cameraRotateSpeed * 1811736059
                                        + CameraSettings.rotateAcceleration * -797952027 * -yawDelta / 1000)
                                       * 1787165949;
              ScriptEvent.lastIndex = (ScriptEvent.lastIndex * -1602289579 & 0x7ff) * 1787165949;
            }
            int remainingYaw = targetYaw - ScriptEvent.lastIndex * -1602289579;
            if (remainingYaw > 1024) {
              remainingYaw -= 2048;
            }
            if (remainingYaw < -1024) {
              remainingYaw += 2048;
            }
            // snap when the step overshot the target
            if (remainingYaw < 0 && yawDelta > 0 || remainingYaw > 0 && yawDelta < 0) {
              ScriptEvent.lastIndex = targetYaw * 1787165949;
            }
          }
          for (int index = 0; index < 5; index++) {
            shakeCycles[index]++;
          }
          // The mouse idle count is stepped here; the keyboard's is stepped under Input.lock at
          // the start of the tick.
          int mouseIdle = (mouse.idleCycles += 1631228963) * 718584715 - 1;
          int keyboardIdle = KeyboardInput.idleTicks * 95738067;
          // When both counts are above 15000, opcode 69 is queued, logoutCooldown is set and
          // SpriteCache gets a 14500 idle timeout.
          if (mouseIdle > 15000 && keyboardIdle > 15000) {
            logoutCooldown = -1013192602;
            SpriteCache.setIdleTimeout(14500, -2037638665);
            outBuffer.writeOpcode(69, -716941601);
          }
          // The x, y and z offsets reverse direction past 50, 55 and 40 in either direction. The
          // bounds are checked every tick, so an offset can pass a bound by one step before
          // turning.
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
          // The minimap angle and zoom drift the same way, turning past 60 either way and outside
          // -20..10.
          minimapOffsetTimer += 1882738293;
          if (minimapOffsetTimer * 413438429 > 500) {
            minimapOffsetTimer = 0;
            int choice = (int) (Math.random() * 8.0);
            if ((choice & 1) == 1) {
              minimapAngleOffset += minimapAngleStep * 1781897975;
            }
            if ((choice & 2) == 2) {
              minimapZoom += minimapZoomStep * -2084583973;
            }
          }
          if (minimapAngleOffset * 633858349 < -60) {
            minimapAngleStep = -774078330;
          }
          if (minimapAngleOffset * 633858349 > 60) {
            minimapAngleStep = 774078330;
          }
          if (minimapZoom * -844428383 < -20) {
            minimapZoomStep = -837397133;
          }
          if (minimapZoom * -844428383 > 10) {
            minimapZoomStep = 837397133;
          }
          // A friend notice whose time is below currentTime / 1000 - 5 prints a logged-in line
          // when world is above 0 and a logged-out line when it is 0, then is removed; a negative
          // world is removed silently.
          for (FriendNotice notice = (FriendNotice) friendNotices.getFirstCursor(); notice != null;
               notice = (FriendNotice) friendNotices.nextCursor()) {
            if (notice.time * 1826319031 < BufferedConnection.currentTime(-585019255) / 1000L - 5L) {
              if (notice.world > 0) {
                TextureProvider.sendMessage(5, "", notice.name + Strings.loggedInSuffix, -1164686323);
              }
              if (notice.world == 0) {
                TextureProvider.sendMessage(5, "", notice.name + Strings.loggedOutSuffix, -1505001773);
              }
              notice.unlink();
            }
          }
          keepAliveCounter += 1381593317;
          if (keepAliveCounter * -1064514323 > 50) {
            outBuffer.writeOpcode(160, -716941601);
          }
          // All packets queued this tick go out in one write, and a failed write drops the
          // connection. The tick ends here either way.
          try {
            if (HuffmanCodec.sharedArchive != null && outBuffer.position * 1226433795 > 0) {
              HuffmanCodec.sharedArchive.write(outBuffer.buffer, 0, outBuffer.position * 1226433795, -2106139793);
              outBuffer.position = 0;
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
      // States 40 and 45 run only the login handler.
      GameUi.processLogin(2099354580);
    }
  }

  /**
   * Draws the frame for the current gameState into the shared image, then copies it to the canvas.
   * In state 30 with drawMode 0 and no pending full redraw, only dirty rectangles are copied;
   * otherwise the whole image is. A replaced canvas first gets the mouse, focus and wheel
   * listeners moved across. A failed copy falls back to a canvas repaint.
   */
  @Override
  protected final void doDraw(byte unused) {
    if (LoginMode.hasFocus(16711680) && audioEnabled && AudioEngine.engine != null) {
      AudioEngine.engine.refreshBuffer(1907580249);
    }
    if (canvasReplaced) {
      WidgetDefinition.detachInput(InputSampler.mainCanvas, (byte) 104);
      Component component = InputSampler.mainCanvas;
      component.removeMouseListener(mouse.lock);
      component.removeMouseMotionListener(mouse.lock);
      component.removeFocusListener(mouse.lock);
      // pendingHeldButton is cleared so a button still held on the old canvas is not carried over.
      mouse.pendingHeldButton = 0;
      if (null != wheelHandler) {
        wheelHandler.handleEvent(InputSampler.mainCanvas, (byte) -107);
      }
      recreateCanvas(-1113292037);
      Browser.setupInput(InputSampler.mainCanvas, -1363787818);
      Component newComponent = InputSampler.mainCanvas;
      newComponent.addMouseListener(mouse.lock);
      newComponent.addMouseMotionListener(mouse.lock);
      newComponent.addFocusListener(mouse.lock);
      if (null != wheelHandler) {
        wheelHandler.render(InputSampler.mainCanvas, (byte) 8);
      }
    }
    if (gameState * -2035261693 == 0) {
      SpotAnimation.drawProgressBar(GameLoader.stateCode * 909069465, GameLoader.statusMessage, null, -1957591522);
    } else if (gameState * -2035261693 == 5) {
      TitleScreen.drawLoginScreen(Fonts.bold, client.defaultFont, (byte) 27);
    } else if (gameState * -2035261693 != 10 && gameState * -2035261693 != 11) {
      if (gameState * -2035261693 == 20) {
        TitleScreen.drawLoginScreen(Fonts.bold, client.defaultFont, (byte) -7);
      } else if (gameState * -2035261693 == 25) {
        // terrainTotal and objectsTotal follow the largest missing count seen, so the percentage
        // only rises as files arrive; the object stage adds 50.
        if (loadingStage * -1247746731 == 1) {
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
          int percent = (objectsTotal * -611642714 - objectsRemaining * 358331582) / (objectsTotal * -1386622389)
                        + 50;
          Display.drawLoadingText(Strings.loading + TextUtil.separator + TextUtil.lineBreak + percent + "%"
                                      + TextUtil.closing,
                                  false, 1768687961);
        } else {
          Display.drawLoadingText(Strings.loading, false, -316257690);
        }
      } else if (gameState * -2035261693 == 30) {
        // The root interface group is prepared only once its cache entry has loaded.
        if (rootInterface * 1608221747 != -1) {
          int rootId = rootInterface * 1608221747;
          if (LocDefinition.loadCacheEntry(rootId, 1532791898)) {
            InterfaceRenderer.prepareInterface(Widget2.groups[rootId], -1, 572683511);
          }
        }
        // Rectangles marked during the last tick become both dirty, which means still to copy, and
        // updated, which is shown in the debug tint.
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
        // processWidgetClick fills the rect arrays again and sets the tooltip widget for this
        // frame.
        if (rootInterface * 1608221747 != -1) {
          rectCount = 0;
          BitPacketBuffer.processWidgetClick(rootInterface * 1608221747, 0, 0, 765, 503, 0, 0, -1, 1550236332);
        }
        Raster.resetClip();
        if (!menuOpen) {
          if (tooltipWidgetId * -18826261 != -1) {
            Fonts.drawTooltip(tooltipWidgetId * -18826261, tooltipChildId * -499895545, (byte) 90);
          }
        } else {
          // The menu box is filled with 6116423, with a black title bar holding the prompt and a
          // black outline around the rows. Rows use the same layout as the click test in doCycle,
          // with the hovered row yellow (16776960) and the others white.
          int menuX = ComponentHandler.menuX * 1828771929;
          int menuY = MenuLayout.menuY * -1589416691;
          int menuWidth = Js5Request.menuWidth * -659962767;
          int menuHeight = LoadingScreen.menuHeight * -39793823;
          int menuColor = 6116423;
          Raster.fillRect(menuX, menuY, menuWidth, menuHeight, menuColor);
          Raster.fillRect(menuX + 1, 1 + menuY, menuWidth - 2, 16, 0);
          Raster.drawRect(menuX + 1, 18 + menuY, menuWidth - 2, menuHeight - 19, 0);
          Fonts.bold.drawLeft(Strings.chooseOption, 3 + menuX, 14 + menuY, menuColor, -1);
          int cursorX = mouse.currentX * 1274013113;
          int cursorY = mouse.currentY * -255705813;
          for (int option = 0; option < menuCount * -2141825229; option++) {
            int rowY = 31 + menuY + (menuCount * -2141825229 - 1 - option) * 15;
            int color = 16777215;
            if (cursorX > menuX && cursorX < menuWidth + menuX && cursorY > rowY - 13 && cursorY < 3 + rowY) {
              color = 16776960;
            }
            ClippedDrawer font = Fonts.bold;
            String text;
            // An entry with a target shows the option, the separator and the target.
            if (menuTargets[option].length() > 0) {
              text = menuOptions[option] + Strings.optionSeparator + menuTargets[option];
            } else {
              text = menuOptions[option];
            }
            font.drawLeft(text, 3 + menuX, rowY, color, 0);
          }
          ScriptEvent.markOverlappingEntities(ComponentHandler.menuX * 1828771929, MenuLayout.menuY * -1589416691,
                                Js5Request.menuWidth * -659962767, LoadingScreen.menuHeight * -39793823,
                                -421018742);
        }
        if (drawMode * -536512575 == 3) {
          for (int rect = 0; rect < rectCount * 1460954725; rect++) {
            if (rectUpdated[rect]) {
              Raster.fillRectAlpha(rectX[rect], rectY[rect], rectWidth[rect], rectHeight[rect], 16711935, 128);
            } else if (rectDirty[rect]) {
              Raster.fillRectAlpha(rectX[rect], rectY[rect], rectWidth[rect], rectHeight[rect], 16711680, 128);
            }
          }
        }
        // drawScene receives drawCycles, the number of in-game ticks since the last draw, and the
        // count then restarts.
        NpcRegistry.drawScene(SceneLevel.currentPlane * 1140350779, EntityUpdater.focusEntity.targetX * 1604947505,
                              EntityUpdater.focusEntity.dragDistance * 917902939, drawCycles * -750534461, -1864020134);
        drawCycles = 0;
      } else if (gameState * -2035261693 == 40) {
        Display.drawLoadingText(Strings.connectionLost + TextUtil.separator + Strings.reconnecting, false,
                                1636175023);
      } else if (gameState * -2035261693 == 45) {
        Display.drawLoadingText(Strings.pleaseWait, false, -1535670442);
      }
    } else {
      TitleScreen.drawLoginScreen(Fonts.bold, client.defaultFont, (byte) 32);
    }
    // Dirty rectangles are copied one by one and cleared as they go; a full copy clears them all
    // along with fullRedraw.
    if (gameState * -2035261693 == 30 && drawMode * -536512575 == 0 && !fullRedraw) {
      try {
        Graphics graphics = InputSampler.mainCanvas.getGraphics();
        for (int rect = 0; rect < rectCount * 1460954725; rect++) {
          if (rectDirty[rect]) {
            BufferPool.sharedSource.drawScaled(graphics, rectX[rect], rectY[rect], rectWidth[rect], rectHeight[rect],
                                           -2084980267);
            rectDirty[rect] = false;
          }
        }
      } catch (Exception exception) {
        // On failure, the canvas is asked to repaint and nothing more is copied this frame.
        InputSampler.mainCanvas.repaint();
        return;
      }
    } else if (gameState * -2035261693 > 0) {
      try {
        Graphics graphics = InputSampler.mainCanvas.getGraphics();
        BufferPool.sharedSource.drawSprite(graphics, 0, 0, 1805677557);
        fullRedraw = false;
        for (int rect = 0; rect < rectCount * 1460954725; rect++) {
          rectDirty[rect] = false;
        }
      } catch (Exception exception) {
        InputSampler.mainCanvas.repaint();
      }
    }
  }

  /**
   * Services the cache-server connection once per tick, except in state 1000. Up to 20 priority
   * and 20 normal requests are kept in flight, each sent as four bytes: a type byte of 1 or 0,
   * then the three-byte key. Responses are read as bytes arrive, checked and handed to their
   * owner. When there is no connection, or reading fails or a checksum mismatches, connectToServer
   * is called at the end.
   */
  void readPackets(int unused) {
    if (gameState * -2035261693 == 1000) {
      return;
    }
    long now = BufferedConnection.currentTime(-972374415);
    // readCount adds the elapsed time, at most 200 per call. Once it passes 30000 with no bytes
    // received, the connection is treated as failed.
    int elapsed = (int) (now - ResourceCache.lastTimestamp * -521337563837643897L);
    ResourceCache.lastTimestamp = -3565157046296604105L * now;
    if (elapsed > 200) {
      elapsed = 200;
    }
    ResourceCache.readCount += elapsed * -961413567;
    int healthy;
    // With nothing queued and nothing in flight, no connection is needed.
    if (ResourceCache.index * -606329447 == 0 && ResourceCache.position * 1297665387 == 0
        && ResourceCache.count * 857479525 == 0 && ResourceCache.length * 81519337 == 0) {
      healthy = 1;
    } else if (Js5Connection.socket == null) {
      healthy = 0;
    } else {
      try {
        if (ResourceCache.readCount * -1867705919 > 30000) {
          throw new IOException();
        }
        // Sent priority requests move to smallBuffer and normal ones to tertiaryBuffer, keyed so
        // their responses can be matched.
        while (ResourceCache.position * 1297665387 < 20 && ResourceCache.length * 81519337 > 0) {
          DataHolder request = (DataHolder) ResourceCache.primaryBuffer.removeFirst();
          PacketBuffer buffer = new PacketBuffer(4);
          buffer.writeByte(1, -1108771425);
          buffer.writeMedium((int) request.key, 431788775);
          Js5Connection.socket.write(buffer.buffer, 0, 4, -2106139793);
          ResourceCache.smallBuffer.put(request, request.key);
          ResourceCache.length -= 365499737;
          ResourceCache.position += 246478659;
        }
        while (ResourceCache.index * -606329447 < 20 && ResourceCache.count * 857479525 > 0) {
          DataHolder request = (DataHolder) ResourceCache.pool.removeFirst();
          PacketBuffer buffer = new PacketBuffer(4);
          buffer.writeByte(0, -61113956);
          buffer.writeMedium((int) request.key, 431788775);
          Js5Connection.socket.write(buffer.buffer, 0, 4, -2106139793);
          request.unlinkQueue();
          ResourceCache.tertiaryBuffer.put(request, request.key);
          ResourceCache.count += 1310101395;
          ResourceCache.index += 82140841;
        }
        // At most 100 read steps run per tick; the loop ends early when no bytes are waiting or a
        // header is still incomplete.
        int iteration = 0;
        while (true) {
          if (iteration < 100) {
            int available = Js5Connection.socket.available((byte) 1);
            if (available < 0) {
              throw new IOException();
            }
            if (available != 0) {
              ResourceCache.readCount = 0;
              // 8 header bytes start a response, a single byte marks each 512 byte block
              int headerSize = 0;
              if (null == Network.currentRequest) {
                headerSize = 8;
              } else if (ResourceCache.offset * -822978355 == 0) {
                headerSize = 1;
              }
              if (headerSize > 0) {
                int toRead = headerSize - ResourceCache.writer.position * 1226433795;
                if (toRead > available) {
                  toRead = available;
                }
                Js5Connection.socket.read(ResourceCache.writer.buffer, ResourceCache.writer.position * 1226433795, toRead, 604746146);
                // A non-zero mode is XORed into every received byte.
                if (ResourceCache.mode != 0) {
                  for (int index = 0; index < toRead; index++) {
                    ResourceCache.writer.buffer[ResourceCache.writer.position * 1226433795 + index] ^= ResourceCache.mode;
                  }
                }
                ResourceCache.writer.position += toRead * -1225019989;
                if (ResourceCache.writer.position * 1226433795 >= headerSize) {
                  if (null == Network.currentRequest) {
                    ResourceCache.writer.position = 0;
                    // The header holds the archive byte, group short, compression byte and size
                    // int. The key is archive << 16 | group, so archive 2, group 10 is 131082.
                    int archiveId = ResourceCache.writer.readUnsignedByte(-925913157);
                    int groupId = ResourceCache.writer.readUnsignedShort(2132229499);
                    int compression = ResourceCache.writer.readUnsignedByte(-1773120040);
                    int size = ResourceCache.writer.readInt((byte) 0);
                    long key = (archiveId << 16) + groupId;
                    DataHolder request = (DataHolder) ResourceCache.smallBuffer.get(key);
                    ResourceCache.priorityResponse = true;
                    // Priority requests are matched first. ResourceCache.priorityResponse records
                    // which table matched, so the matching in-flight count is lowered when the
                    // response completes.
                    if (null == request) {
                      request = (DataHolder) ResourceCache.tertiaryBuffer.get(key);
                      ResourceCache.priorityResponse = false;
                    }
                    if (request == null) {
                      throw new IOException();
                    }
                    // The buffer reserves kind extra bytes past the data, plus 5 prefix bytes, or
                    // 9 when compression is non-zero. The compression byte and size are written
                    // into the prefix here.
                    int prefixSize = compression == 0 ? 5 : 9;
                    Network.currentRequest = request;
                    Js5Response.buffer = new PacketBuffer(Network.currentRequest.kind + (size + prefixSize));
                    Js5Response.buffer.writeByte(compression, 77196224);
                    Js5Response.buffer.writeInt(size, -1800537201);
                    ResourceCache.offset = 623550504;
                    ResourceCache.writer.position = 0;
                  } else if (ResourceCache.offset * -822978355 == 0) {
                    // When offset is 0, the single block marker is expected: -1 continues the
                    // response, and any other value drops the current request.
                    if (ResourceCache.writer.buffer[0] == -1) {
                      ResourceCache.offset = 77943813;
                      ResourceCache.writer.position = 0;
                    } else {
                      Network.currentRequest = null;
                    }
                  }
                  iteration++;
                  continue;
                }
              } else {
                // Each read is limited by the rest of the 512-byte block, the data still missing
                // and the bytes available.
                int total = Js5Response.buffer.buffer.length - Network.currentRequest.kind;
                int toRead = 512 - ResourceCache.offset * -822978355;
                if (toRead > total - Js5Response.buffer.position * 1226433795) {
                  toRead = total - Js5Response.buffer.position * 1226433795;
                }
                if (toRead > available) {
                  toRead = available;
                }
                Js5Connection.socket.read(Js5Response.buffer.buffer, Js5Response.buffer.position * 1226433795,
                                          toRead, -1185690418);
                if (ResourceCache.mode != 0) {
                  for (int index = 0; index < toRead; index++) {
                    Js5Response.buffer.buffer[Js5Response.buffer.position * 1226433795 + index] ^= ResourceCache.mode;
                  }
                }
                Js5Response.buffer.position += toRead * -1225019989;
                ResourceCache.offset += toRead * 77943813;
                if (Js5Response.buffer.position * 1226433795 == total) {
                  // Key 16711935 is 0xFF00FF, archive 255 group 255. Its payload is read as two
                  // ints for each archive present in ResourceCache.handlers, and it is neither checked nor
                  // passed to an archive.
                  if (16711935L == Network.currentRequest.key) {
                    Js5Index.buffer = Js5Response.buffer;
                    for (int index = 0; index < 256; index++) {
                      BufferCache archive = ResourceCache.handlers[index];
                      if (archive != null) {
                        Js5Index.buffer.position = index * -1210225320 - 1830132649;
                        archive.loadIndex(Js5Index.buffer.readInt((byte) 0), Js5Index.buffer.readInt((byte) 0),
                                          -371369858);
                      }
                    }
                  } else {
                    // Any other response is checked against the request's expected value. A
                    // mismatch closes the socket, counts toward the js5crc limit in
                    // connectToServer and picks a new random XOR mode from 1 to 255.
                    ResourceCache.checksum.reset();
                    ResourceCache.checksum.update(Js5Response.buffer.buffer, 0, total);
                    if ((int) ResourceCache.checksum.getValue() != Network.currentRequest.value * -1364796313) {
                      try {
                        Js5Connection.socket.close((byte) -103);
                      } catch (Exception exception) {}
                      ResourceCache.mark -= 1240940529;
                      Js5Connection.socket = null;
                      ResourceCache.mode = (byte) (int) (Math.random() * 255.0 + 1.0);
                      healthy = 0;
                      break;
                    }
                    // Success resets both failure counters before the owner receives the group id,
                    // the data, whether the archive byte is 255, and the priority flag.
                    ResourceCache.mark = 0;
                    ResourceCache.errorCount = 0;
                    Network.currentRequest.owner.receive((int) (Network.currentRequest.key & 0xffffL),
                                                           Js5Response.buffer.buffer,
                                                           (Network.currentRequest.key & 0xff0000L) == 16711680L,
                                                           ResourceCache.priorityResponse, -1045820330);
                  }
                  Network.currentRequest.unlink();
                  // Completion frees a slot in whichever in-flight count the request came from.
                  if (ResourceCache.priorityResponse) {
                    ResourceCache.position -= 246478659;
                  } else {
                    ResourceCache.index -= 82140841;
                  }
                  ResourceCache.offset = 0;
                  Network.currentRequest = null;
                  Js5Response.buffer = null;
                  iteration++;
                  continue;
                }
                // A full 512-byte block resets offset, so the next read expects a marker byte.
                if (ResourceCache.offset * -822978355 == 512) {
                  ResourceCache.offset = 0;
                  iteration++;
                  continue;
                }
              }
            }
          }
          healthy = 1;
          break;
        }
      } catch (IOException exception) {
        // Read or write failures close the socket and count toward the js5io limit in
        // connectToServer.
        try {
          Js5Connection.socket.close((byte) -73);
        } catch (Exception closeException) {}
        ResourceCache.errorCount -= 344956521;
        Js5Connection.socket = null;
        healthy = 0;
      }
    }
    if (healthy == 0) {
      connectToServer(1226433795);
    }
  }

  /**
   * Abandons the current handshake and switches to the other port for the next try. After two
   * attempts, codes 7 and 9 are fatal while gameState is 5 or lower, and code 6 is always fatal.
   * After four attempts, any code is fatal while gameState is 5 or lower. In later states these
   * cases re-arm js5RetryDelay instead. Codes -1 to -3 come from connectToServer itself.
   */
  void handleConnectionError(int code, byte unused) {
    Js5ConnectState.task = null;
    SoundSystem.js5Socket = null;
    loadPhase = 0;
    // alternate between the two ports on every failure
    if (ArchiveLoader.primaryPort * 647091879 == EntryList.counter * -1635227941) {
      EntryList.counter = secondaryPort * -2018245219;
    } else {
      EntryList.counter = ArchiveLoader.primaryPort * -1812219099;
    }
    js5ConnectAttempts += 418370171;
    if (js5ConnectAttempts * 1904295091 >= 2 && (code == 7 || code == 9)) {
      if (gameState * -2035261693 <= 5) {
        reportError("js5connect_full", -1063107181);
        gameState = -1385016328;
        return;
      }
      js5RetryDelay = -1445611112;
      return;
    }
    if (js5ConnectAttempts * 1904295091 >= 2 && code == 6) {
      reportError("js5connect_outofdate", -1493991648);
      gameState = -1385016328;
      return;
    }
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
   * Returns the ground height at a fine position, 128 units per tile, by bilinear interpolation of
   * the four corner heights in SceneData.tileValues. It uses the plane above where plane 1 has bit
   * 2 set, and returns 0 outside tiles 0..103. For example, x 200 is tile 1 with fraction 72, and
   * corners of 0 and 128 along x give 128 * 72 >> 7 = 72.
   */
  static final int getTileHeight(int x, int y, int plane, byte unused) {
    int tileX = x >> 7;
    int tileY = y >> 7;
    if (tileX >= 0 && tileY >= 0 && tileX <= 103 && tileY <= 103) {
      int heightPlane = plane;
      if (heightPlane < 3 && (CollisionMaps.tileSettings[1][tileX][tileY] & 2) == 2) {
        heightPlane++;
      }
      int fractionX = x & 0x7f;
      int fractionY = y & 0x7f;
      // bilinear interpolation between the four corner heights
      return (128 - fractionY)
                 * (SceneData.tileValues[heightPlane][tileX][tileY] * (128 - fractionX)
                        + SceneData.tileValues[heightPlane][1 + tileX][tileY] * fractionX
                    >> 7)
             + fractionY
                   * ((128 - fractionX) * SceneData.tileValues[heightPlane][tileX][tileY + 1]
                          + SceneData.tileValues[heightPlane][1 + tileX][tileY + 1] * fractionX
                      >> 7)
             >> 7;
    }
    return 0;
  }

  /**
   * Stops at once if checkHost fails. It then reads applet parameters by each Parameter key parsed
   * as an int: 1 worldFlags, 2 worldSelectMode, 4 the build stage matched by stageIndex (null when
   * none matches), 5 developmentMode, 6 the game type and gameMode, 7 mouseDragging when the value
   * equals TextUtil.trueValue, 8 NpcRegistry.webParameter and 9 worldNumber. Finally it opens the
   * file store under the stage's name and starts the applet at 765 by 503.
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
            BuildStage[] environments = {BuildStage.LIVE, BuildStage.RELEASE_CANDIDATE, BuildStage.WORK_IN_PROGRESS,
                                          BuildStage.BUILD_LIVE};
            int candidateIndex = 0;
            BuildStage environment;
            while (true) {
              if (candidateIndex >= environments.length) {
                environment = null;
                break;
              }
              BuildStage candidate = environments[candidateIndex];
              if (candidate.stageIndex * -255938405 == environmentId) {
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
          GameParams.gameType = (GameType) SceneTileRenderer.findById(Npc.gameTypes(-1261142299),
                                                             Integer.parseInt(parameter), 1749775561);
          if (GameParams.gameType == GameType.SPECIAL) {
            gameMode = GameState.ALTERNATE;
            break;
          }
          gameMode = GameState.STANDARD;
          break;
        case 7:
          if (parameter.equalsIgnoreCase(TextUtil.trueValue)) {
            GameCanvas.mouseDragging = true;
            break;
          }
          GameCanvas.mouseDragging = false;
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
    EntityUpdater.tag = getCodeBase().getHost();
    String environmentName = SceneBuilder.environment.stageName;
    int cacheIndex = 0;
    try {
      // A file store that fails to open is reported, and startup continues.
      FileCacheRegistry.initFileStore("oldschool", environmentName, cacheIndex, 16, (byte) 59);
    } catch (Exception exception) {
      Display.reportException(null, exception, 1656646227);
    }
    ClientException.applet = this;
    startApplet(765, 503, 68, -658021109);
  }

  /**
   * Stops the mouse recorder, closes the connection that outBuffer is written to, and drops the
   * mouse lock while holding it. It then closes both audio engines and shuts down the worker and
   * timer subsystems.
   */
  @Override
  protected final void shutdown(int unused) {
    if (MouseRecorder.instance != null) {
      MouseRecorder.instance.running = false;
    }
    MouseRecorder.instance = null;
    if (HuffmanCodec.sharedArchive != null) {
      HuffmanCodec.sharedArchive.close((byte) -17);
      HuffmanCodec.sharedArchive = null;
    }
    SubInterface.releaseLock((byte) 1);
    if (null != mouse.lock) {
      synchronized (mouse.lock) {
        mouse.lock = null;
      }
    }
    wheelHandler = null;
    if (null != AudioEngine.engine) {
      AudioEngine.engine.close(2081274527);
    }
    if (null != SecondaryAudio.engine) {
      SecondaryAudio.engine.close(1671467707);
    }
    CacheWorker.finish(86);
    BufferedConnection.shutdownTimer(-911767846);
    SubInterface.shutdownSubsystems(-121115067);
  }
}
