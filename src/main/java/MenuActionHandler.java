/*
 * Turns a chosen menu entry into client actions. handleMenuAction reduces the action code, then
 * tests it against a run of separate if blocks. Each code matches one block, except that 57 and
 * 1007 share one. A block may record click feedback on client, write one packet into
 * client.outBuffer, or change local selection and varp state. Some blocks hand the work to another
 * class. Blocks 25 and 38 return early. Every other path then runs shared closing steps that clear
 * item selection, refresh a selected spell and mark the last clicked widget updated.
 * resetCacheEntry is a separate helper that blanks one TerrainSmoother node's tile data.
 */
import java.awt.FontMetrics;

public class MenuActionHandler {

	int tickCount;
	int frameCount;
	int pendingTicks;

	public static final int MENU_ACTION_MAX = 53;

	static final int MENU_ENTRY_LIMIT = 43;

	protected static FontMetrics fontMetrics;

	static int actionCounter;

	static final int BUFFER_SIZE = 512;

	static final int LINE_HEIGHT = 40;

	public static final int PANEL_PADDING = 25;

	/**
	 * Finds the node stored under id in TerrainSmoother.nodeTable; if there is none it returns
	 * with nothing changed. Otherwise it sets every tileIds entry to -1 and the matching samples
	 * entry to 0. The loop is bounded by tileIds.length, so samples must be at least as long, or
	 * an ArrayIndexOutOfBoundsException is thrown. The cast fails if the table holds some other
	 * type under that id.
	 */
	static void resetCacheEntry(int id, int extra) {
		TerrainSmoother obj = (TerrainSmoother) TerrainSmoother.nodeTable.get(id);
		if (obj == null) return;
		for (int i = 0; i < obj.tileIds.length; i++) {
			obj.tileIds[i] = -1;
			obj.samples[i] = 0;
		}
	}

	MenuActionHandler() {

	}

