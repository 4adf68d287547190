// Interface component: one child of an interface group, decoded from the interface archive.
public class Widget2 {
	// Decoded components by group and child; a group's row is filled by LocDefinition.loadCacheEntry.
	static Widget2[][] groups;
	static Archive modelArchive;
	static boolean reportMissing = false;
	static Widget2 dragHoverWidget;

	/**
	 * Encoded fields hold the plain value times a constant and are read through a paired constant;
	 * decodeClassic reads this one as id * -166984235.
	 */
	int id = -1 * -1814230147;
	/**
	 * Stored as plain value times -1143139633, the same factor decodeClassic writes with, so this
	 * start value is plain -1, no parent.
	 */
	int parentId = -1 * -1143139633;
	int childIndex = -1 * -640678687;
	int type;
	int contentType;
	// Classic (false) or extended (true) encoding; extended components use scripts and ops.
	boolean isIf3 = false;
	boolean hidden = false;
	int boundsIndex;
	int lastCycle;

	int relativeX;
	int relativeY;
	int originalX;
	int originalY;
	int width;
	int height;
	int scrollX;
	int scrollY;
	int scrollHeight;
	int scrollDelta;
	Widget2 parent;
	Widget2[] children;
	int defaultChildIndex = -1 * -1549687247;
	/**
	 * Written only by readGrid, from the grid's flags int.
	 */
	int flags;
	int actionType;
	int transparency;

	int color;
	int activeColor;
	int hoverColor;
	int activeHoverColor;
	boolean filled;
	int lineWidth;
	String text = "";
	String activeText = "";
	boolean textShadowed;
	int xTextAlignment;
	int yTextAlignment;
	int lineSpacing;

	// sprite groups (archive 8) of type 5 and the font group of type 4 (archives 8 and 13); -1 none
	int spriteId = -1;
	int activeSpriteId = -1;
	int fontId = -1;
	/**
	 * Shared by all components: at most 200 loaded sprites, keyed by sprite group (loadSprite).
	 */
	static LruCache sprites = new LruCache(200);
	/**
	 * Shared by all components: at most 20 loaded fonts, keyed by fontId (getFont).
	 */
	static LruCache fonts = new LruCache(20);

	int spriteAngle;
	boolean spriteTiling;
	int borderThickness;
	int shadowColor;
	/**
	 * Null unless readGrid read a placed count above 0; then 20 entries, -1 where no sprite was
	 * given.
	 */
	int[] slotSprites;
	/**
	 * After readGrid, always 20 entries, zero beyond the placed count; slotOffsetsY matches.
	 */
	int[] slotOffsetsX;
	int[] slotOffsetsY;
	int paddingX;
	int paddingY;
	boolean renderWhenDragged;

	int modelType;
	int modelId;
	int defaultAnim = -1 * -518313951;
	int altAnim = -1 * 1938359141;
	int frameIndex;
	int frameTime;
	int rotationX;
	int rotationY;
	int rotationZ;
	int zoom;
	int modelOffsetX;
	int modelOffsetY;
	boolean orthogonal;

	int itemId = -1 * 856003239;
	int itemQuantity;
	int quantityMode;
	boolean showsItem;
	/**
	 * Sized width * height by readGrid; swapItems keeps it in step with itemQuantities.
	 */
	int[] itemIds;
	int[] itemQuantities;

	String actionTarget;
	String altText;
	String displayName;
	String tooltipText;
	boolean useOpBase;
	/**
	 * Five entries after readGrid, with null where the data held an empty string.
	 */
	String[] secondaryOptions;
	// the options of an extended component, by index (OptionText)
	String[] options;
	/**
	 * Null when the script count is 0, not an empty array.
	 */
	int[][] valueScripts;
	/**
	 * Parallel to requirementOps; both stay null when the requirement count is 0.
	 */
	int[] requiredValues;
	int[] requirementOps;

