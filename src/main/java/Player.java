/**
 * Decodes a player's appearance, builds its model, and draws the minimap and its dots. decode
 * always reads from position 0: a type byte, two bytes, twelve slot ids, five indexes reset to 0
 * outside EntryList.shortGrid's range, seven shorts where 65535 takes a fixed value, the name and
 * flags, then refills one ModelSet kept across decodes. getModel asks that set for a model, then
 * merges a ConfigLookup model and, while the cycle is in [flagF, fadeStart), the overlay, whose
 * move and turn are undone afterwards. buildMinimap clears the surface, then paints tiles,
 * decorations and randomly nudged map icons; drawMinimapDot rotates and zooms an offset before
 * drawing.
 */
public final class Player extends Actor {

	int stateIndex;
	Frame overlayModel;
	ModelSet modelSet;
	String name;
	int idHash = -1488223017;
	int nameHash = -1207744287;
	boolean isInteractive;
	int overlayBaseY;
	int anchorZ;
	int rotation = 0;
	int anchorA;
	int fadeStart;
	int anchorR;
	int count;
	boolean hidden;
	int sizeScale;
	int flagF;
	int offsetY2;
	int auxValue;
	int flagB2;
	int lastUpdateCycle;

	static Widget2 tooltipWidget;

	public static final int DEFAULT_FLAGS = 58;

	final void decode(PacketBuffer src, int ignored) {
		// Decoding always starts from the beginning of the buffer, whatever its position was.
		src.position = 0;
		int type = src.readUnsignedByte(-1676952197);
		idHash = src.readByte(1562096704) * 1488223017;
		nameHash = src.readByte(-1500377434) * 1207744287;
		int modelListId = -1;
		stateIndex = 0;
		int[] models = new int[12];

		// Each of the 12 slots is one zero byte when empty. Otherwise two bytes form the id, e.g.
		// 0x02 0x10 gives 528.
		for (int i = 0; i < 12; ++i) {
			int modelId = src.readUnsignedByte(-2043170538);
			if (modelId == 0) {
				models[i] = 0;
			} else {
				modelId = (modelId << 8) + src.readUnsignedByte(-1691253949);
				models[i] = modelId;
				// 65535 in the first slot means a model list id follows. The other slots are never
				// read and stay 0.
				if (0 == i && 65535 == models[0]) {
					modelListId = src.readUnsignedShort(2132229499);
					break;
				}

				// Ids of 512 and above name a loc definition at id - 512, e.g. 528 gives 16. A
				// later slot with a non-zero class overrides an earlier one.
				if (models[i] >= 512) {
					int classId = DynamicObject.getItemDefinition(models[i] - 512, -522892322).rotationZ * 1728451855;
					
					if (0 != classId) {
						stateIndex = classId * 1972116435;
					}
				}
			}
		}

		int[] modifications = new int[5];

		for (int i = 0; i < 5; ++i) {
			int modification = src.readUnsignedByte(-745984773);
			// A value outside the range of shortGrid[i] is replaced by 0, so later lookups stay in
			// bounds.
			if (modification < 0 || modification >= EntryList.shortGrid[i].length) {
				modification = 0;
			}

			modifications[i] = modification;
		}

		timeA = src.readUnsignedShort(2132229499) * -450743931;
		// An unsigned short of 65535 is replaced by a fixed value. The same rule applies to each
		// of the seven fields read here.
		if (timeA * -1353179315 == 65535) {
			timeA = 450743931;
		}

		timeB = src.readUnsignedShort(2132229499) * -1634994555;
		if (timeB * -1094479283 == 65535) {
			timeB = 1634994555;
		}

		timeC = timeB * -1471698695;

		dragStartY = src.readUnsignedShort(2132229499) * -304571145;
		if (dragStartY * -79764281 == 65535) {
			dragStartY = 304571145;
		}

		speedA = src.readUnsignedShort(2132229499) * -457197953;
		if (speedA * 1065748863 == 65535) {
			speedA = 457197953;
		}

		timeJ = src.readUnsignedShort(2132229499) * 908164259;
		if (timeJ * -1392568565 == 65535) {
			timeJ = -908164259;
		}

		timeD = src.readUnsignedShort(2132229499) * 1461694209;
		if (timeD * 1937854721 == 65535) {
			timeD = -1461694209;
		}

		timeE = src.readUnsignedShort(2132229499) * -467539185;
		if (timeE * 1705354223 == 65535) {
			timeE = 467539185;
		}

		name = src.readString(-216084149);
		// Only for the focused entity is the decoded label also copied into lastError.
		if (this == EntityUpdater.focusEntity) {
			ClientException.lastError = name;
		}

		rotation = src.readUnsignedByte(-1248313517) * 620850009;
		
		sizeScale = src.readUnsignedShort(2132229499) * -83715039;
		isInteractive = src.readUnsignedByte(-372387627) == 1;

		if (client.developmentMode * 826953975 == 0 && client.rights * -923297739 >= 2) {
			isInteractive = false;
		}

		// An existing model set is reused on a later decode and only refilled.
		if (null == modelSet) {
			modelSet = new ModelSet();
		}

		modelSet.set(models, modifications, type == 1, modelListId, (short) 11633);
	}

