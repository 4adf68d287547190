/*
 * Static helpers that share the client's global state. resetGameState puts networking, entity
 * tables, ground items, varps, interfaces and overlays back to their start values. drawActor
 * projects an actor with Npc.notifyPosition, then draws icons, hint arrows, the health bar and
 * hitmarks straight away, while overhead text is only queued into client's parallel text arrays.
 * removeFriend edits client.ignores and writes a packet to client.outBuffer. pickTileAction
 * rebuilds a tile's visible item pile from client.groundItems.
 */
import java.util.HashMap;
import java.util.Map;

public class GameUtil {
	static int loginState;
	static final RequestTable pendingRequests;
	static final RequestQueue requestQueue;
	/**
	 * Maps Integer ids to FileCacheRegistry values, as getDefinition reads them back.
	 */
	static final Map registry = new HashMap<>();
	static final int QUEUE_SIZE = 8;
	static final int BASE_OFFSET = 0;
	static Widget2[] sceneLocs;
	static LruCache bufferPool = new LruCache(64);
	static LruCache resourceTable = new LruCache(64);
	public static final int STATUS_CODE = 38;
	public static final int HEADER_SIZE = 81;
	public static final int FRAME_SIZE = 61;

	static {
		// Built once at class load, together with the request queue, and the login state starts at
		// 0.
		pendingRequests = new RequestTable(1024);
		requestQueue = new RequestQueue();
		loginState = 0;
	}

	/**
	 * An id with no registry entry makes get return null, so the chained getCache call throws a
	 * NullPointerException.
	 */
	static MenuEntry getDefinition(int id, int index) {
		return ((FileCacheRegistry) registry
				.get(Integer.valueOf(id))).getCache(index, -1505952247);
	}


	/**
	 * The root interface is released and each open sub-interface is refreshed before the
	 * sub-interface table is replaced, so nothing in the old table is processed after the reset.
	 */
	static void resetGameState(byte arg) {
		client.sessionSeedA = 5848832220245931799L;
		client.frameSeed = 1771654285;
		TileDefaults.defaultTile.groupId = 0;
		CacheFiles.cacheEnabled = true;
		client.resetFlag = true;
		client.timeStamp = 3297773832683669507L;
		SubInterface.resetStore((short) 1483);
		client.outBuffer.position = 0;
		client.inStream.position = 0;
		client.cursorX = -276783903;
		client.cursorY = 1838242483;
		client.cursorTimer = 457573897;
		client.clickState = -1070351255;
		client.mouseState = 0;
		client.wheelRotation = 0;
		client.logoutCooldown = 0;
		client.hintArrowType = 0;
		client.inputFlag = 0;
		client.connected = false;
		WorldState.setState(0, -2027535957);
		AudioQueue.reset((byte) -46);
		client.pingCount = 0;
		client.paused = false;
		client.nextKey = 0;
		// Each camera value is random in a symmetric-ish range, e.g. x offset in -50..49, y offset
		// in -55..54, minimap zoom offset in -20..9.
		client.cameraOffsetX = 1644571829 * ((int) (Math.random() * 100.0D) - 50);
		client.cameraOffsetY = -1967219545 * ((int) (Math.random() * 110.0D) - 55);
		client.cameraOffsetZ = -1492313561 * ((int) (Math.random() * 80.0D) - 40);
		client.minimapAngleOffset = 476532389 * ((int) (Math.random() * 120.0D) - 60);
		client.minimapZoom = 380213345 * ((int) (Math.random() * 30.0D) - 20);
		// Masking with 2047 wraps negative values into 0..2047, for example -3 & 2047 gives 2045.
		client.cameraYaw = 1660545451 * (2047 & ((int) (Math.random() * 20.0D) - 10));
		client.menuIndex = 0;
		client.menuCount = -2107948463;
		client.menuX = 0;
		client.menuY = 0;
		client.mapBase = WorldState.defaultBase;
		client.playerCount = 0;
		client.cameraZoom = 0;

		int index;
		// Players take 2048 slots and NPCs 32768, and every slot is emptied before the local
		// player is recreated in the last one.
		for (index = 0; index < 2048; ++index) {
			client.players[index] = null;
			client.playerBuffers[index] = null;
		}

		for (index = 0; index < 32768; ++index) {
			client.npcs[index] = null;
		}

		// the last player slot holds the local player
		EntityUpdater.focusEntity = client.players[2047] = new Player();
		client.mapVersion = 1442381107;
		client.projectiles.clear();
		client.spotAnimations.clear();

		// Clears the ground item lists for all 4 planes of the 104 by 104 tile grid.
		for (index = 0; index < 4; ++index) {
			for (int x = 0; x < 104; ++x) {
				for (int y = 0; y < 104; ++y) {
					client.groundItems[index][x][y] = null;
				}
			}
		}

		client.spawnedObjects = new NodeList();
		client.ignoreCount = 0;
		client.ignoreOffset = 0;
		client.friendCount = 0;

		// Only ids whose definition loads non-null are zeroed in both value arrays, and the other
		// ids keep their old values.
		for (index = 0; index < GroupConfig.count * -833394269; ++index) {
			if (ExceptionUtils.loadDefinition(index, -1824504378) != null) {
				Varps.serverValues[index] = 0;
				Varps.values[index] = 0;
			}
		}

		// Fills every entry of client.varps with -1.
		for (index = 0; index < client.varps.length; ++index) {
			client.varps[index] = -1;
		}

		client.varpBase = -138743805;
		if (client.rootInterface * 1608221747 != -1) {
			AmbientSound.release(client.rootInterface * 1608221747, (byte) 58);
		}

		for (SubInterface state = (SubInterface) client.subInterfaces.first(); null != state; state = (SubInterface) client.subInterfaces
				.next()) {
			KeyStream.refreshWidget(state, true, 1822625041);
		}

		client.rootInterface = 1359800581;
		// A fresh 8-bucket table, so sub-interfaces from the previous session cannot be reached.
		client.subInterfaces = new NodeHashTable(8);
		client.pendingWidget = null;
		client.connected = false;
		client.inputFlag = 0;
		client.designer.set(null, new int[] { 0, 0, 0, 0, 0 }, false, -1, (short) 28708);

		for (index = 0; index < 8; ++index) {
			client.chatDialogs[index] = null;
			client.chatDialogFlags[index] = false;
		}

		WidgetCaches.smoothCache = new NodeHashTable(32);
		client.needsRedraw = true;

		// All 100 slots are set hidden.
		for (index = 0; index < 100; ++index) {
			client.hiddenSlots[index] = true;
		}

		client.activeMenu = null;
		ItemDefinition.clanMemberCount = 0;
		ClientException.frameCache = null;

		// Six new OverlayState objects replace whatever overlays were there before.
		for (index = 0; index < 6; ++index) {
			client.overlays[index] = new OverlayState();
		}

		DataHolder.cacheSlot = null;
	}