	boolean hasClickListener;
	/**
	 * Set by decodeExtended for every event it reads; stays false for a component with none.
	 */
	boolean hasHoverLogic;
	boolean hoverActive;
	boolean hoverEntered;
	Object[] onAction;
	Object[] onHoverEnter;
	Object[] onHoverExit;
	Object[] onHoverRepeat;
	Object[] onPressDown;
	Object[] onFocusEnter;
	Object[] onFocusExit;
	Object[] onFocusRepeat;
	Object[] onTick;
	Object[] onVarChanged;
	Object[] onStatChanged;
	Object[] onSkillChanged;
	Object[] onInvChanged;
	Object[] onFlagChanged;
	Object[] onItemChanged;
	Object[] onSoundEvent;
	Object[] onVarpChanged;
	Object[] onNpcChanged;
	Object[] onTween;
	Object[] onLoadArgs;
	Object[] eventArgs;
	Object[] opListener;
	Object[] primaryHandler;
	Object[] secondaryHandler;
	/**
	 * Null when the event read no ids, since decodeExtended passes an empty list as null.
	 */
	int[] varFilter;
	int[] statFilter;
	int[] skillFilter;
	int varSeen;
	int statSeen;
	int skillSeen;
	int changeSeen;

	Widget2() {
	}

	/**
	 * The component layout (the stand-in's cache writes the same): type u8, contentType u16, x and
	 * y as signed shorts, width and height u16, transparency u8, parent child index u16 (65535 for
	 * none), then by type: 0 scroll height u16 and hidden u8; 2 the item grid (readGrid); 3
	 * filled u8 and the four colours (normal, active, hover, active hover) as ints; 4 font sprite group u16, text and active text
	 * (strings ended by 0), x and y alignment u8, line spacing u8, shadow u8 and the four colours;
	 * 5 sprite group and active sprite group u16 (65535 for none); 8 text; 9 line width u8 and
	 * colour int. Then the tooltip text, and last the button: its action type u8 (1 a button that
	 * sends 170, 3 close, 6 continue, ...) and its option text, then the requirements that make
	 * the component active (GameUtil.meetsRequirements): their count u8, each compare op u8 (2
	 * less, 3 more, 4 not equal, else equal) and value int; then the value scripts
	 * (ScriptVarEvaluator.evaluate): their count u8, each its length u8 and its words as ints.
	 */
	void decodeClassic(PacketBuffer buffer, int dummy) {
		// Every field is written times its own constant; the branch below reads the type back as
		// type * -1112595769 and tests that against the raw type byte.
		type = buffer.readUnsignedByte(-1621438851) * -2007171337;
		contentType = buffer.readUnsignedShort(2132229499) * -1741220481;
		relativeX = buffer.readShort((byte) 0) * 960385289;
		// Positions are signed shorts, so a component can sit left of or above its parent.
		relativeY = buffer.readShort((byte) 0) * -1574384449;
		// the decoded position, which packet 19 offsets
		originalX = relativeX * -2146529991 * -1385008659;
		// Copies the decoded Y the same way originalX copies X.
		originalY = relativeY * 275292991 * -332414781;
		width = buffer.readUnsignedShort(2132229499) * 307347047;
		height = buffer.readUnsignedShort(2132229499) * 1013632375;
		transparency = buffer.readUnsignedByte(-1621438851) * 1652245255;
		int parent = buffer.readUnsignedShort(2132229499);
		// Combines this component's group, the high 16 bits of its plain id, with the 16-bit child
		// index: plain id 0x00050003 with parent 7 gives 0x00050007. id must be set before
		// decoding, or the -1 default leaves the high bits all ones.
		parentId = (parent == 65535 ? -1 : (id * -166984235 & ~0xffff) + parent) * -1143139633;
		int kind = type * -1112595769;
		// Types with no branch here (1, 6, 7 and others) read no type-specific bytes and go
		// straight to the tooltip.
		if (kind == 0) {
			scrollHeight = buffer.readUnsignedShort(2132229499) * 1311294153;
			// Only a byte of exactly 1 counts as true; every other value is false, as with the
			// other flags read here.
			hidden = buffer.readUnsignedByte(-1621438851) == 1;
		} else if (kind == 2) {
			// readGrid sizes its arrays from width and height, so it must run after they are
			// decoded above.
			readGrid(buffer);
		} else if (kind == 3) {
			filled = buffer.readUnsignedByte(-1621438851) == 1;
			readColors(buffer);
		} else if (kind == 4) {
			// Stored plain, without a multiplier, so getFont tests it directly against -1.
			fontId = buffer.readUnsignedShort(2132229499);
			text = buffer.readCString(-216084149);
			activeText = buffer.readCString(-216084149);
			xTextAlignment = buffer.readUnsignedByte(-1621438851) * 521861693;
			yTextAlignment = buffer.readUnsignedByte(-1621438851) * -2000547305;
			lineSpacing = buffer.readUnsignedByte(-1621438851) * -1209247649;
			textShadowed = buffer.readUnsignedByte(-1621438851) == 1;
			readColors(buffer);
		} else if (kind == 5) {
			// 65535 in the data becomes -1, which loadSprite treats as no sprite.
			spriteId = noneAsMinusOne(buffer.readUnsignedShort(2132229499));
			activeSpriteId = noneAsMinusOne(buffer.readUnsignedShort(2132229499));
		} else if (kind == 8) {
			text = buffer.readCString(-216084149);
		} else if (kind == 9) {
			lineWidth = buffer.readUnsignedByte(-1621438851) * 2021163913;
			// Type 9 sets only color, with the same multiplier readColors uses.
			color = buffer.readInt(0) * -2057161785;
		}
		// These trailing fields are read for every type, so a branch above that reads the wrong
		// number of bytes shifts all of them.
		tooltipText = buffer.readCString(-216084149);
		actionType = buffer.readUnsignedByte(-1621438851) * -588352291;
		actionTarget = buffer.readCString(-216084149);
		// A count of 0 leaves both requirement arrays null.
		int requirements = buffer.readUnsignedByte(-1621438851);
		if (requirements > 0) {
			requirementOps = new int[requirements];
			requiredValues = new int[requirements];
			for (int i = 0; i < requirements; i++) {
				requirementOps[i] = buffer.readUnsignedByte(-1621438851);
				// Read as a signed int, so required values can be negative.
				requiredValues[i] = buffer.readInt(0);
			}
		}
		int scripts = buffer.readUnsignedByte(-1621438851);
		if (scripts > 0) {
			valueScripts = new int[scripts][];
			for (int i = 0; i < scripts; i++) {
				// Each script's length is one unsigned byte, so a script holds at most 255 words.
				valueScripts[i] = new int[buffer.readUnsignedByte(-1621438851)];
				for (int word = 0; word < valueScripts[i].length; word++) {
					valueScripts[i][word] = buffer.readInt(0);
				}
			}
		}
	}