	Player() {
		sizeScale = 0;
		flagF = 0;
		fadeStart = 0;
		hidden = false;
		stateIndex = 0;
		isInteractive = false;
	}

	@Override
	final boolean isHidden(byte ignored) {
		if (null == modelSet) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	final boolean isBusy() {
		if (null == modelSet) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected final Frame getModel(int ignored) {
		if (null == modelSet) {
			return null;
		}
		// The first definition is used only when activeSlot is set and hoverY is zero. The second
		// needs downTime set, the entity not hidden, and downTime to differ from timeA or no first
		// definition.
		LocDefinition itemDefinition = activeSlot * 495733559 != -1 && 0 == hoverY * 1481430715
				? ObjectDefinition.getSequence(activeSlot * 495733559, (byte) 0) : null;

		LocDefinition itemDefinition_2 = downTime * 1033245993 != -1 && !hidden && (downTime * 1033245993 != timeA * -1353179315 || null == itemDefinition) ? ObjectDefinition.getSequence(downTime * 1033245993, (byte) 17) : null;
		Frame model = modelSet.buildModel(itemDefinition, clickCount * -81730691, itemDefinition_2, spanY * -407318781, (short) 8493);
		if (null == model) {
			return null;
		} else {
			// Bounds must be computed before modelHeight is read.
			model.calculateBounds();
			heightOffset = model.modelHeight * -385068599;
			if (!hidden && -1 != stepY * -735731783 && -1 != anchorX * 1885847839) {
				Frame frame = ConfigLookup.getDefinition(stepY * -735731783, 645087505).buildModel(anchorX * 1885847839, -1801996979);
				if (frame != null) {
					frame.translate(0, -(selectedIndex * 587561271), 0);
					Frame[] objects = new Frame[] {model, frame};
					model = new Frame(objects, 2);
				}
			}

			if (!hidden && this.overlayModel != null) {
				// The overlay is dropped for good once the cycle reaches fadeStart. It is drawn
				// only in [flagF, fadeStart).
				if (client.loopTick * -1399128113 >= fadeStart * 1110159919) {
					this.overlayModel = null;
				}

				if (client.loopTick * -1399128113 >= flagF * -161868965 && client.loopTick * -1399128113 < fadeStart * 1110159919) {
					Frame overlayModel = this.overlayModel;
					// The overlay is moved and turned in place to be merged, so every change is
					// undone after the merge.
					overlayModel.translate(count * -1168893697 - targetX * 1604947505,
							offsetY2 * -1689559267 - overlayBaseY * -862498203, anchorA * 1616664705 - dragDistance * 917902939);

					if (pendingY * -719422513 == 512) {
						overlayModel.rotateQuarter();
						overlayModel.rotateQuarter();
						overlayModel.rotateQuarter();
					} else if (pendingY * -719422513 == 1024) {
						overlayModel.rotateQuarter();
						overlayModel.rotateQuarter();
					} else if (pendingY * -719422513 == 1536) {
						overlayModel.rotateQuarter();
					}

					Frame[] objects1 = new Frame[] {model, overlayModel};
					model = new Frame(objects1, 2);
					// Each case adds up to four quarter turns, e.g. 3 before and 1 after for 512,
					// which puts the overlay back at its first orientation.
					if (pendingY * -719422513 == 512) {
						overlayModel.rotateQuarter();
					} else if (pendingY * -719422513 == 1024) {
						overlayModel.rotateQuarter();
						overlayModel.rotateQuarter();
					} else if (pendingY * -719422513 == 1536) {
						overlayModel.rotateQuarter();
						overlayModel.rotateQuarter();
						overlayModel.rotateQuarter();
					}

					// This offset is the exact negative of the first translate.
					overlayModel.translate(targetX * 1604947505 - count * -1168893697, overlayBaseY * -862498203 - offsetY2 * -1689559267,
							dragDistance * 917902939 - anchorA * 1616664705);
				}
			}

			model.renderFlag = true;
			
			return model;
		}
	}

	static final void buildMinimap(int plane, int ignored) {
		int[] rgbArray = GraphicsFactory.renderSurfaceState.pixels;
		int rgbArrayLength = rgbArray.length;

		// The whole surface is cleared first, so map edges and skipped tiles stay black.
		for (int index = 0; index < rgbArrayLength; ++index) {
			rgbArray[index] = 0;
		}

		for (int y = 1; y < 103; ++y) {
			// Rows are flipped so higher y is drawn nearer the top. Each tile is 4 pixels wide on
			// a 512-wide surface, so a row of tiles spans 4 * 512 = 2048. For y = 1: 24628 + 102 *
			// 2048 = 233524.
			int bufferOff = 24628 + (103 - y) * 2048;

			for (int x = 1; x < 103; ++x) {
				if ((CollisionMaps.tileSettings[plane][x][y] & 24) == 0) {
					DataHolder.streamHolder.drawMinimapTile(rgbArray, bufferOff, 512, plane, x, y);
				}

				// A tile on the plane above is also drawn when its bit 8 is set.
				if (plane < 3 && (CollisionMaps.tileSettings[plane + 1][x][y] & 8) != 0) {
					DataHolder.streamHolder.drawMinimapTile(rgbArray, bufferOff, 512, plane + 1, x, y);
				}

				bufferOff += 4;
			}
		}

		// Each channel is 238 + [0,19] - 10, i.e. 228 to 247. The dot colour keeps only the red
		// channel.
		int colour = (238 + (int) (Math.random() * 20.0) - 10 << 16) + (238 + (int) (Math.random() * 20.0) - 10 << 8)
				+ (238 + (int) (Math.random() * 20.0) - 10);
		int dotColour = 238 + (int) (Math.random() * 20.0) - 10 << 16;

		GraphicsFactory.renderSurfaceState.bind();

		for (int y = 1; y < 103; ++y) {
			for (int x = 1; x < 103; ++x) {
				if ((CollisionMaps.tileSettings[plane][x][y] & 24) == 0) {
					SceneTileRenderer.drawTileDecorations(plane, x, y, colour, dotColour, (byte) 43);
				}

				if (plane < 3 && (CollisionMaps.tileSettings[plane + 1][x][y] & 8) != 0) {
					SceneTileRenderer.drawTileDecorations(1 + plane, x, y, colour, dotColour, (byte) -45);
				}
			}
		}

		client.mapIconCount = 0;

		for (int x = 0; x < 104; ++x) {
			for (int y = 0; y < 104; ++y) {
				int tileHash = DataHolder.streamHolder.getDecorationTag(SceneLevel.currentPlane * 1140350779, x, y);
				if (tileHash != 0) {
					// Bits 14 and up of the hash, masked to 15 bits, give the definition id.
					tileHash = tileHash >> 14 & 32767;
					int min = ObjectDefinition.getObjectType(tileHash, (byte) -86).lightOffset * 264641463;
					if (min >= 0) {
						int px = x;
						int py = y;
						// These function ids keep their icon on the exact tile. The others are
						// nudged at random.
						if (min != 22 && min != 29 && min != 34 && min != 36 && min != 46 && min != 47 && min != 48) {
							int[][] tileFlags = client.collisionMaps[SceneLevel.currentPlane * 1140350779].flags;

							// nudge the icon randomly to a nearby walkable tile
							for (int index = 0; index < 10; ++index) {
								int direction = (int) (Math.random() * 4.0);
								if (direction == 0 && px > 0 && px > x - 3 && (tileFlags[px - 1][py] & 19136776) == 0) {
									--px;
								}

								if (direction == 1 && px < 103 && px < x + 3 && (tileFlags[px + 1][py] & 19136896) == 0) {
									++px;
								}

								if (direction == 2 && py > 0 && py > y - 3 && (tileFlags[px][py - 1] & 19136770) == 0) {
									--py;
								}

								if (direction == 3 && py < 103 && py < y + 3 && (tileFlags[px][py + 1] & 19136800) == 0) {
									++py;
								}
							}
						}

						client.mapIcons[client.mapIconCount * 1757828195] = Mob.friendCache[min];
						client.mapIconX[1757828195 * client.mapIconCount] = px;
						client.mapIconY[1757828195 * client.mapIconCount] = py;
						client.mapIconCount += 369544523;
					}
				}
			}
		}

		BufferPool.sharedSource.flushPixels((byte) -91);
	}

	static final void drawMinimapDot(int mapX, int mapY, int targetMapX, int targetMapY, Sprite dot, byte ignored) {
		if (dot == null) {
			return;
		}

		// The angle is masked to 0..2047 to index the trig tables.
		int mazer = (633858349 * client.minimapAngleOffset + client.cameraYaw * -1898854141) & 2047;

		// This is the squared distance. Dots past 6400 are skipped, and those past 2500 are
		// clipped to the minimap mask.
		int diffX = targetMapX * targetMapX + targetMapY * targetMapY;
		if (diffX > 6400) {
			return;
		}

		int sinAngle = TrigTables.sine[mazer];
		int cosAngle = TrigTables.cosine[mazer];

		// Zoom shrinks the scale by 256 / (256 + zoom). At zoom 0 the table values are kept.
		sinAngle = 256 * sinAngle / (256 + client.minimapZoom * -844428383);
		cosAngle = 256 * cosAngle / (256 + client.minimapZoom * -844428383);

		int offsetX = targetMapX * cosAngle + targetMapY * sinAngle >> 16;
		int offsetY = cosAngle * targetMapY - targetMapX * sinAngle >> 16;
		
		if (diffX > 2500) {
			// The dot is centred on its position by taking off half its width and height.
			dot.drawClipped(Browser.pixelBuffer, mapX + 94 + offsetX - dot.width / 2 + 4, mapY + 83 - offsetY - dot.height / 2 - 4);
		} else {
			dot.draw(mapX + 94 + offsetX - dot.width / 2 + 4, mapY + 83 - offsetY - dot.height / 2 - 4);
		}
	}
}
