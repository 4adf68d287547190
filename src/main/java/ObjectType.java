// Numeric fields are kept multiplied by constants; every read multiplies by the inverse.
public class ObjectType extends LinkNode2 {
	public static Archive configArchive;

	/**
	 * Ids read by opcode 79. hasModels counts a non-null list as morph data.
	 */
	public int[] morphs;


	public static LruCache cache;

	/**
	 * Writes the bytes of the buffer from Bzip2Decoder.cache.read into the preferences store for
	 * the current game type, then closes the store.
	 */
	public static void saveToFile(int guard) {
		RandomAccessStore store = null;

		// Any failure to open or write is swallowed. Closing is still tried when the store was
		// opened.
		try {
			store = FlagChecker.openPreferences("", GameParams.gameType.name, true, 804761380);
			PacketBuffer packet = Bzip2Decoder.cache.read((byte)2);
			// The stored position is decoded here. Bytes from 0 up to it are written.
			store.write(packet.buffer, 0, packet.position * 1226433795, -985453648);
		} catch (Exception e) {
		}

		// Closing has its own try, so a failed write still reaches close.
		try {
			if(null != store) {
				store.close(-1334671186);
			}
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Loaded ModelData keyed by model id, with 65536 added for mirrored copies, so the plain and
	 * mirrored forms of one file are cached apart. Holds up to 500 entries.
	 */
	public static LruCache modelCache;
	public String name = "null";
	/**
	 * When true, a later model list in decodeField replaces the current one instead of being
	 * skipped.
	 */
	public static boolean forceReload = false;
	/**
	 * Results of getModel, keyed by keySeed, type and orientation. Holds up to 30 entries.
	 */
	public static LruCache sceneCache;
	/**
	 * Decoded and shifted left by 10 to build the cache keys of the three model getters, giving
	 * each definition its own key range.
	 */
	public int keySeed;
	/**
	 * Set by opcode 73.
	 */
	public boolean flatShading;

	static {
		// tempModels has four slots, so buildModel can merge at most four models from a keyless
		// list.
		cache = new LruCache(64);
		modelCache = new LruCache(500);
		sceneCache = new LruCache(30);
		frameCache = new LruCache(30);
		tempModels = new ModelData[4];
	}

	/**
	 * A decoded value of -1 marks an unset field. modelFlags becomes set when there is a type 10
	 * model list or any non-null action.
	 */
	void initDefaults(int guard) {
		if(this.modelFlags * 687199169 == -1) {
			this.modelFlags = 0;
			// The model condition holds for a keyless list from opcode 5 or for a keyed list whose
			// first key is 10.
			if(null != this.modelIds && (this.modelKeys == null || this.modelKeys[0] == 10)) {
				this.modelFlags = 687094849;
			}

			for(int index = 0; index < 5; ++index) {
				if(this.actions[index] != null) {
					this.modelFlags = 687094849;
				}
			}
		}

		if(this.clipType * 1969932753 == -1) {
			// An unset clipType follows interactType: 1 when solid, else 0, stored in encoded form.
			this.clipType = (this.interactType * -1540963919 != 0?1:0) * -236835023;
		}

	}

	/**
	 * Lit frames from getFrameModel and getAnimatedModel. It uses the same key scheme as
	 * sceneCache but is a separate cache of 30.
	 */
	public static LruCache frameCache;
	public static final int STATE_LIMIT = 38;

	/**
	 * Applies one opcode's data. Each branch must read exactly its field's bytes, because
	 * decodeAll reads the next opcode from wherever this leaves the position.
	 */
	void decodeField(PacketBuffer buffer, int opcode, byte guard) {
		int count;
		int index;
		if(opcode == 1) {
			// Opcode 1 lists pairs of a 2-byte model id and a 1-byte type key.
			count = buffer.readUnsignedByte(-1738669326);
			if(count > 0) {
				// Once models are set, a later list is skipped without reading it unless
				// forceReload is on, which keeps the first definition's models.
				if(this.modelIds != null && !forceReload) {
					buffer.position += count * 619907329;
				} else {
					this.modelKeys = new int[count];
					this.modelIds = new int[count];

					for(index = 0; index < count; ++index) {
						this.modelIds[index] = buffer.readUnsignedShort(2132229499);
						this.modelKeys[index] = buffer.readUnsignedByte(-1897819490);
					}
				}
			}
		} else if(opcode == 2) {
			this.name = buffer.readCString(-216084149);
		} else if(opcode == 5) {
			count = buffer.readUnsignedByte(-647948248);
			if(count > 0) {
				if(this.modelIds != null && !forceReload) {
					buffer.position += count * 1844927318;
				} else {
					// This form has no per-type keys, so modelKeys is cleared and every model
					// counts as type 10.
					this.modelKeys = null;
					this.modelIds = new int[count];

					for(index = 0; index < count; ++index) {
						this.modelIds[index] = buffer.readUnsignedShort(2132229499);
					}
				}
			}
		} else if(opcode == 14) {
			this.ambient = buffer.readUnsignedByte(-2084979908) * 1928703035;
		} else if(opcode == 15) {
			this.brightness = buffer.readUnsignedByte(-1698224691) * -216084149;
		} else if(opcode == 17) {
			// Clearing interactType makes initDefaults derive clipType 0, unless opcode 75 set it.
			this.interactType = 0;
			this.blocksProjectiles = false;
		} else if(opcode == 18) {
			this.blocksProjectiles = false;
		} else if(opcode == 19) {
			this.modelFlags = buffer.readUnsignedByte(-276305959) * 687094849;
		} else if(opcode == 21) {
			// A raw 0 decodes to 0, which the model getters still apply as a lighting level, since
			// they skip only negative levels.
			this.shadingLevel = 0;
		} else if(opcode == 22) {
			// With prebuilt set, getModel skips light() and caches the ModelData itself.
			this.prebuilt = true;
		} else if(opcode == 23) {
			this.occludes = true;
		} else if(opcode == 24) {
			this.animationId = buffer.readUnsignedShort(2132229499) * 1185007297;
			// 65535 on the wire means "none" and is replaced by the encoded -1.
			if(this.animationId * 446679361 == 65535) {
				this.animationId = -1185007297;
			}
		} else if(opcode == 27) {
			this.interactType = 1037494097;
		} else if(opcode == 28) {
			this.decorationOffset = buffer.readUnsignedByte(-1029716768) * -1104447095;
		} else if(opcode == 29) {
			// Signed byte. getModel adds it to a lighting base of 64.
			this.offsetX = buffer.readByte(-1159628890) * 1995625877;
		} else if(opcode == 39) {
			this.offsetY = buffer.readByte(1210512026) * 1352909435;
		} else if(opcode >= 30 && opcode < 35) {
			// Opcodes 30 to 34 fill action slots 0 to 4, so opcode 32 sets actions[2]. A text
			// equal to Constants.NULL_TEXT in any case is stored as null and so counts as absent
			// in initDefaults.
			this.actions[opcode - 30] = buffer.readCString(-216084149);
			if(this.actions[opcode - 30].equalsIgnoreCase(Constants.NULL_TEXT)) {
				this.actions[opcode - 30] = null;
			}
		} else if(opcode == 40) {
			count = buffer.readUnsignedByte(-2087287452);
			// A count of zero leaves empty arrays rather than null, so buildModel takes the
			// recolour path with no entries.
			this.recolorSrc = new short[count];
			this.recolorDst = new short[count];

			for(index = 0; index < count; ++index) {
				// Ids are narrowed to short and later passed to ModelData.recolor in buildModel.
				this.recolorSrc[index] = (short)buffer.readUnsignedShort(2132229499);
				this.recolorDst[index] = (short)buffer.readUnsignedShort(2132229499);
			}
		} else if(opcode == 41) {
			count = buffer.readUnsignedByte(-1101420336);
			// Same layout as opcode 40, for the retexture pairs.
			this.retextureSrc = new short[count];
			this.retextureDst = new short[count];

			for(index = 0; index < count; ++index) {
				this.retextureSrc[index] = (short)buffer.readUnsignedShort(2132229499);
				this.retextureDst[index] = (short)buffer.readUnsignedShort(2132229499);
			}
		} else if(opcode == 60) {
			this.lightOffset = buffer.readUnsignedShort(2132229499) * 1613804039;
		} else if(opcode == 62) {
			this.flipped = true;
		} else if(opcode == 64) {
			this.castsShadow = false;
		} else if(opcode == 65) {
			// buildModel treats a decoded 128 on all three axes as unscaled.
			this.scaleX = buffer.readUnsignedShort(2132229499) * 1821191997;
		} else if(opcode == 66) {
			this.scaleY = buffer.readUnsignedShort(2132229499) * -440145889;
		} else if(opcode == 67) {
			this.scaleZ = buffer.readUnsignedShort(2132229499) * 365412831;
		} else if(opcode == 68) {
			this.lightStrength = buffer.readUnsignedShort(2132229499) * 1669815417;
		} else if(opcode == 69) {
			// The byte is read only to keep the stream aligned, and its value is dropped.
			buffer.readUnsignedByte(-1659439087);
		} else if(opcode == 70) {
			// Signed shorts. buildModel applies the rotations last.
			this.rotationX = buffer.readShort((byte) -47) * -747023613;
		} else if(opcode == 71) {
			this.rotationY = buffer.readShort((byte) -8) * 2065296893;
		} else if(opcode == 72) {
			this.rotationZ = buffer.readShort((byte) 16) * -1202922455;
		} else if(opcode == 73) {
			this.flatShading = true;
		} else if(opcode == 74) {
			this.interactable = true;
		} else if(opcode == 75) {
			// An explicit clipType keeps initDefaults from deriving one from interactType.
			this.clipType = buffer.readUnsignedByte(-444510896) * -236835023;
		} else if(opcode == 77) {
			this.varbitId = buffer.readUnsignedShort(2132229499) * -812601143;
			// varbitId and varpIndex each turn 65535 into the encoded -1.
			if(this.varbitId * -498439815 == 65535) {
				this.varbitId = 812601143;
			}

			this.varpIndex = buffer.readUnsignedShort(2132229499) * -1353531649;
			if(this.varpIndex * 657211647 == 65535) {
				this.varpIndex = 1353531649;
			}

			count = buffer.readUnsignedByte(-921040740);
			// The list holds count + 1 entries, so the loop bound is inclusive. 65535 entries
			// become -1.
			this.transforms = new int[count + 1];

			for(index = 0; index <= count; ++index) {
				this.transforms[index] = buffer.readUnsignedShort(2132229499);
				if(this.transforms[index] == 65535) {
					this.transforms[index] = -1;
				}
			}
		} else if(opcode == 78) {
			// Opcode 78 gives a morph varbit and count without a morph list.
			this.morphVarbitId = buffer.readUnsignedShort(2132229499) * 640889683;
			this.morphCount = buffer.readUnsignedByte(-1880657644) * 2111561091;
		} else if(opcode == 79) {
			// Opcode 79 reads a start, an end and a count, then a separate length-prefixed list of
			// ids.
			this.morphStart = buffer.readUnsignedShort(2132229499) * -1213387085;
			this.morphEnd = buffer.readUnsignedShort(2132229499) * -228622259;
			this.morphCount = buffer.readUnsignedByte(-1607251146) * 2111561091;
			count = buffer.readUnsignedByte(-1755942773);
			this.morphs = new int[count];

			for(index = 0; index < count; ++index) {
				this.morphs[index] = buffer.readUnsignedShort(2132229499);
			}
		} else if(opcode == 81) {
			// Opcode 81 reuses shadingLevel, which opcode 21 sets to 0.
			this.shadingLevel = buffer.readUnsignedByte(-1833229833) * 1579652864;
		}

	}

	/**
	 * Reports whether modelArchive has loaded the files that buildModel would pick for this type,
	 * so a caller can wait before building.
	 */
	public final boolean modelsReady(int type, int orientation) {
		if(this.modelKeys == null) {
			if(this.modelIds == null) {
				return true;
			} else if(type != 10) {
				return true;
			} else {
				boolean ready = true;

				for(int index = 0; index < this.modelIds.length; ++index) {
					// Without per-type keys, only type 10 has models, and all of them must be
					// loaded.
					ready &= modelArchive.isFileLoaded(this.modelIds[index] & '\uffff', 0, -231173792);
				}

				return ready;
			}
		} else {
			// With keys, only the first entry whose key matches the type is checked. No match
			// means there is nothing to load, so it reports ready.
			for(int index = 0; index < this.modelKeys.length; ++index) {
				if(this.modelKeys[index] == type) {
					// The mask keeps the low 16 bits, the same file id that buildModel loads.
					return modelArchive.isFileLoaded(this.modelIds[index] & '\uffff', 0, 845837972);
				}
			}

			return true;
		}
	}

	/**
	 * Returns a renderable for a placed loc. It is built once per key and cached in sceneCache,
	 * then lit against the heights and position on each call when shadingLevel is non-negative.
	 * Returns null when buildModel finds or loads no model.
	 */
	public final Renderable getModel(int type, int orientation, int[][] heights, int x, int y, int z, short guard) {
		long key;
		if(null == this.modelKeys) {
			// The key packs keySeed above bit 10, type above bit 3 and orientation in the low
			// three bits. For example, keySeed 5, type 10 and orientation 2 give 5120 + 80 + 2 =
			// 5202.
			key = (long)(orientation + (this.keySeed * 453690187 << 10));
		} else {
			// With keys, the type bits keep each type's model apart. Without keys only type 10
			// builds, so the type is left out of the key.
			key = (long)(orientation + ((type << 3) + (this.keySeed * 453690187 << 10)));
		}

		Renderable com = (Renderable) sceneCache.get(key);
		if(null == com) {
			ModelData model = this.buildModel(type, orientation, -118022105);
			if(model == null) {
				return null;
			}

			if(!this.prebuilt) {
				// The lighting bases are 64 and 768, shifted by the decoded offsets, so an offsetX
				// of 10 gives 74.
				com = model.light(this.offsetX * 116444605 + 64, this.offsetY * 452656507 + 768, -50, -10, -50);
			} else {
				// A prebuilt model takes the same values as shifts and stays a ModelData instead
				// of becoming a Frame.
				model.shiftX = (short)(this.offsetX * 116444605 + 64);
				model.shiftY = (short)(768 + this.offsetY * 452656507);
				model.applyTransform();
				com = model;
			}

			sceneCache.put(com, key);
		}

		// A prebuilt model is shared through sceneCache, so it is copied before lighting changes
		// it.
		if(this.prebuilt) {
			com = ((ModelData)com).copy();
		}

		// A negative level skips the ground lighting.
		if(this.shadingLevel * 844548135 >= 0) {
			if(com instanceof Frame) {
				com = ((Frame)com).applyLighting(heights, x, y, z, true, this.shadingLevel * 844548135);
			} else if(com instanceof ModelData) {
				com = ((ModelData)com).applyLighting(heights, x, y, z, true, this.shadingLevel * 844548135);
			}
		}

		return com;
	}

	/**
	 * Like getModel, but the model is always lit into a Frame and cached in frameCache. The
	 * ground-lit result is what gets returned.
	 */
	public final Frame getFrameModel(int type, int orientation, int[][] heights, int x, int y, int z, int guard) {
		long key;
		if(null == this.modelKeys) {
			key = (long)(orientation + (this.keySeed * 453690187 << 10));
		} else {
			key = (long)(orientation + ((type << 3) + (this.keySeed * 453690187 << 10)));
		}

		Frame frame = (Frame)frameCache.get(key);
		if(null == frame) {
			ModelData model = this.buildModel(type, orientation, -1489517250);
			if(model == null) {
				return null;
			}

			frame = model.light(64 + this.offsetX * 116444605, this.offsetY * 452656507 + 768, -50, -10, -50);
			frameCache.put(frame, key);
		}

		if(this.shadingLevel * 844548135 >= 0) {
			frame = frame.applyLighting(heights, x, y, z, true, this.shadingLevel * 844548135);
		}

		return frame;
	}

	/**
	 * Every numeric default is in encoded form. Each read multiplies by the matching inverse
	 * constant.
	 */
	ObjectType() {
		this.interactType = 2074988194;
		this.blocksProjectiles = true;
		this.modelFlags = -687094849;
		this.shadingLevel = 1470224489;
		this.prebuilt = false;
		this.occludes = false;
		this.animationId = -1185007297;
		this.decorationOffset = -491284336;
		this.offsetX = 0;
		this.offsetY = 0;
		// Five action slots, matching opcodes 30 to 34.
		this.actions = new String[5];
		this.lightOffset = -1613804039;
		this.lightStrength = -1669815417;
		this.flipped = false;
		this.castsShadow = true;
		this.scaleX = 1184341632;
		this.scaleY = -504098944;
		this.scaleZ = -471797888;
		this.rotationX = 0;
		this.rotationY = 0;
		this.rotationZ = 0;
		this.flatShading = false;
		this.interactable = false;
		this.clipType = 236835023;
		this.varbitId = 812601143;
		this.varpIndex = 1353531649;
		this.morphVarbitId = -640889683;
		this.morphCount = 0;
		this.morphStart = 0;
		this.morphEnd = 0;
	}

	/**
	 * Picks and loads the models for type and orientation, then applies the tilt, quarter turns,
	 * recolours, retextures, scale and rotation in that order. Returns null when the type has no
	 * model or a file is not loaded yet.
	 */
	final ModelData buildModel(int type, int orientation, int guard) {
		ModelData result = null;
		boolean flag;
		if(this.modelKeys != null) {
			int keyIndex = -1;

			int id;
			for(id = 0; id < this.modelKeys.length; ++id) {
				if(this.modelKeys[id] == type) {
					keyIndex = id;
					break;
				}
			}

			if(keyIndex == -1) {
				// No key for this type means no model, matching what modelsReady treats as nothing
				// to load.
				return null;
			}

			id = this.modelIds[keyIndex];
			// Bit 2 of orientation (values 4 to 7) toggles mirroring on top of the flipped flag.
			boolean mirrored = this.flipped ^ orientation > 3;
			// mirrored variants are cached under a separate key
			if(mirrored) {
				id += 65536;
			}

			result = (ModelData)modelCache.get((long) id);
			if(null == result) {
				// The mask drops the mirror offset, so both forms load the same file.
				result = ModelData.load(modelArchive, id & '\uffff', 0);
				if(null == result) {
					return null;
				}

				if(mirrored) {
					// Flipped once before caching, so a mirrored copy taken from the cache is
					// never flipped again.
					result.flipX();
				}

				modelCache.put(result, (long) id);
			}
		} else {
			// A keyless list only serves type 10.
			if(type != 10) {
				return null;
			}

			if(null == this.modelIds) {
				return null;
			}

			flag = this.flipped;
			if(type == 2 && orientation > 3) {
				flag = !flag;
			}

			int count = this.modelIds.length;

			for(int index = 0; index < count; ++index) {
				int modelId = this.modelIds[index];
				if(flag) {
					modelId += 65536;
				}

				result = (ModelData)modelCache.get((long) modelId);
				if(null == result) {
					result = ModelData.load(modelArchive, modelId & '\uffff', 0);
					if(null == result) {
						return null;
					}

					if(flag) {
						result.flipX();
					}

					modelCache.put(result, (long) modelId);
				}

				if(count > 1) {
					// tempModels is a shared static buffer of four that collects the parts to
					// merge when there is more than one model.
					tempModels[index] = result;
				}
			}

			if(count > 1) {
				// Merges the first count entries of tempModels into one model.
				result = new ModelData(tempModels, count);
			}
		}

		// flag is reused here to mean scaled on any axis.
		flag = this.scaleX * 348758037 != 128 || this.scaleY * -837708833 != 128 || this.scaleZ * -1350747617 != 128;
		boolean rotated = this.rotationX * -1075302485 != 0 || this.rotationY * 1082087253 != 0 || this.rotationZ * 1280999449 != 0;
		// Passes whether the geometry stays unchanged (orientation 0, unscaled and unrotated), and
		// whether the recolour and retexture lists are absent.
		ModelData model = new ModelData(result, orientation == 0 && !flag && !rotated, null == this.recolorSrc, this.retextureSrc == null, true);
		// Type 4 with orientation above 3 is scaled and tilted 45 degrees before the quarter-turn
		// rotation, so the tilt is turned along with the model.
		if(type == 4 && orientation > 3) {
			model.setScale(256);
			model.rotate(45, 0, -45);
		}

		// Only the low two bits count as quarter turns from here on, because the higher bit was
		// already used for mirroring and the type 4 tilt.
		orientation &= 3;
		// For example, orientation 6 becomes 2 here and takes rotate180, after the mirroring that
		// its high bit chose.
		if(orientation == 1) {
			model.rotate90();
		} else if(orientation == 2) {
			model.rotate180();
		} else if(orientation == 3) {
			model.rotate270();
		}

		int index;
		if(null != this.recolorSrc) {
			for(index = 0; index < this.recolorSrc.length; ++index) {
				model.recolor(this.recolorSrc[index], this.recolorDst[index]);
			}
		}

		if(null != this.retextureSrc) {
			for(index = 0; index < this.retextureSrc.length; ++index) {
				model.retexture(this.retextureSrc[index], this.retextureDst[index]);
			}
		}

		// Scaling and free rotation come last, after the quarter turn and recolouring. A scale of
		// 128 on all three axes counts as unscaled.
		if(flag) {
			model.scale(this.scaleX * 348758037, this.scaleY * -837708833, this.scaleZ * -1350747617);
		}

		if(rotated) {
			model.rotate(this.rotationX * -1075302485, this.rotationY * 1082087253, this.rotationZ * 1280999449);
		}

		return model;
	}
	
	public static final int ENTRY_LIMIT = 148;
	/**
	 * Reads a smart length, then Huffman-decodes that many bytes with TextCodec.huffman and turns
	 * them into a string as UTF-8.
	 */
	public static String readEncodedString(PacketBuffer buffer, int maxLen, int guard) {
		try {
			int len = buffer.readSmart((byte) 106);
			// The length read is capped at maxLen. Any exception while reading gives the fixed
			// fallback string instead.
			if(len > maxLen) {
				len = maxLen;
			}

			byte[] bytes = new byte[len];
			// The position advances by the byte count returned from readBytes, in encoded form.
			buffer.position += TextCodec.huffman.decodeBlock(buffer.buffer, buffer.position * 1226433795, bytes, 0, len, 1438611760) * -1225019989;
			return Utf8StringDecoder.decode(bytes, 0, len, -2045239228);
		} catch (Exception e) {
			return "Cabbage";
		}
	}

	/**
	 * Resolves the definition currently shown. The varbit takes precedence over the varp, and the
	 * state indexes transforms. With transforms {5, -1, 9}, state 2 gives definition 9 and state 1
	 * gives null.
	 */
	public final ObjectType getVariant(int guard) {
		int state = -1;
		if(this.varbitId * -498439815 != -1) {
			state = ObjectModelLoader.getModelFlags(this.varbitId * -498439815, 1210882732);
		} else if(this.varpIndex * 657211647 != -1) {
			state = Varps.values[this.varpIndex * 657211647];
		}

		// State stays -1 when neither varbit nor varp is set, so no variant is chosen.
		// Out-of-range states and -1 entries also give null.
		if(state >= 0 && state < this.transforms.length && this.transforms[state] != -1) {
			return ObjectDefinition.getObjectType(this.transforms[state], (byte) -104);
		} else {
			return null;
		}
	}

	public boolean hasModels(int guard) {
		int index;
		if(this.transforms == null) {
			// With no variant list, only this definition's morph data counts. Otherwise any
			// variant carrying morph data is enough.
			if(this.morphVarbitId * 1853196507 == -1 && this.morphs == null) {
				return false;
			} else {
				return true;
			}
		} else {
			for(index = 0; index < this.transforms.length; ++index) {
				if(this.transforms[index] != -1) {
					// Entries of -1 are skipped without a lookup.
					ObjectType child = ObjectDefinition.getObjectType(this.transforms[index], (byte) -46);
					if(child.morphVarbitId * 1853196507 != -1 || null != child.morphs) {
						return true;
					}
				}
			}

			return false;
		}
	}

	public final boolean isReady(int guard) {
		// Unlike modelsReady, this checks every model no matter the type.
		if(null == this.modelIds) {
			return true;
		} else {
			boolean ready = true;

			for(int index = 0; index < this.modelIds.length; ++index) {
				ready &= modelArchive.isFileLoaded(this.modelIds[index] & '\uffff', 0, 190438468);
			}

			return ready;
		}
	}

	void decodeAll(PacketBuffer buffer, byte guard) {
		while(true) {
			int opcode = buffer.readUnsignedByte(-1621209788);
			// Opcode 0 ends the definition. Every other opcode goes to decodeField, and unknown
			// ones read no bytes.
			if(opcode == 0) {
				return;
			}

			this.decodeField(buffer, opcode, (byte)8);
		}
	}

	/**
	 * Fetches or builds the lit frame in frameCache under the same key as getFrameModel, then
	 * derives an animated or copied frame from it.
	 */
	public final Frame getAnimatedModel(int type, int orientation, int[][] heights, int x, int y, int z, LocDefinition animation, int frameIndex, byte guard) {
		long key;
		if(null == this.modelKeys) {
			key = (long)((this.keySeed * 453690187 << 10) + orientation);
		} else {
			key = (long)((this.keySeed * 453690187 << 10) + (type << 3) + orientation);
		}

		Frame frame = (Frame)frameCache.get(key);
		if(frame == null) {
			ModelData model = this.buildModel(type, orientation, 430903233);
			if(model == null) {
				return null;
			}

			frame = model.light(this.offsetX * 116444605 + 64, 768 + this.offsetY * 452656507, -50, -10, -50);
			frameCache.put(frame, key);
		}

		// The cached frame is returned as is only when there is nothing to apply. Otherwise a copy
		// or animated result is changed, so the cached frame stays untouched.
		if(null == animation && this.shadingLevel * 844548135 == -1) {
			return frame;
		}

		Frame animated;
		if(null != animation) {
			// The animation works on the cached frame and also gets the orientation.
			animated = animation.buildRotated(frame, frameIndex, orientation, 46907387);
		} else {
			animated = frame.copyForSequence(true);
		}

		if(this.shadingLevel * 844548135 >= 0) {
			animated = animated.applyLighting(heights, x, y, z, false, this.shadingLevel * 844548135);
		}

		return animated;
	}

	public int modelFlags;
	/**
	 * Shared scratch slots for the models that buildModel merges.
	 */
	static ModelData[] tempModels;
	int scaleX;
	public int ambient = 1928703035;
	/**
	 * Parallel to recolorDst, and both have the same length.
	 */
	short[] recolorSrc;
	short[] recolorDst;
	/**
	 * Model file ids of 16 bits. The mirror offset is added only to cache keys.
	 */
	int[] modelIds;
	boolean prebuilt;
	public int brightness = -216084149;
	public int decorationOffset;
	int scaleZ;
	int scaleY;
	int varpIndex;
	public int morphVarbitId;
	public int morphStart;
	public int morphCount;
	public int clipType;
	boolean interactable;
	public boolean blocksProjectiles;
	public boolean occludes;
	public int animationId;
	public int morphEnd;
	int offsetX;
	int offsetY;
	/**
	 * Variant definition ids indexed by the varbit or varp state, with -1 meaning none.
	 */
	public int[] transforms;
	public int lightOffset;
	public int lightStrength;
	/**
	 * Base mirroring. Orientations 4 to 7 invert it in the keyed path of buildModel.
	 */
	boolean flipped;
	public boolean castsShadow;
	int varbitId;
	/**
	 * Per-model types from opcode 1, parallel to modelIds. Opcode 5 leaves it null, which makes
	 * every model type 10.
	 */
	int[] modelKeys;
	/**
	 * A decoded value below zero skips ground lighting in the model getters.
	 */
	int shadingLevel;
	int rotationX;
	int rotationY;
	int rotationZ;
	public String[] actions;
	public static Archive modelArchive;
	public int interactType;
	short[] retextureSrc;
	short[] retextureDst;
}
