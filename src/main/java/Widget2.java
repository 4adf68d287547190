// Interface component: one child of an interface group, decoded from the interface archive.
public class Widget2 {
	// Decoded components by group and child; a group's row is filled by LocDefinition.loadCacheEntry.
	static Widget2[][] groups;
	static Archive modelArchive;
	static boolean reportMissing = false;
	static Widget2 hoveredWidget;
	static Widget2 dragHoverWidget;

	int id = -1 * -1814230147;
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

	int spriteAngle;
	boolean spriteTiling;
	int borderThickness;
	int shadowColor;
	int[] slotSprites;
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
	int[] itemIds;
	int[] itemQuantities;

	String actionTarget;
	String altText;
	String displayName;
	String tooltipText;
	boolean useOpBase;
	String[] secondaryOptions;
	int[][] valueScripts;
	int[] requiredValues;
	int[] requirementOps;

	boolean hasClickListener;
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
	int[] varFilter;
	int[] statFilter;
	int[] skillFilter;
	int varSeen;
	int statSeen;
	int skillSeen;
	int changeSeen;

	Widget2() {
	}

	void decodeClassic(PacketBuffer buffer, int dummy) {
		throw new UnsupportedOperationException();
	}

	void decodeExtended(PacketBuffer buffer, byte dummy) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Every frame of the sprite file as a true-colour sprite, or null while the file is not
	 * loaded.
	 */
	static Sprite[] loadImages(Archive archive, int group, int file, int dummy) {
		if (!ArchiveLoader.decodeIfPresent(archive, group, file, -1851814475)) {
			return null;
		}
		Sprite[] sprites = new Sprite[CacheIndexTable.entryCount * 1181431763];
		for (int frame = 0; frame < sprites.length; frame++) {
			Sprite sprite = sprites[frame] = new Sprite();
			sprite.maxWidth = CacheIndexTable.maxWidth * -1425475563;
			sprite.maxHeight = CacheIndexTable.maxHeight * 532014865;
			sprite.offsetX = CacheIndexTable.offsetsX[frame];
			sprite.offsetY = CacheIndexTable.offsetsY[frame];
			sprite.width = CacheIndexTable.widths[frame];
			sprite.height = CacheIndexTable.heights[frame];
			byte[] indices = ComponentHandler.tiles[frame];
			sprite.pixels = new int[sprite.width * sprite.height];
			for (int i = 0; i < sprite.pixels.length; i++) {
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
		int width = Fonts.bold.measureWidth(Strings.chooseOption);
		for (int option = 0; option < client.menuCount * -2141825229; option++) {
			String text = client.menuOptions[option];
			if (client.menuTargets[option].length() > 0) {
				text = text + Strings.optionSeparator + client.menuTargets[option];
			}
			width = Math.max(width, Fonts.bold.measureWidth(text));
		}
		width += 8;
		int height = client.menuCount * -2141825229 * 15 + 22;
		int left = Math.max(0, Math.min(x - width / 2, 765 - width));
		int top = Math.max(0, Math.min(y, 503 - height));
		ComponentHandler.menuX = left * -96407575;
		MenuLayout.menuY = top * 398338501;
		Js5Request.menuWidth = width * -331252591;
		LoadingScreen.menuHeight = height * -1808852831;
		client.menuOpen = true;
	}

	Sprite getSprite(boolean active, byte dummy) {
		throw new UnsupportedOperationException();
	}

	Sprite getSlotSprite(int slot, byte dummy) {
		throw new UnsupportedOperationException();
	}

	ClippedDrawer getFont(short dummy) {
		throw new UnsupportedOperationException();
	}

	Frame getModel(LocDefinition sequence, int frame, boolean active, ModelSet appearance, byte dummy) {
		throw new UnsupportedOperationException();
	}

	// Swaps the item and quantity of two inventory slots.
	void swapItems(int to, int from, int dummy) {
		int item = itemIds[to];
		itemIds[to] = itemIds[from];
		itemIds[from] = item;
		int quantity = itemQuantities[to];
		itemQuantities[to] = itemQuantities[from];
		itemQuantities[from] = quantity;
	}
}