	/**
	 * Type 2, an item grid of width columns and height rows: its flags int (WidgetFlags), the
	 * padding between slots x and y u8, the slots with an offset or a background sprite: their
	 * count u8 (at most 20), each x and y signed short and sprite group u16 (65535 none); then
	 * the five options of its items (strings, empty for none).
	 */
	void readGrid(PacketBuffer buffer) {
		// The slot count is plain width times plain height: a 4 x 7 grid gets 28 slots; a zero
		// width or height gives empty arrays.
		int slots = width * 432045399 * (height * 1230511175);
		itemIds = new int[slots];
		itemQuantities = new int[slots];
		flags = buffer.readInt(0) * -1650335213;
		paddingX = buffer.readUnsignedByte(-1621438851) * 2006944635;
		paddingY = buffer.readUnsignedByte(-1621438851) * -1991334443;
		// Always 20 entries, however many slots are placed; a placed count above 20 throws
		// ArrayIndexOutOfBoundsException partway through the loop.
		slotOffsetsX = new int[20];
		slotOffsetsY = new int[20];
		int placed = buffer.readUnsignedByte(-1621438851);
		if (placed > 0) {
			// Allocated only when something is placed, so getSlotSprite applies only to such
			// grids.
			slotSprites = new int[20];
			// Slots beyond the placed count stay -1, which loadSprite turns into null.
			java.util.Arrays.fill(slotSprites, -1);
			for (int slot = 0; slot < placed; slot++) {
				slotOffsetsX[slot] = buffer.readShort((byte) 0);
				slotOffsetsY[slot] = buffer.readShort((byte) 0);
				slotSprites[slot] = noneAsMinusOne(buffer.readUnsignedShort(2132229499));
			}
		}
		secondaryOptions = new String[5];
		for (int option = 0; option < 5; option++) {
			String text = buffer.readCString(-216084149);
			// Empty strings become null, so a missing option is tested with null.
			secondaryOptions[option] = text.length() == 0 ? null : text;
		}
	}

