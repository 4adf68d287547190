/**
 * Object definition decoded from an opcode stream. When transformIds is set, the definition
 * actually shown is picked by a varbit or varp value.
 */
public class NpcType extends LinkNode2 {
	/**
	 * Set by opcode 112 from one unsigned byte and kept in its stored form.
	 */
	public int mapSceneIndex;
	/**
	 * Archive that both model lists load from; getModel and getAnimatedModel check each file here
	 * before loading any.
	 */
	public static Archive archiveMain;
	/**
	 * Model ids from opcode 60, used only by getModel.
	 */
	int[] modelIds;
	/**
	 * Holds lit, unanimated base frames keyed by cacheId, with 50 entries at most.
	 */
	public static LruCache animCache;
	/**
	 * Key of this type's base frame in animCache; types with the same cacheId share one cached
	 * frame.
	 */
	public int cacheId;
	public String name;
	public int widthOffset;
	/**
	 * Model ids from opcode 1, used only by getAnimatedModel, which reads them without a null
	 * check.
	 */
	int[] models;
	public static Archive configArchive;
	public int ambientLight;
	public int contrast;
	public int shadow;
	public int sizeX;
	public int clipIndex;
	/**
	 * Paired by index with recolorTo; opcode 41 fills both arrays with one length.
	 */
	short[] recolorFrom;
	public static LruCache modelCache;
	public boolean solid;
	public int sizeZ;
	/**
	 * Set only by opcode 106; when present, getModel, getAnimatedModel and NpcMenu work on the
	 * form it selects instead of on this type.
	 */
	public int[] transformIds;
	short[] recolorTo;
	/**
	 * Five slots filled by opcodes 30 to 34; NpcMenu turns slot n into menu opcode 9 + n.
	 */
	public String[] actions;
	public boolean visible;
	public int clipOffset;
	int scaleX;
	int scaleY;
	public boolean castsShadow;
	int lightDirX;
	int lightDirY;
	public int ambientIntensity;
	public int height;
	public int sizeY;
	/**
	 * Consulted only when varbitId is unset; -1 in its read form means there is no varp.
	 */
	int varpId;
	short[] retextureFrom;
	public boolean pickable;
	public boolean hasTranslucency;
	static int nextUid;
	short[] retextureTo;
	static ConstantFlag definitionStream;
	public static final int maxModelCount = 198;
	public static final int mapSize = 92;
	int varbitId;
	// run sequence; no opcode sets it, so it stays -1 (stored encoded)
	int baseColor = 256959835;

	void reset(int n) {
	}

	/**
	 * Reads opcodes until a zero terminator. An opcode not handled in decodeOpcode reads no bytes,
	 * so any payload it has would be read as the next opcodes.
	 */
	void decodeAll(final PacketBuffer packet, final int type) {
		while (true) {
			final int opcode = packet.readUnsignedByte(-1595966315);
			if (0 == opcode) {
				break;
			}
			// Each opcode writes its own fields, so order matters only when a field is written
			// twice, and then the later write wins.
			this.decodeOpcode(packet, opcode, 328434636);
		}
	}