	/**
	 * Stores the two archives in static fields that other classes read, so a later call overwrites
	 * an earlier one.
	 */
	public static void setCallbacks(BufferCache modelArchive, BufferCache textArchive, int guard) {
		SpotAnimationType.defaultModelLoader = modelArchive;
		TextEncoders.stringEncoder = textArchive;
	}


	/**
	 * Indices below playerCount are players, and higher indices are NPCs whose npcIndices slot is
	 * index minus playerCount. Each element projects the actor with Npc.notifyPosition before it
	 * draws, and draws nothing while screenX is -1 or lower.
	 */
	static final void drawActor(Actor actor, int index, int x, int y,
			int width, int height, byte guard) {
		if (actor != null && actor.isHidden((byte) -40)) {
			int offset;
			// An NPC whose transform resolves to null is skipped entirely, with nothing drawn for
			// it.
			if (actor instanceof Npc) {
				NpcType definition = ((Npc) actor).spawnData;
				if (definition.transformIds != null) {
					definition = definition.getTransform(920714566);
				}

				if (null == definition) {
					return;
				}
			}

			if (index < client.playerCount * -287123121) {
				// Player icons stack upward: the first sits 30 pixels above the point and each
				// drawn icon adds 25, so a second icon sits 55 above.
				offset = 30;
				Player player = (Player) actor;
				if (player.isInteractive) {
					return;
				}

				if (player.idHash * -1255648999 != -1 || player.nameHash * -1476393761 != -1) {
					Npc.notifyPosition(actor, 15 + actor.heightOffset * 490079561, (byte) 1);
					if (client.screenX * 1203851965 > -1) {
						if (player.idHash * -1255648999 != -1) {
							PkIcons.sprites[player.idHash * -1255648999].draw(
									x + client.screenX * 1203851965 - 12, y
									+ client.screenY * -846934865 - offset);
							offset += 25;
						}

						if (player.nameHash * -1476393761 != -1) {
							HeadIconSprites.sprites[player.nameHash * -1476393761].draw(
									x + client.screenX * 1203851965 - 12, y
									+ client.screenY * -846934865 - offset);
							offset += 25;
						}
					}
				}

				// The hint arrow shows over this player only when the hint type is 10 and the
				// player's index matches hintArrowPlayer.
				if (index >= 0 && client.hintArrowType * -1973852487 == 10
						&& client.hintArrowPlayer * 1201216553 == client.playerIndices[index]) {
					Npc.notifyPosition(actor, 15 + actor.heightOffset
							* 490079561, (byte) 1);
					if (client.screenX * 1203851965 > -1) {
						MarkerSprites.hitIcons[1].draw(client.screenX
								* 1203851965 + x - 12, y
								+ client.screenY * -846934865 - offset);
					}
				}
			} else {
				NpcType definition = ((Npc) actor).spawnData;
				if (definition.transformIds != null) {
					definition = definition.getTransform(749254043);
				}

				// A negative or out-of-range icon index means the NPC has no head icon.
				if (definition.ambientIntensity * 524790183 >= 0
						&& definition.ambientIntensity * 524790183 < HeadIconSprites.sprites.length) {
					Npc.notifyPosition(actor, 15 + actor.heightOffset
							* 490079561, (byte) 1);
					if (client.screenX * 1203851965 > -1) {
						HeadIconSprites.sprites[definition.ambientIntensity
								* 524790183].draw(client.screenX
										* 1203851965 + x - 12, y
										+ client.screenY * -846934865 - 30);
					}
				}

				// The NPC hint arrow flickers: it is drawn while the tick count modulo 20 is below
				// 10, so it shows for ten ticks and hides for ten.
				if (client.hintArrowType * -1973852487 == 1
						&& client.npcIndices[index - client.playerCount * -287123121] == client.hintArrowNpc * 479407245
						&& -1399128113 * client.loopTick % 20 < 10) {
					Npc.notifyPosition(actor, 15 + actor.heightOffset
							* 490079561, (byte) 1);
					if (client.screenX * 1203851965 > -1) {
						MarkerSprites.hitIcons[0].draw(x + client.screenX
								* 1203851965 - 12, y
								+ client.screenY * -846934865 - 28);
					}
				}
			}

			// NPC text is always queued. Player text requires the player not to be active, and
			// then mode 4 shows it regardless of flagA, while modes 0 and 3 need flagA to be
			// unset, and mode 1 also needs the name to be in the social list.
			if (actor.linkUrl != null && (index >= client.playerCount
					* -287123121 || !actor.active
					&& (client.publicChatMode * -1477014513 == 4 || !actor.flagA
					&& (client.publicChatMode * -1477014513 == 0
					|| client.publicChatMode * -1477014513 == 3
					|| client.publicChatMode * -1477014513 == 1
					&& SocialList.containsName(((Player) actor).name,
							false, 2037141680))))) {
				Npc.notifyPosition(actor, actor.heightOffset
						* 490079561, (byte) 1);
				// Entries are queued only while markCount is below textCapacity, so any text past
				// that limit is dropped for the frame.
				if (client.screenX * 1203851965 > -1
						&& client.markCount * -784741625 < client.textCapacity * 2047928755) {
					// Half the bold font width is stored, so the text can later be centred on
					// textX.
					client.textWidths[client.markCount * -784741625] = (Fonts.bold
							.measureWidth(actor.linkUrl)) / 2;
					client.textHeights[client.markCount * -784741625] = Fonts.bold.ascent;
					client.textX[client.markCount * -784741625] = client.screenX * 1203851965;
					client.textY[client.markCount * -784741625] = client.screenY * -846934865;
					client.overheadColor[client.markCount * -784741625] = actor.pendingX
							* -2033155411;
					client.textEffects[client.markCount * -784741625] = actor.offsetX
							* -273485293;
					client.textCycles[client.markCount * -784741625] = actor.textCycle
							* 1978129139;
					client.textMessages[client.markCount * -784741625] = actor.linkUrl;
					client.markCount -= 1726762313;
				}
			}

			// Bar width is 30 for players and the NPC definition's own width for NPCs. The filled
			// part is width times timeG divided by timeI, clamped to the width, so width 30 with
			// timeG 7 and timeI 10 gives 21 filled pixels and 9 empty ones.
			if (actor.healthBarCycle * -593991415 > client.loopTick * -1399128113) {
				Npc.notifyPosition(actor, 15 + actor.heightOffset
						* 490079561, (byte) 1);
				if (client.screenX * 1203851965 > -1) {
					if (index < client.playerCount * -287123121) {
						offset = 30;
					} else {
						offset = ((Npc) actor).spawnData.mapSceneIndex
								* -1065561927;
					}

					int filled = offset
							* (actor.timeG * -1515030189)
							/ (actor.timeI * 1629208675);
					if (filled > offset) {
						filled = offset;
					} else if (filled == 0 && actor.timeG
							* -1515030189 > 0) {
						filled = 1;
					}

					// The green filled part is drawn first, then the red remainder directly to its
					// right.
					Raster.fillRect(
							x + client.screenX * 1203851965 - offset / 2,
							client.screenY * -846934865 + y - 3,
							filled, 5, 65280);
					Raster.fillRect(
							x + client.screenX * 1203851965 - offset
							/ 2 + filled, client.screenY
							* -846934865 + y - 3, offset
							- filled, 5, 16711680);
				}
			}

			// Up to four hitmarks are shown, each only until its expiry tick, and slots 1 to 3 are
			// nudged off the projected point so the marks do not overlap.
			for (offset = 0; offset < 4; ++offset) {
				if (actor.markExpiry[offset] > client.loopTick * -1399128113) {
					Npc.notifyPosition(actor, actor.heightOffset
							* 490079561 / 2, (byte) 1);
					if (client.screenX * 1203851965 > -1) {
						if (offset == 1) {
							client.screenY -= 84463148;
						}

						if (offset == 2) {
							client.screenX += 985935685;
							client.screenY -= 42231574;
						}

						if (offset == 3) {
							client.screenX -= 985935685;
							client.screenY -= 42231574;
						}

						HitmarkSprites.sprites[actor.markValues[offset]].draw(client.screenX * 1203851965
								+ x - 12, y + client.screenY * -846934865 - 12);
						// The mark's number is drawn in white over its sprite.
						SubInterface.cachedDrawer.drawText(
								Integer.toString(actor.markTimes[offset]),
								client.screenX * 1203851965 + x - 1,
								y + client.screenY * -846934865 + 3,
								16777215, 0);
					}
				}
			}

		}
	}