	/** The four colours of types 3 and 4: normal, active, hover, active hover. */
	void readColors(PacketBuffer buffer) {
		// Read in the fixed order normal, active, hover, active hover; each colour has its own
		// multiplier.
		color = buffer.readInt(0) * -2057161785;
		activeColor = buffer.readInt(0) * 2102600241;
		hoverColor = buffer.readInt(0) * -186012947;
		activeHoverColor = buffer.readInt(0) * -2069231809;
	}

	/**
	 * Maps the u16 none marker 65535 to -1; every other value, 0 included, is kept.
	 */
	static int noneAsMinusOne(int value) {
		return value == 65535 ? -1 : value;
	}

	/**
	 * The extended encoding: the -1 marker byte, the classic layout, then the scripts the
	 * component's events run: their count u8, each the event (setEvent) u8, the
	 * arguments (ScriptEvent.argsList: the script id, then its arguments or the placeholders
	 * of Clock): their count u8, each a tag u8 (0 an int follows, 1 a string), and the ids it
	 * waits for (varps, stats or skills for the three change events that filter): their count
	 * u8 and each id u16. A component with any script takes part in the input pass's events.
	 */
	void decodeExtended(PacketBuffer buffer, byte dummy) {
		// The marker byte is read and discarded; its value is not checked.
		buffer.readUnsignedByte(-1621438851);
		isIf3 = true;
		// The classic layout follows the marker, so the event list starts right after its value
		// scripts.
		decodeClassic(buffer, 0);
		int events = buffer.readUnsignedByte(-1621438851);
		for (int i = 0; i < events; i++) {
			int event = buffer.readUnsignedByte(-1621438851);
			// The argument count is one unsigned byte, so at most 255 arguments.
			Object[] args = new Object[buffer.readUnsignedByte(-1621438851)];
			for (int arg = 0; arg < args.length; arg++) {
				// Tag 1 reads a string; any other tag, not just 0, reads an int.
				if (buffer.readUnsignedByte(-1621438851) == 1) {
					args[arg] = buffer.readCString(-216084149);
				} else {
					args[arg] = buffer.readInt(0);
				}
			}
			// Ids are read for every event to keep the stream aligned, but setEvent keeps them
			// only for events 10 to 12.
			int[] filter = new int[buffer.readUnsignedByte(-1621438851)];
			for (int id = 0; id < filter.length; id++) {
				filter[id] = buffer.readUnsignedShort(2132229499);
			}
			// An empty id list is passed as null, so filter fields are never empty arrays.
			setEvent(event, args, filter.length > 0 ? filter : null);
			hasHoverLogic = true;
		}
	}

	/**
	 * Stores one event's script by its index in the extended encoding: 0 load
	 * (ClanMember.queueSounds), 1 the wheel, 2-4 hover enter, exit and repeat, 5 press, 6-8
	 * focus enter, exit and repeat, 9 every pass, 10-12 a varp, item container (packets 241, 146, 197) or skill change (filtered),
	 * 13-18 the six changes the interface pass stamps (14: the message store, client.flagCount),
	 * 19 a typed key, 20 the selected widget, 21 an option, 22 the layout (packet 30), 23 a
	 * sub-interface change.
	 */
	void setEvent(int event, Object[] args, int[] filter) {
		// A repeated event index replaces the earlier event's arguments.
		switch (event) {
		case 0: onLoadArgs = args; break;
		case 1: onAction = args; break;
		case 2: onHoverEnter = args; break;
		case 3: onHoverExit = args; break;
		case 4: onHoverRepeat = args; break;
		case 5: onPressDown = args; break;
		case 6: onFocusEnter = args; break;
		case 7: onFocusExit = args; break;
		case 8: onFocusRepeat = args; break;
		case 9: onTick = args; break;
		case 10: onVarChanged = args; varFilter = filter; break;
		case 11: onStatChanged = args; statFilter = filter; break;
		case 12: onSkillChanged = args; skillFilter = filter; break;
		case 13: onInvChanged = args; break;
		case 14: onFlagChanged = args; break;
		case 15: onItemChanged = args; break;
		case 16: onSoundEvent = args; break;
		case 17: onVarpChanged = args; break;
		case 18: onNpcChanged = args; break;
		case 19: onTween = args; break;
		case 20: eventArgs = args; break;
		case 21: opListener = args; break;
		case 22: primaryHandler = args; break;
		case 23: secondaryHandler = args; break;
		// Indices above 23 abort the whole decode with IllegalStateException.
		default: throw new IllegalStateException("unknown component event " + event);
		}
	}