	/**
	 * posX and posY are local tile coordinates for world actions, or a child index and widget id
	 * for interface actions. slot is an npc or player index, an item id, or a packed key whose id
	 * lies in bits 14 to 28. The blocks are plain ifs, not else-ifs. Only early returns (actions
	 * 25 and 38) skip the closing steps at the end. An action with no matching block still runs
	 * those steps.
	 */
	static final void handleMenuAction(int posX, int posY, int action, int slot, String option, String target, int mouseX, int mouseY, short flags) {
		// Codes of 2000 and above run as the same action minus 2000: 2012 runs the action 12
		// block. Only one subtraction is made, so 4012 becomes 2012, which matches no block.
		if (action >= 2000) action -= 2000;
		// Npc actions (7 to 13) send only when client.npcs[slot] holds an npc. If the entry is
		// null nothing is recorded or sent, but the closing steps still run. slot must lie within
		// the array bounds or the check itself throws.
		if (action == 12 && client.npcs[slot] != null) {
			// This group of six assignments recurs in most world-targeting blocks. It stores the
			// mouse position and the clicked local tile, sets clickCrossState and restarts
			// clickCrossTimer at 0. Each value goes through the same fixed multiplier in every
			// block, so one that changes must change everywhere it is written or read.
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			// writeOpcode starts the packet, and the writes that follow are its fields in order.
			// Each write method chooses a byte order or a per-byte transform (LE, Add, Neg, Sub,
			// ME, IME). Reordering two writes or swapping one method for another changes the bytes
			// that are sent.
			client.outBuffer.writeOpcode(27, -716941601);
			client.outBuffer.writeShort(slot, -223156484);
			// The flag byte is 1 while Input.keyPressed[82] is set, else 0. Every world and entity
			// action ends or mixes in this same flag, each with its own byte transform.
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) -28);
		}
		if (action == 17) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(186, -716941601);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) 18);
			// Spell-on-target actions (2, 8, 15, 17, 32, 58) send the current spell selection held
			// in BufferPool.reservedCount and client.selectedSpellChild. They do not read these
			// from the arguments.
			client.outBuffer.writeIntIME(BufferPool.reservedCount * 1056075829, 1932904479);
			client.outBuffer.writeShortLE(client.selectedSpellChild * -1003302873, -1017480440);
			// The world coordinate sent is the local position plus the scaled base value: posY
			// with Actor.baseY, posX with TerrainSmoother.baseX.
			client.outBuffer.writeShort(posY + Actor.baseY * 1423972157, -223156484);
			client.outBuffer.writeShortAdd(slot, (byte) -81);
			client.outBuffer.writeShortLE(posX + TerrainSmoother.baseX * -1730369117, -1017480440);
		}
		if (action == 22) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(79, -716941601);
			client.outBuffer.writeShortLEAdd(slot, 1510625592);
			client.outBuffer.writeShortLEAdd(Actor.baseY * 1423972157 + posY, 956162176);
			client.outBuffer.writeShortAdd(TerrainSmoother.baseX * -1730369117 + posX, (byte) -35);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, 1179069801);
		}
		if (action == 5) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(168, -716941601);
			client.outBuffer.writeShortAdd(TerrainSmoother.baseX * -1730369117 + posX, (byte) -4);
			// Takes the id out of the packed key: slot >> 14 keeps bits 14 and up, and & 0x7fff
			// keeps 15 of them. Example: slot 311301 is 19 * 16384 + 5, so 19 is sent and the low
			// part (5) is dropped. Actions 1, 2, 3, 4, 6, 1001 and 1002 decode slot the same way.
			client.outBuffer.writeShortLEAdd(slot >> 14 & 0x7fff, 558159004);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, -300424784);
			client.outBuffer.writeShortAdd(posY + Actor.baseY * 1423972157, (byte) 22);
		}
		if (action == 1005) {
			// For 1005, posY is the widget id, posX the item slot index and slot the item id.
			Widget2 widget = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			// A widget with at least 100000 of the item at posX gets a local chat line instead of
			// a packet. Example: 250000 gives "250000 x " followed by the item name. A null
			// widget, or a smaller count, sends opcode 158 with the item id. posX must be a valid
			// index into itemQuantities.
			if (null != widget && widget.itemQuantities[posX] >= 100000) {
				TextureProvider.sendMessage(27, "", widget.itemQuantities[posX] + " x " + DynamicObject.getItemDefinition(slot, -2116688223).name, -764520354);
			} else {
				client.outBuffer.writeOpcode(158, -716941601);
				client.outBuffer.writeShortLEAdd(slot, 1184235620);
			}
			// Resetting clickedWidgetTimer and storing the clicked widget in
			// InputSampler.sceneState lets the closing step mark that widget updated. Interface
			// actions 31, 33 to 37 and 39 to 43 do the same after sending.
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 18) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(114, -716941601);
			client.outBuffer.writeShortLE(slot, -1017480440);
			client.outBuffer.writeByteSub(Input.keyPressed[82] ? 1 : 0, 157568274);
			client.outBuffer.writeShortLEAdd(Actor.baseY * 1423972157 + posY, 105494);
			client.outBuffer.writeShortLEAdd(posX + TerrainSmoother.baseX * -1730369117, -227949452);
		}
		if (action == 11 && client.npcs[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(116, -716941601);
			client.outBuffer.writeShortLEAdd(slot, 841022457);
			client.outBuffer.writeByte(Input.keyPressed[82] ? 1 : 0, -679896743);
		}
		if (action == 58) {
			// getChild resolves the child at index posX inside widget posY. A null result sends
			// nothing. The packet carries the spell selection, the child's item id, the child
			// index, the widget id and client.selectedSpellItem.
			Widget2 widget = ComponentOption.getChild(posY, posX, 408462632);
			if (widget != null) {
				client.outBuffer.writeOpcode(224, -716941601);
				client.outBuffer.writeShort(client.selectedSpellChild * -1003302873, -223156484);
				client.outBuffer.writeShort(widget.itemId * 1147860247, -223156484);
				client.outBuffer.writeIntME(BufferPool.reservedCount * 1056075829, -1751366901);
				client.outBuffer.writeShortLEAdd(posX, 896840884);
				client.outBuffer.writeIntME(posY, -1893822012);
				client.outBuffer.writeShortLE(client.selectedSpellItem * -145366463, -1017480440);
			}
		}
		// Interface item actions (31, 33 to 37, 39 to 43) each send the item id (slot), the widget
		// id (posY, as an int) and the child index (posX). Each uses its own opcode, field order
		// and encodings.
		if (action == 39) {
			client.outBuffer.writeOpcode(83, -716941601);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeInt(posY, 2105508742);
			client.outBuffer.writeShortAdd(posX, (byte) -43);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 42) {
			client.outBuffer.writeOpcode(88, -716941601);
			client.outBuffer.writeInt(posY, 482067780);
			client.outBuffer.writeShortLEAdd(posX, 161578794);
			client.outBuffer.writeShort(slot, -223156484);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		// Player actions (14, 15, 44 to 51) send only when client.players[slot] is non-null;
		// otherwise the block is skipped entirely.
		if (action == 47 && client.players[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(184, -716941601);
			client.outBuffer.writeShortLE(slot, -1017480440);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) -5);
		}
		if (action == 35) {
			client.outBuffer.writeOpcode(105, -716941601);
			client.outBuffer.writeIntLE(posY, 2027934633);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeShortAdd(posX, (byte) -85);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 15 && client.players[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(52, -716941601);
			client.outBuffer.writeShortLEAdd(slot, 989528854);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, 1944996834);
			client.outBuffer.writeIntIME(BufferPool.reservedCount * 1056075829, 413428202);
			client.outBuffer.writeShortAdd(client.selectedSpellChild * -1003302873, (byte) 66);
		}
		// 57 and 1007 write no packet here. If the child resolves, BufferCache.invokeOption gets
		// the item id, widget id, child index, the child's item id and the target string; a
		// missing child does nothing.
		if (action == 57 || action == 1007) {
			Widget2 widget = ComponentOption.getChild(posY, posX, 1971975391);
			if (null != widget) {
				BufferCache.invokeOption(slot, posY, posX, widget.itemId * 1147860247, target, (byte) -4);
			}
		}
		// The three values that action 38 stores (Connection.selectedItemWidget,
		// EntityUpdater.counter, ObjectModelLoader.frameCounter) are read back here. Actions 1, 7,
		// 14 and 16 read them the same way. Each read uses the multiplier paired with the one used
		// when storing, so the two sides must change together.
		if (action == 31) {
			client.outBuffer.writeOpcode(198, -716941601);
			client.outBuffer.writeIntLE(posY, 1636601095);
			client.outBuffer.writeShort(posX, -223156484);
			client.outBuffer.writeIntME(Connection.selectedItemWidget * -812635481, 499453100);
			client.outBuffer.writeShortAdd(slot, (byte) 56);
			client.outBuffer.writeShortLEAdd(EntityUpdater.counter * -369911327, -62302258);
			client.outBuffer.writeShortAdd(ObjectModelLoader.frameCounter * -52437109, (byte) 64);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 2) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(229, -716941601);
			client.outBuffer.writeShort(Actor.baseY * 1423972157 + posY, -223156484);
			client.outBuffer.writeShort(posX + TerrainSmoother.baseX * -1730369117, -223156484);
			client.outBuffer.writeInt(BufferPool.reservedCount * 1056075829, -1390326038);
			client.outBuffer.writeShort(client.selectedSpellChild * -1003302873, -223156484);
			client.outBuffer.writeShort(slot >> 14 & 0x7fff, -223156484);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) 21);
		}
		// Sends opcode 170 with the widget id, then applies a local varp set. The looked-up widget
		// is dereferenced with no null check, so posY must name a loaded widget.
		if (action == 29) {
			client.outBuffer.writeOpcode(170, -716941601);
			client.outBuffer.writeInt(posY, -2083788331);
			Widget2 widget = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			// A first value script starting with 5 names a varp index in its second entry, so
			// valueScripts[0] needs at least two entries. Example: {5, 300, ...} with
			// requiredValues[0] = 1 and Varps.values[300] = 0 sets it to 1 and refreshes 300. An
			// equal value causes no write and no refresh.
			if (widget.valueScripts != null && widget.valueScripts[0][0] == 5) {
				int index = widget.valueScripts[0][1];
				if (Varps.values[index] != widget.requiredValues[0]) {
					Varps.values[index] = widget.requiredValues[0];
					ComponentOption.refreshVarp(index, -2106214824);
				}
			}
		}
		if (action == 46 && client.players[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(136, -716941601);
			client.outBuffer.writeByte(Input.keyPressed[82] ? 1 : 0, 1712785746);
			client.outBuffer.writeShortLEAdd(slot, 446609403);
		}
		if (action == 50 && client.players[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(232, -716941601);
			client.outBuffer.writeShortAdd(slot, (byte) 5);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) 24);
		}
		// Sends the same opcode 170 as actions 28 and 29, but with no local varp change. The
		// widget must be non-null.
		if (action == 24) {
			Widget2 widget = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			boolean allowed = true;
			// A widget whose scaled contentType is positive asks AudioMixer.processCommand first;
			// a false result suppresses the packet. Other widgets always send.
			if (widget.contentType * 110799487 > 0) {
				allowed = AudioMixer.processCommand(widget, -2134422549);
			}
			if (allowed) {
				client.outBuffer.writeOpcode(170, -716941601);
				client.outBuffer.writeInt(posY, -1195933790);
			}
		}
		if (action == 41) {
			client.outBuffer.writeOpcode(252, -716941601);
			client.outBuffer.writeShortAdd(posX, (byte) -23);
			client.outBuffer.writeShortLEAdd(slot, 1869089240);
			client.outBuffer.writeInt(posY, -1113736031);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		// Selects a spell widget, so the spell-on-target actions above can use it. A missing child
		// skips everything, but the return below still runs.
		if (action == 25) {
			Widget2 widget = ComponentOption.getChild(posY, posX, 1188264279);
			if (widget != null) {
				SynthVoice.handlePendingLoad((byte) -53);

				// Passes the widget id, the child index, the bits ResourceCache.extractBits takes
				// from the widget and the widget's item id. itemSelectionState is then cleared, so
				// item and spell selection are not both active.
				GameCanvas.openWidget(posY, posX, ResourceCache.extractBits(KeyMapper.getCombatLevel(widget, 1600308834), -1797566836), widget.itemId * 1147860247, 671852520);
				client.itemSelectionState = 0;
				String text;
				// The verb is the widget's altText only when the extracted bits are non-zero and
				// altText has non-blank text. Otherwise it is null, and the next step replaces
				// that with "Null".
				if (ResourceCache.extractBits(KeyMapper.getCombatLevel(widget, 337575102),-1797566836) == 0) {
					text = null;
				} else if (widget.altText != null && widget.altText.trim().length() != 0) {
					text = widget.altText;
				} else {
					text = null;
				}
				client.selectedSpellVerb = text;
				if (null == client.selectedSpellVerb) {
					client.selectedSpellVerb = "Null";
				}
				// With useOpBase the name is tooltipText followed by a white (0xFFFFFF) tag.
				// Otherwise it is a green (0x00FF00) tag, the displayName, then a white tag.
				if (widget.useOpBase) {
					client.selectedSpellName = widget.tooltipText + ObjDefinition.colorTag(16777215, (short) -13180);
					return;
				}
				client.selectedSpellName = ObjDefinition.colorTag(65280, (short) -14134) + widget.displayName + ObjDefinition.colorTag(16777215, (short) -18958);
			}
			// Returning here skips the closing steps, so the spell refresh at the end does not run
			// for this selection click.
			return;
		}
		if (action == 8 && client.npcs[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(49, -716941601);
			client.outBuffer.writeShortAdd(slot, (byte) -68);
			client.outBuffer.writeInt(BufferPool.reservedCount * 1056075829, -1125761375);
			client.outBuffer.writeShortLEAdd(client.selectedSpellChild * -1003302873, -660148185);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) 88);

		}
		// 1004 records the mouse position but no destination tile, and sends slot unchanged. 1002
		// below does the same but sends the id decoded from the packed key.
		if (action == 1004) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.outBuffer.writeOpcode(158, -716941601);
			client.outBuffer.writeShortLEAdd(slot, -656398396);
		}
		if (action == 19) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(12, -716941601);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeShortAdd(posX + TerrainSmoother.baseX * -1730369117, (byte) -47);
			client.outBuffer.writeShortAdd(posY + Actor.baseY * 1423972157, (byte) 14);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, -130248277);
		}
		// Flips the varp named by the first value script: 1 - v turns 0 into 1 and 1 into 0, but 3
		// would become -2. The widget must be non-null, and opcode 170 is sent whether or not a
		// script matches.
		if (action == 28) {
			client.outBuffer.writeOpcode(170, -716941601);
			client.outBuffer.writeInt(posY, 1898813997);
			Widget2 widget = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			if (null != widget.valueScripts && widget.valueScripts[0][0] == 5) {
				int index = widget.valueScripts[0][1];
				Varps.values[index] = 1 - Varps.values[index];
				ComponentOption.refreshVarp(index, -1798031131);
			}
		}
		if (action == 34) {
			client.outBuffer.writeOpcode(148, -716941601);
			client.outBuffer.writeShortLE(posX, -1017480440);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeInt(posY, 1384832346);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 36) {
			client.outBuffer.writeOpcode(66, -716941601);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeShortLE(posX, -1017480440);
			client.outBuffer.writeIntLE(posY, 1596287967);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 45 && client.players[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(228, -716941601);
			client.outBuffer.writeByte(Input.keyPressed[82] ? 1 : 0, 1102560798);
			client.outBuffer.writeShortLE(slot, -1017480440);
		}
		if (action == 13 && null != client.npcs[slot]) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(190, -716941601);
			client.outBuffer.writeShortAdd(slot, (byte) -3);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) 56);
		}
		if (action == 49 && null != client.players[slot]) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(205, -716941601);
			client.outBuffer.writeByteSub(Input.keyPressed[82] ? 1 : 0, -2013270669);
			client.outBuffer.writeShortLEAdd(slot, -75602238);
		}
		if (action == 1003) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			// Click feedback is recorded before the npc check, so a missing npc still shows the
			// click but sends nothing.
			Npc npc = client.npcs[slot];
			if (npc != null) {
				NpcType def = npc.spawnData;
				// An npc type with transforms is replaced by getTransform's result. A null result
				// sends nothing; otherwise opcode 63 carries that type's id.
				if (def.transformIds != null) {
					def = def.getTransform(367218567);
				}
				if (def != null) {
					client.outBuffer.writeOpcode(63, -716941601);
					client.outBuffer.writeShortLEAdd(def.cacheId * 2072508285, -494522945);
				}
			}
		}
		if (action == 44 && null != client.players[slot]) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(95, -716941601);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, -61954855);
			client.outBuffer.writeShortLEAdd(slot, -738153400);
		}
		if (action == 26) {
			ComponentDefinition.resetClientState(-575111580);
		}
		if (action == 4) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(180, -716941601);
			client.outBuffer.writeShortLE(Actor.baseY * 1423972157 + posY, -1017480440);
			client.outBuffer.writeShortAdd(posX + TerrainSmoother.baseX * -1730369117, (byte) -61);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) -12);
			client.outBuffer.writeShortLEAdd(slot >> 14 & 0x7fff, -407617979);
		}
		if (action == 21) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(179, -716941601);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, 385125129);
			client.outBuffer.writeShortAdd(TerrainSmoother.baseX * -1730369117 + posX, (byte) -63);
			client.outBuffer.writeShortLE(posY + Actor.baseY * 1423972157, -1017480440);
			client.outBuffer.writeShortLE(slot, -1017480440);
		}
		if (action == 48 && null != client.players[slot]) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(13, -716941601);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, 1997958037);
			client.outBuffer.writeShortLE(slot, -1017480440);
		}
		// Starts item selection. It stores the child index (posX), widget id (posY) and item id
		// (slot) for the item-on-target actions, sets itemSelectionState non-zero and marks the
		// widget updated.
		if (action == 38) {
			SynthVoice.handlePendingLoad((byte) -13);
			Widget2 widget = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.itemSelectionState = 74240491;
			ObjectModelLoader.frameCounter = posX * 666587171;
			Connection.selectedItemWidget = posY * -1439245033;
			EntityUpdater.counter = slot * -903714271;
			LocDefinition.markUpdated(widget, 1771911324);
			// The name is an orange (0xFF9040) tag, the item name, then a white tag.
			client.selectedItemName = ObjDefinition.colorTag(16748608, (short) -16883) + DynamicObject.getItemDefinition(slot, 1722467839).name + ObjDefinition.colorTag(16777215, (short) -30669);
			if (client.selectedItemName == null) {
				client.selectedItemName = "null";
			}
			// Without this return the closing step would see the non-zero itemSelectionState just
			// set and clear it again, cancelling the selection.
			return;
		}
		if (action == 43) {
			client.outBuffer.writeOpcode(62, -716941601);
			client.outBuffer.writeShortLE(slot, -1017480440);
			client.outBuffer.writeIntME(posY, 157119799);
			client.outBuffer.writeShortAdd(posX, (byte) -23);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 14 && null != client.players[slot]) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(2, -716941601);
			client.outBuffer.writeShortLEAdd(EntityUpdater.counter * -369911327, 441492695);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) -10);
			client.outBuffer.writeIntIME(Connection.selectedItemWidget * -812635481, 1047047949);
			client.outBuffer.writeShortLEAdd(ObjectModelLoader.frameCounter * -52437109, -665212972);
		}
		if (action == 3) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(46, -716941601);
			client.outBuffer.writeShort(Actor.baseY * 1423972157 + posY, -223156484);
			client.outBuffer.writeShortLE(TerrainSmoother.baseX * -1730369117 + posX, -1017480440);
			client.outBuffer.writeShortAdd(slot >> 14 & 0x7fff, (byte) -7);
			client.outBuffer.writeByte(Input.keyPressed[82] ? 1 : 0, -21865639);
		}
		if (action == 23) {
			// Sets a click target on the current plane at the local tile posX, posY; no packet is
			// written.
			DataHolder.streamHolder.setClickTarget(SceneLevel.currentPlane * 1140350779, posX, posY);
		}
		// Item on object: along with the key-decoded object id, the tile and the flag, it sends
		// the three values stored by action 38.
		if (action == 1) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(244, -716941601);
			client.outBuffer.writeIntME(Connection.selectedItemWidget * -812635481, 1804894203);
			client.outBuffer.writeShort(slot >> 14 & 0x7fff, -223156484);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) -101);
			client.outBuffer.writeShortAdd(ObjectModelLoader.frameCounter * -52437109, (byte) -70);
			client.outBuffer.writeShortLEAdd(posX + TerrainSmoother.baseX * -1730369117, 1994645300);
			client.outBuffer.writeShortLE(EntityUpdater.counter * -369911327, -1017480440);
			client.outBuffer.writeShortLEAdd(posY + Actor.baseY * 1423972157, -704167003);
		}
		if (action == 7 && null != client.npcs[slot]) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(57, -716941601);
			client.outBuffer.writeInt(Connection.selectedItemWidget * -812635481, -2023859125);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, 644454239);
			client.outBuffer.writeShortLE(EntityUpdater.counter * -369911327, -1017480440);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeShort(ObjectModelLoader.frameCounter * -52437109, -223156484);
		}
		if (action == 9 && client.npcs[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(187, -716941601);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeByteSub(Input.keyPressed[82] ? 1 : 0, -1063798483);
		}
		if (action == 20) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(108, -716941601);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeShortLE(posX + TerrainSmoother.baseX * -1730369117, -1017480440);
			client.outBuffer.writeShortLE(Actor.baseY * 1423972157 + posY, -1017480440);
			client.outBuffer.writeByteSub(Input.keyPressed[82] ? 1 : 0, -2217070);
		}
		if (action == 10 && client.npcs[slot] != null) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(104, -716941601);
			client.outBuffer.writeByteAdd(Input.keyPressed[82] ? 1 : 0, 1760491316);
			client.outBuffer.writeShortLEAdd(slot, 1036863609);
		}
		if (action == 33) {
			client.outBuffer.writeOpcode(86, -716941601);
			client.outBuffer.writeShortAdd(slot, (byte) 8);
			client.outBuffer.writeIntME(posY, 629796294);
			client.outBuffer.writeShort(posX, -223156484);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 1001) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(53, -716941601);
			client.outBuffer.writeShortLEAdd(Actor.baseY * 1423972157 + posY, -360399067);
			client.outBuffer.writeShortAdd(posX + TerrainSmoother.baseX * -1730369117, (byte) -94);
			client.outBuffer.writeByteSub(Input.keyPressed[82] ? 1 : 0, -1759264570);
			client.outBuffer.writeShort(slot >> 14 & 0x7fff, -223156484);
		}
		if (action == 51 && null != client.players[slot]) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(89, -716941601);
			client.outBuffer.writeByteSub(Input.keyPressed[82] ? 1 : 0, 158674929);
			client.outBuffer.writeShortLE(slot, -1017480440);
		}
		if (action == 40) {
			client.outBuffer.writeOpcode(227, -716941601);
			client.outBuffer.writeIntIME(posY, 220150742);
			client.outBuffer.writeShortLE(slot, -1017480440);
			client.outBuffer.writeShortLEAdd(posX, 116364826);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 6) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(91, -716941601);
			client.outBuffer.writeShortLE(slot >> 14 & 0x7fff, -1017480440);
			client.outBuffer.writeByteSub(Input.keyPressed[82] ? 1 : 0, -734351037);
			client.outBuffer.writeShortLEAdd(posY + Actor.baseY * 1423972157, 138234150);
			client.outBuffer.writeShortLEAdd(TerrainSmoother.baseX * -1730369117 + posX, 181232446);
		}
		if (action == 16) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.destinationX = posX * 642880297;
			client.destinationY = posY * 1794346977;
			client.outBuffer.writeOpcode(226, -716941601);
			client.outBuffer.writeShort(slot, -223156484);
			client.outBuffer.writeByteNeg(Input.keyPressed[82] ? 1 : 0, (byte) 19);
			client.outBuffer.writeShortAdd(Actor.baseY * 1423972157 + posY, (byte) 34);
			client.outBuffer.writeShortAdd(ObjectModelLoader.frameCounter * -52437109, (byte) -54);
			client.outBuffer.writeIntIME(Connection.selectedItemWidget * -812635481, -683205179);
			client.outBuffer.writeShortAdd(posX + TerrainSmoother.baseX * -1730369117, (byte) 49);
			client.outBuffer.writeShortLE(EntityUpdater.counter * -369911327, -1017480440);
		}
		if (action == 32) {
			client.outBuffer.writeOpcode(236, -716941601);
			client.outBuffer.writeInt(posY, -1731149684);
			client.outBuffer.writeShortLEAdd(posX, 1115162413);
			client.outBuffer.writeShort(client.selectedSpellChild * -1003302873, -223156484);
			client.outBuffer.writeInt(BufferPool.reservedCount * 1056075829, 1824115036);
			client.outBuffer.writeShort(slot, -223156484);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		if (action == 1002) {
			client.lastClickX = mouseX * -73774565;
			client.lastClickY = mouseY * -1264426151;
			client.clickCrossState = 867906382;
			client.clickCrossTimer = 0;
			client.outBuffer.writeOpcode(75, -716941601);
			client.outBuffer.writeShortLE(slot >> 14 & 0x7fff, -1017480440);
		}
		// Only one continue widget can be pending. While client.pendingWidget is set (until the
		// server next opens or closes an interface), further clicks on this action send nothing.
		if (action == 30 && client.pendingWidget == null) {
			client.outBuffer.writeOpcode(169, -716941601);
			client.outBuffer.writeIntME(posY, -296995093);
			client.outBuffer.writeShortAdd(posX, (byte) -35);
			// pendingWidget holds the resolved child. If getChild returns null it stays null, so
			// the next click sends the packet again.
			client.pendingWidget = ComponentOption.getChild(posY, posX, -183921974);
			LocDefinition.markUpdated(client.pendingWidget, 1538475381);
		}
		if (action == 37) {
			client.outBuffer.writeOpcode(166, -716941601);
			client.outBuffer.writeShortAdd(slot, (byte) 90);
			client.outBuffer.writeIntIME(posY, 1244852188);
			client.outBuffer.writeShortLE(posX, -1017480440);
			client.clickedWidgetTimer = 0;
			InputSampler.sceneState = WorldUtil.lookupCacheEntry(posY, (byte) -1);
			client.clickedWidgetSlot = posX * -1852280629;
		}
		// Closing steps run for every action except 25 and 38. Any other menu action taken during
		// item selection ends it and marks the selected item's widget, taken from the stored
		// Connection.selectedItemWidget, updated.
		if (client.itemSelectionState * -1017917757 != 0) {
			client.itemSelectionState = 0;
			LocDefinition.markUpdated(WorldUtil.lookupCacheEntry(Connection.selectedItemWidget * -812635481, (byte) -1), 1472257980);
		}
		// A spell selection that is still set when another action runs has its pending load
		// handled here, as in the actions 25 and 38 blocks.
		if (client.spellSelected) {
			SynthVoice.handlePendingLoad((byte) -58);
		}
		// sceneState keeps its last clicked widget across calls, so this marks that widget updated
		// on any action while the timer is zero, not only after an interface action.
		if (null != InputSampler.sceneState && client.clickedWidgetTimer * -1033055455 == 0) {
			LocDefinition.markUpdated(InputSampler.sceneState, 1921233577);
		}
	}
}