	/**
	 * Every listed requirement must pass. Op 2 needs value below required, op 3 needs value above
	 * required, op 4 needs them to differ, and any other op needs equality. For example, op 2 with
	 * required 10 passes at 9 and fails at 10. Null ops return false, while an empty array returns
	 * true.
	 */
	static final boolean meetsRequirements(Widget2 widget, int guard) {
		if (null == widget.requirementOps) {
			return false;
		}

		for (int index = 0; index < widget.requirementOps.length; ++index) {
			int value = ScriptVarEvaluator.evaluate(widget, index, -1647945575);
			int required = widget.requiredValues[index];
			if (widget.requirementOps[index] == 2) {
				if (value >= required) {
					return false;
				}
			} else if (widget.requirementOps[index] == 3) {
				if (value <= required) {
					return false;
				}
			} else if (widget.requirementOps[index] == 4) {
				if (value == required) {
					return false;
				}
			} else if (required != value) {
				return false;
			}
		}

		return true;
	}

	GameUtil() throws Throwable {
		// Throwing here means the class is never instantiated and is used only through its static
		// members.
		throw new Error();
	}

	static final String formatAmount(int amount, int guard) {
		// Below 100000 the exact amount shows in yellow. Below 10 million the thousands show,
		// truncated, in white, so 150000 becomes 150 followed by thousandSuffix. Above that the
		// millions show in green, so 25600000 becomes 25 followed by millionSuffix. Negative
		// amounts fall in the first tier.
		return amount < 100000 ? "<col=ffff00>" + amount + "</col>"
				: (amount < 10000000 ? "<col=ffffff>" + amount / 1000 + Strings.thousandSuffix
						+ "</col>"
						: "<col=00ff80>" + amount / 1000000 + Strings.millionSuffix
								+ "</col>");
	}