	/**
	 * Every frame of the sprite file as a true-colour sprite, or null while the file is not
	 * loaded.
	 */
	static Sprite[] loadImages(Archive archive, int group, int file, int dummy) {
		// The loop reads this file's frames from the CacheIndexTable statics and
		// ComponentHandler.tiles, which must hold its data once decodeIfPresent returns true.
		if (!ArchiveLoader.decodeIfPresent(archive, group, file, -1851814475)) {
			return null;
		}
		// One sprite per frame in the file.
		Sprite[] sprites = new Sprite[CacheIndexTable.entryCount * 1181431763];
		for (int frame = 0; frame < sprites.length; frame++) {
			Sprite sprite = sprites[frame] = new Sprite();
			// Every frame gets the file's full size; offset, width and height are per frame.
			sprite.maxWidth = CacheIndexTable.maxWidth * -1425475563;
			sprite.maxHeight = CacheIndexTable.maxHeight * 532014865;
			sprite.offsetX = CacheIndexTable.offsetsX[frame];
			sprite.offsetY = CacheIndexTable.offsetsY[frame];
			sprite.width = CacheIndexTable.widths[frame];
			sprite.height = CacheIndexTable.heights[frame];
			byte[] indices = ComponentHandler.tiles[frame];
			sprite.pixels = new int[sprite.width * sprite.height];
			for (int i = 0; i < sprite.pixels.length; i++) {
				// Each index byte is read unsigned and looked up in the palette, giving a
				// true-colour int; byte -1 becomes index 255.
				sprite.pixels[i] = CacheIndexTable.palette[indices[i] & 255];
			}
		}
		ClientUtils.clearCaches((byte) 10);
		return sprites;
	}

	/**
	 * Opens the menu at the mouse: as wide as its widest row (or the title) plus 8, 15 pixels a
	 * row plus 22 for the title and the margins (the layout doDraw draws and doCycle hit-tests),
	 * centred on x with its top at y, moved inside the 765 x 503 canvas.
	 */
	static void openMenu(int x, int y, int dummy) {
		// Starts from the title's width, so the menu is never narrower than its heading.
		int width = Fonts.bold.measureWidth(Strings.chooseOption);
		for (int option = 0; option < client.menuCount * -2141825229; option++) {
			String text = client.menuOptions[option];
			// A target, when present, is appended after the separator and counts toward the width.
			if (client.menuTargets[option].length() > 0) {
				text = text + Strings.optionSeparator + client.menuTargets[option];
			}
			width = Math.max(width, Fonts.bold.measureWidth(text));
		}
		width += 8;
		// Example: 3 rows give 3 * 15 + 22 = 67 pixels.
		int height = client.menuCount * -2141825229 * 15 + 22;
		// min comes first, then max: x 700 and width 120 give min(640, 645) = 640, and x 740 gives
		// 645. A menu wider than 765 ends up at 0.
		int left = Math.max(0, Math.min(x - width / 2, 765 - width));
		// The top is y, pulled up so the bottom fits: y 480 with height 67 gives 436.
		int top = Math.max(0, Math.min(y, 503 - height));
		// Each bound goes to a different class's static field, stored through that field's
		// multiplier.
		ComponentHandler.menuX = left * -96407575;
		MenuLayout.menuY = top * 398338501;
		Js5Request.menuWidth = width * -331252591;
		LoadingScreen.menuHeight = height * -1808852831;
		client.menuOpen = true;
	}