	void decodeOpcode(final PacketBuffer packet, final int opcode,
			final int type) {
		if (opcode == 1) {
			// The count is one unsigned byte, so there are at most 255 models. A repeated opcode 1
			// replaces the earlier array.
			final int count = packet.readUnsignedByte(-603665433);
			this.models = new int[count];

			for (int i = 0; i < count; ++i) {
				// Each id takes two bytes, so this block is 1 + 2 * count bytes long: a count of 3
				// reads 7 bytes.
				this.models[i] = packet.readUnsignedShort(2132229499);
			}
		} else {
			if (opcode == 2) {
				this.name = packet.readCString(-216084149);
			} else {
				if (opcode == 12) {
					// Returning early and falling through behave the same, because nothing runs
					// after the opcode chain.
					this.widthOffset = packet.readUnsignedByte(-2027567112) * 766937989;
					return;
				}

				if (opcode == 13) {
					this.ambientLight = packet.readUnsignedShort(2132229499) * 566546283;
				} else {
					if (opcode == 14) {
						// Opcode 17 writes sizeX as well, so whichever of 14 and 17 comes later
						// decides it.
						this.sizeX = packet.readUnsignedShort(2132229499) * -1071344757;
						return;
					}

					if (opcode == 15) {
						this.contrast = packet.readUnsignedShort(2132229499) * -1259472553;
						return;
					}

					if (opcode == 16) {
						this.shadow = packet.readUnsignedShort(2132229499) * 1726799341;
						return;
					}

					if (opcode == 17) {
						this.sizeX = packet.readUnsignedShort(2132229499) * -1071344757;
						// Four unsigned shorts in a fixed order make eight bytes of payload.
						this.sizeY = packet.readUnsignedShort(2132229499) * -640560159;
						this.sizeZ = packet.readUnsignedShort(2132229499) * -480763021;
						this.height = packet.readUnsignedShort(2132229499) * -166859683;
						return;
					}

					// Opcodes 30 to 34 fill action slots 0 to 4, which matches the five-slot array
					// made in the constructor. An action equal to hiddenAction, ignoring case, is
					// stored as null.
					if (opcode >= 30 && opcode < 35) {
						this.actions[opcode - 30] = packet
								.readCString(-216084149);
						if (this.actions[opcode - 30].equalsIgnoreCase(TextConstants.hiddenAction)) {
							this.actions[opcode - 30] = null;
						}
					} else {
						if (opcode == 40) {
							// Pairs are read interleaved as from, then to, so both arrays always
							// have the same length. getModel and getAnimatedModel index them
							// together.
							final int count = packet.readUnsignedByte(-1996520094);
							retextureFrom = new short[count];
							retextureTo = new short[count];
							for (int i = 0; i < count; ++i) {
								// The short cast keeps the low 16 bits, so values above 32767 are
								// stored as negative.
								this.retextureFrom[i] = (short) packet
										.readUnsignedShort(2132229499);
								this.retextureTo[i] = (short) packet
										.readUnsignedShort(2132229499);
							}
						} else {
							if (opcode == 41) {
								final int count = packet
										.readUnsignedByte(-1929804319);
								// Read the same way as the retexture pairs, interleaved and cut to
								// 16 bits.
								this.recolorFrom = new short[count];
								this.recolorTo = new short[count];
								for (int i = 0; i < count; ++i) {
									this.recolorFrom[i] = (short) packet
											.readUnsignedShort(2132229499);
									this.recolorTo[i] = (short) packet
											.readUnsignedShort(2132229499);
								}

								return;
							}

							if (opcode == 60) {
								final int count = packet.readUnsignedByte(-449889524);
								// Kept apart from models: getModel builds from modelIds and
								// getAnimatedModel builds from models.
								this.modelIds = new int[count];

								for (int i = 0; i < count; ++i) {
									this.modelIds[i] = packet.readUnsignedShort(2132229499);
								}
							} else if (opcode == 93) {
								// Flag opcodes such as 93, 99, 107, 109 and 111 carry no payload.
								this.visible = false;
							} else {
								if (opcode == 95) {
									clipOffset = packet
											.readUnsignedShort(2132229499) * -1610925047;
									return;
								}

								if (opcode == 97) {
									this.scaleX = packet.readUnsignedShort(2132229499) * -2133147703;
								} else if (opcode == 98) {
									this.scaleY = packet.readUnsignedShort(2132229499) * 538640985;
								} else if (opcode == 99) {
									this.castsShadow = true;
								} else {
									if (opcode == 100) {
										// readByte is signed, unlike the other reads here.
										this.lightDirX = packet
												.readByte(-1922780021) * 988044519;
										return;
									}

									if (opcode == 101) {
										// Signed, like opcode 100.
										this.lightDirY = packet
												.readByte(167109901) * -265750393;
										return;
									}

									if (opcode == 102) {
										this.ambientIntensity = packet
												.readUnsignedShort(2132229499) * 776367639;
										return;
									}

									if (opcode == 103) {
										clipIndex = packet
												.readUnsignedShort(2132229499) * -400552797;
										return;
									}

									if (opcode == 106) {
										// 65535 marks a missing id; the stored values below decode to -1
										this.varbitId = packet
												.readUnsignedShort(2132229499) * -790630697;
										if (varbitId * 92857575 == 65535) {
											this.varbitId = 790630697;
										}

										this.varpId = packet
												.readUnsignedShort(2132229499) * -407308291;
										if (varpId * 1725308245 == 65535) {
											this.varpId = 407308291;
										}

										final int count = packet
												.readUnsignedByte(-2065274173);
										// The table holds count + 1 entries because the loop below
										// is inclusive. For example, a count of 2 reads three ids.
										this.transformIds = new int[1 + count];

										for (int i = 0; i <= count; ++i) {
											this.transformIds[i] = packet
													.readUnsignedShort(2132229499);
											// An entry of -1 means no definition for that state.
											// getTransform returns null for it.
											if (this.transformIds[i] == 65535) {
												this.transformIds[i] = -1;
											}
										}

										return;
									}

									// solid and pickable start true, so opcodes 107 and 109 can
									// only clear them, while 99 and 111 can only set their flags.
									if (opcode == 107) {
										this.solid = false;
									} else if (opcode == 109) {
										// With pickable cleared, NpcMenu adds no entries for this
										// type.
										this.pickable = false;
									} else if (opcode == 111) {
										this.hasTranslucency = true;
									} else if (opcode == 112) {
										this.mapSceneIndex = packet
												.readUnsignedByte(-1208554971) * -353487479;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Defaults stay in place for any opcode that is absent from the stream. The name default is
	 * the literal text "null".
	 */
	NpcType() {
		this.name = "null";
		this.widthOffset = 766937989;
		this.ambientLight = -566546283;
		this.contrast = 1259472553;
		this.shadow = -1726799341;
		this.sizeX = 1071344757;
		this.sizeY = 640560159;
		this.sizeZ = 480763021;
		this.height = 166859683;
		// Five slots match opcodes 30 to 34; a slot that is never filled stays null, and NpcMenu
		// skips it.
		this.actions = new String[5];
		this.visible = true;
		this.clipOffset = 1610925047;
		this.scaleX = 1835000960;
		this.scaleY = 226569344;
		this.castsShadow = false;
		this.lightDirX = 0;
		this.lightDirY = 0;
		this.ambientIntensity = -776367639;
		this.clipIndex = 67212384;
		// Both ids start at the same stored values that opcode 106 writes for 65535, so a type
		// without opcode 106 reads them as -1.
		this.varbitId = 790630697;
		this.varpId = 407308291;
		this.solid = true;
		this.pickable = true;
		this.hasTranslucency = false;
		this.mapSceneIndex = -2014689778;
	}

	/**
	 * Takes the state index from the varbit if one is set, otherwise from the varp. Returns null
	 * when neither is set, the index is out of range, or the slot holds -1.
	 */
	public final NpcType getTransform(final int guard) {
		// Stays -1 when neither id is set, and the range test below turns that into null.
		int i = -1;
		if (this.varbitId * 92857575 != -1) {
			// The varbit wins when both ids are set; its value comes from
			// ObjectModelLoader.getModelFlags.
			i = ObjectModelLoader.getModelFlags(varbitId * 92857575,1625527038);
		} else if (this.varpId * 1725308245 != -1) {
			// The varp id indexes bufferB directly, so it must lie within that array.
			i = Varps.values[this.varpId * 1725308245];
		}

		// transformIds must be set, and every caller shown checks this first. For example, {12,
		// -1, 40} with a value of 2 gives type 40, a value of 1 gives null, and 3 is out of range
		// and gives null.
		return i >= 0 && i < this.transformIds.length
				&& this.transformIds[i] != -1 ? GameUtils.getNpcType(this.transformIds[i],(byte)4) : null;
	}

	/**
	 * A transformed definition delegates to the definition it resolves to. Returns null if any
	 * model file is not loaded yet. All files are checked before any is loaded, so nothing is half
	 * built.
	 */
	public final ModelData getModel(final int guard) {
		if (null != this.transformIds) {
			final NpcType objectDefinition = this.getTransform(
					1314520292);
			// The resolved type goes through getModel too, so a type that has transformIds of its
			// own resolves again.
			return null == objectDefinition ? null
					: objectDefinition.getModel(-1264426151);
		} else if (null == this.modelIds) {
			// Without opcode 60, this type has no model here.
			return null;
		} else {
			boolean missing = false;

			for (int i = 0; i < this.modelIds.length; ++i) {
				if (!NpcType.archiveMain.isFileLoaded(this.modelIds[i], 0,1248997760)) {
					missing = true;
				}
			}

			if (missing) {
				return null;
			} else {
				final ModelData[] parts = new ModelData[this.modelIds.length];

				for (int i = 0; i < this.modelIds.length; ++i) {
					// Loaded in id order, so parts keep the order of modelIds.
					parts[i] = ModelData.load(NpcType.archiveMain,this.modelIds[i], 0);
				}

				ModelData model;
				// A single part is used as loaded, with no merge.
				if (parts.length == 1) {
					model = parts[0];
				} else {
					// Several parts are combined into one model before any colour change, so each
					// pair applies across all of them.
					model = new ModelData(parts, parts.length);
				}

				// Retextures are applied before recolours.
				if (null != this.retextureFrom) {
					for (int i = 0; i < this.retextureFrom.length; ++i) {
						model.retexture(this.retextureFrom[i], this.retextureTo[i]);
					}
				}

				if (null != this.recolorFrom) {
					for (int i = 0; i < this.recolorFrom.length; ++i) {
						model.recolor(this.recolorFrom[i], this.recolorTo[i]);
					}
				}

				return model;
			}
		}
	}

	/**
	 * Uses the same index rule as getTransform, but only checks whether a definition exists rather
	 * than loading it.
	 */
	public boolean isVisible(final short guard) {
		// A type without transforms is always visible.
		if (this.transformIds == null) {
			return true;
		} else {
			int i = -1;
			if (this.varbitId * 92857575 != -1) {
				i = ObjectModelLoader.getModelFlags(varbitId* 92857575, 695468287);
			} else if (this.varpId * 1725308245 != -1) {
				i = Varps.values[this.varpId * 1725308245];
			}

			// Uses the same range rule as getTransform, but GameUtils.getNpcType is never called.
			return i >= 0 && i < this.transformIds.length && this.transformIds[i] != -1;
		}
	}

	/**
	 * Builds from models rather than modelIds. The lit base frame is cached under cacheId, and the
	 * animation and scale steps run on every call.
	 */
	public final Frame getAnimatedModel(final LocDefinition primary, final int primaryFrame,
			final LocDefinition secondary, final int secondaryFrame, final int guard) {
		if (transformIds != null) {
			NpcType transformed = this.getTransform(1398157849);
			// Delegates the whole call, so the sequences and the scale of the resolved type apply.
			return transformed == null ? null : transformed
					.getAnimatedModel(primary, primaryFrame, secondary, secondaryFrame, -1267831632);
		} else {
			// The cache is tried first, so the model files are checked and loaded only on a miss.
			Frame frame = (Frame) animCache.get(cacheId * 2072508285);
			if (frame == null) {
				boolean missing = false;
				// models is not null-checked here, so it must have been set by opcode 1.
				for (int i = 0; i < this.models.length; ++i) {
					if (!archiveMain.isFileLoaded(this.models[i], 0, -564842100)) {
						missing = true;
					}
				}

				if (missing) {
					// Nothing is cached when a file is missing, so the next call checks all the
					// files again.
					return null;
				}
				
				ModelData[] parts = new ModelData[this.models.length];
				for (int i = 0; i < this.models.length; ++i) {
					parts[i] = ModelData.load(archiveMain, this.models[i], 0);
				}

				ModelData model;
				if (parts.length == 1) {
					model = parts[0];
				} else {
					model = new ModelData(parts, parts.length);
				}

				if (retextureFrom != null) {
					for (int i = 0; i < this.retextureFrom.length; ++i) {
						model.retexture(this.retextureFrom[i], this.retextureTo[i]);
					}
				}

				if (null != recolorFrom) {
					for (int i = 0; i < this.recolorFrom.length; ++i) {
						model.recolor(this.recolorFrom[i], this.recolorTo[i]);
					}
				}

				// Adds fixed offsets of 64 and 850 to the two light values. The remaining three
				// light arguments are fixed.
				frame = model.light(64 + -1852770601 * this.lightDirX, 850 + 1752662547 * lightDirY, -30, -50, -30);
				// Cached before any animation or scaling, so the entry stays the lit base frame
				// and every call starts from it.
				animCache.put(frame, this.cacheId * 2072508285);
			}

			Frame frame3;
			// With both sequences the frames are merged. Otherwise whichever one is present is
			// applied, and with neither the frame is copied.
			if (primary != null && secondary != null) {
				// mergeShapes is called on primary and receives both sequences with their frame
				// numbers.
				frame3 = primary.mergeShapes(frame, primaryFrame, secondary, secondaryFrame, (byte) 51);
			} else if (null != primary) {
				frame3 = primary.buildShape(frame, primaryFrame, (byte) -1);
			} else if (null != secondary) {
				frame3 = secondary.buildShape(frame, secondaryFrame, (byte) -1);
			} else {
				frame3 = frame.copyForSequence(true);
			}

			// 128 means unscaled, so scaling is skipped. The X factor is used for both the X and Z
			// axes.
			if (this.scaleX * 435260025 != 128 || scaleY * -701225495 != 128) {
				// Scaling is skipped only when both factors read 128, so scaleX 128 with scaleY
				// 192 still scales, passing 128 for X and Z.
				frame3.scale(435260025 * this.scaleX,scaleY * -701225495, 435260025 * this.scaleX);
			}

			return frame3;
		}
	}

	static {
		// The two caches hold 64 and 50 entries.
		NpcType.modelCache = new LruCache(64);
		NpcType.animCache = new LruCache(50);
	}
}