	// the ignore list's removal (opcode 64), kept in client.ignores under ignoreCount's factors
	static final void removeFriend(String name, int guard) {
		if (name == null) {
			return;
		}

		// A name that sanitizes to null cannot match anything, so the method returns without
		// changes.
		String sanitized = TextUtil.sanitizeName(name, client.nameFormat, -375034007);
		if (sanitized == null) {
			return;
		}

		for (int index = 0; index < client.ignoreCount * 1956621445; ++index) {
			String friendName = client.ignores[index].name;
			String friendSanitized = TextUtil.sanitizeName(friendName, client.nameFormat, -375034007);
			boolean matches;
			if (name != null && friendName != null) {
				// Names starting with # are compared raw, and all others are compared in their
				// sanitized form.
				if (!name.startsWith("#") && !friendName.startsWith("#")) {
					matches = sanitized
							.equals(friendSanitized);
				} else {
					matches = name.equals(friendName);
				}
			} else {
				matches = false;
			}

			// Only the first match is removed. Later entries shift down one place to close the
			// gap, then the packet goes out and the loop stops.
			if (matches) {
				client.ignoreCount += 1111659443;

				for (int shift = index; shift < client.ignoreCount
						* 1956621445; ++shift) {
					client.ignores[shift] = client.ignores[1 + shift];
				}

				client.friendsUpdateCycle = client.loopTick * 523391975;
				client.outBuffer.writeOpcode(64, -716941601);
				// The length byte counts one more than the characters in the name.
				client.outBuffer.writeByte(1 + name.length(), -264567391);
				client.outBuffer.writeString(name, -1151331848);
				break;
			}
		}

	}