	/** The sprite of a type 5 component (its active one when active), null while not loaded. */
	Sprite getSprite(boolean active, byte dummy) {
		// Both ids are set only by a type 5 decode; any other type keeps the -1 defaults and gets
		// null.
		return loadSprite(active ? activeSpriteId : spriteId);
	}

	/** The sprite drawn in an empty inventory slot (below 20), null while not loaded. */
	Sprite getSlotSprite(int slot, byte dummy) {
		// slotSprites is null unless readGrid read a placed count above 0.
		return loadSprite(slotSprites[slot]);
	}

	/** The first frame of a sprite group of the sprite archive, kept once loaded; -1 is none. */
	static Sprite loadSprite(int group) {
		if (group == -1) {
			return null;
		}
		// Keyed by group; a miss loads the whole file.
		Sprite sprite = (Sprite) sprites.get(group);
		if (sprite == null) {
			Sprite[] frames = loadImages(GameUtils.textureCache, group, 0, 0);
			// Nothing is cached while the file is not loaded, so the next call tries again.
			if (frames == null) {
				return null;
			}
			// Only frame 0 is kept; the other frames are dropped.
			sprite = frames[0];
			sprites.put(sprite, group);
		}
		return sprite;
	}

	/** The font of a type 4 component (sprites and advances of one group id), kept once loaded. */
	ClippedDrawer getFont(short dummy) {
		if (fontId == -1) {
			return null;
		}
		ClippedDrawer font = (ClippedDrawer) fonts.get(fontId);
		if (font == null) {
			// A null result is not cached, so later calls retry until the font arrives.
			font = Renderable.createSprite(GameUtils.textureCache, SubInterface.store, fontId, 0, 0);
			if (font != null) {
				fonts.put(font, fontId);
			}
		}
		return font;
	}

	/** Lit models of model components by type and id (getModel). */
	static LruCache models = new LruCache(50);

	/**
	 * The model of a model component by its type (packets 51, 67, 198, 154): 1 an NPC's head, 2 a
	 * model of the model archive, 3 the head of the looks given (its id names them), 4 an item;
	 * with a sequence, its frame applied to a copy. Null for none or while not loaded.
	 */
	Frame getModel(LocDefinition sequence, int frame, boolean active, ModelSet appearance, byte dummy) {
		int type = modelType * -1255034941;
		int id = modelId * -2135083591;
		// Types outside 1 to 4, and type 3 without looks, return null before anything is loaded.
		if (type < 1 || type > 4 || type == 3 && appearance == null) {
			return null;
		}

		Frame model;
		if (type == 4) {
			// Item models skip the models cache; the item definition is asked on every call.
			model = DynamicObject.getItemDefinition(id, 0).getModel(1, 0);
		} else {
			// Type goes in the high 32 bits and id in the low; the mask stops a negative id from
			// spilling into the type bits: type 2, id 5 gives 0x0000000200000005.
			long key = (long) type << 32 | id & 0xffffffffL;
			model = (Frame) models.get(key);
			if (model == null) {
				ModelData data = type == 1 ? GameUtils.getNpcType(id, (byte) 0).getModel(0)
						: type == 2 ? ModelData.load(ActorState.sharedCache, id, 0) : appearance.getHeadModel();
				if (data == null) {
					return null;
				}

				// Lit once with fixed arguments before caching, so every later hit reuses the lit
				// model.
				model = data.light(64, 850, -30, -50, -30);
				models.put(model, key);
			}
		}

		// Without a sequence the cached instance itself is returned, shared by every caller.
		if (model == null || sequence == null) {
			return model;
		}

		return sequence.buildShape(model, frame, (byte) 0);
	}

	// Swaps the item and quantity of two inventory slots.
	void swapItems(int to, int from, int dummy) {
		// Both arrays are swapped together so each item keeps its quantity; to equal to from
		// leaves both unchanged.
		int item = itemIds[to];
		itemIds[to] = itemIds[from];
		itemIds[from] = item;
		int quantity = itemQuantities[to];
		itemQuantities[to] = itemQuantities[from];
		itemQuantities[from] = quantity;
	}
}