	/**
	 * Rebuilds the visible pile for a tile on the current plane, and removes the pile when the
	 * tile has no list or no item wins.
	 */
	static final void pickTileAction(int x, int y, byte guard) {
		NodeList items = client.groundItems[SceneLevel.currentPlane
				* 1140350779][x][y];
		if (items == null) {
			DataHolder.streamHolder.removeItemPile(
					SceneLevel.currentPlane * 1140350779,
					x, y);
		} else {
			// Starts very low, so the first item checked replaces it, and later ties keep the
			// earlier item.
			long bestValue = -99999999L;
			GroundItem best = null;

			GroundItem candidate;
			for (candidate = (GroundItem) items.getFirstCursor(); candidate != null; candidate = (GroundItem) items
					.nextCursor()) {
				ItemDefinition type = DynamicObject.getItemDefinition(candidate.plane
						* 1182524155, -278851226);
				long value = type.elevation * 2104901231;
				if (type.mapIcon * -1640898775 == 1) {
					// The value is multiplied by regionId plus one when mapIcon is 1, so value 50
					// with regionId 3 gives 200.
					value *= candidate.regionId * -1258609723 + 1;
				}

				if (value > bestValue) {
					bestValue = value;
					best = candidate;
				}
			}

			if (null == best) {
				DataHolder.streamHolder.removeItemPile(
						SceneLevel.currentPlane * 1140350779,
						x, y);
			} else {
				// the most valuable item goes on top of the pile
				items.addFirst(best);
				candidate = null;
				GroundItem third = null;

				// Picks up to two further items for the lower layers. The second must differ from
				// the top item's plane value, and the third must also differ from the second.
				GroundItem other;
				for (other = (GroundItem) items.getFirstCursor(); other != null; other = (GroundItem) items
						.nextCursor()) {
					if (other.plane * 1182524155 != best.plane
							* 1182524155) {
						if (candidate == null) {
							candidate = other;
						}

						if (candidate.plane * 1182524155 != other.plane
								* 1182524155 && third == null) {
							third = other;
						}
					}
				}

				// Height is sampled at the tile centre, for example 128 * 10 + 64 = 1344 for x 10.
				// The tag adds x + (y << 7), so x 10 and y 3 add 394.
				DataHolder.streamHolder.addItemPile(
						SceneLevel.currentPlane * 1140350779,
						x, y,
						client.getTileHeight(128 * x + 64,
								y * 128 + 64, SceneLevel.currentPlane * 1140350779,
								(byte) 0), best, 1610612736 + (x + (y << 7)),
								candidate, third);
			}
		}
	}

	/**
	 * The typed text as the login box shows it.
	 */
	static String formatText(String text) {
		// The font reads < and > as the start and end of a tag, so typed brackets become the
		// <lt> and <gt> tags that draw them.
		StringBuilder shown = new StringBuilder(text.length());
		// Each character is copied in order with only the brackets replaced, so "a<b" becomes
		// "a<lt>b" and an empty string stays empty.
		for (int index = 0; index < text.length(); index++) {
			char c = text.charAt(index);
			if (c == '<') {
				shown.append("<lt>");
			} else if (c == '>') {
				shown.append("<gt>");
			} else {
				shown.append(c);
			}
		}
		return shown.toString();
	}
}
