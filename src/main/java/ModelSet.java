/**
 * A player's looks: the body and equipment model per slot and the body colours. The local
 * player's copy in the character designer is changed part by part and sent to the server.
 */
public class ModelSet {

	/**
	 * Takes new looks: models per slot (item id + 512, or kit id + 256), colours, gender, and an
	 * npc id to look like (-1 for none).
	 */
	final void set(int[] models, int[] colors, boolean female, int npcId, short guard) {
		// The arrays are kept by reference, not copied.
		this.models = models;
		this.colors = colors;
		this.female = female;
		this.npcId = npcId;
	}

	/**
	 * The choices for each of the 5 body colours (EntryList.shortGrid), as 16-bit model colours
	 * (hue 6 bits, saturation 3, lightness 7): the 64 hues at one middle saturation and
	 * lightness. The first choice of each is the colour the body parts are made with; a look's
	 * colour index picks the one that replaces it.
	 */
	static short[][] palettes() {
		short[][] palettes = new short[5][64];
		for (int i = 0; i < 5; ++i) {
			for (int hue = 0; hue < 64; ++hue) {
				// All five rows are the same: hue in the top 6 bits, saturation 4 and lightness
				// 64, so hue 10 gives 10240 | 512 | 64 = 10816.
				palettes[i][hue] = (short) (hue << 10 | 4 << 7 | 64);
			}
		}
		return palettes;
	}

	int[] models;
	int[] colors;
	boolean female;
	/**
	 * -1 means the looks are built from models and colors.
	 */
	int npcId = -1;

	/**
	 * The lit model of these looks, with the two sequences (primary, secondary) applied at their
	 * frames, or null while its parts are not loaded.
	 */
	final Frame buildModel(LocDefinition primary, int primaryFrame, LocDefinition secondary, int secondaryFrame, short guard) {
		if (npcId != -1) {
			// An NPC look takes the NPC's own animated model, and models and colors are not read.
			return GameUtils.getNpcType(npcId, (byte) 0).getAnimatedModel(primary, primaryFrame, secondary, secondaryFrame, 0);
		}

		// the designer's looks before their first change have no parts yet
		if (models == null) {
			return null;
		}

		// Looks with equal keys share one cached lit model.
		long key = modelKey();
		Frame frame = (Frame) builtModels.get(key);
		if (frame == null) {
			// every part is checked before any is loaded, so nothing is half built
			boolean missing = false;
			// Slot ids below 256 are empty, 256 to 511 are kit id + 256, and 512 and up are item
			// id + 512.
			for (int slot = 0; slot < 12; ++slot) {
				int id = models[slot];
				if (id >= 256 && id < 512 && !IdentityKit.load(id - 256).isModelReady(0)) {
					missing = true;
				}

				if (id >= 512 && !DynamicObject.getItemDefinition(id - 512, 0).isAvailable(female, 0)) {
					missing = true;
				}
			}

			if (missing) {
				return null;
			}

			ModelData[] parts = new ModelData[12];
			int count = 0;
			for (int slot = 0; slot < 12; ++slot) {
				int id = models[slot];
				ModelData part = null;
				if (id >= 256 && id < 512) {
					part = IdentityKit.load(id - 256).getModel(0);
				} else if (id >= 512) {
					part = DynamicObject.getItemDefinition(id - 512, 0).buildModel(female, (byte) 0);
				}

				if (part != null) {
					// Parts are packed to the front, so count is the number actually present.
					parts[count++] = part;
				}
			}

			// looks with no body parts have no model
			if (count == 0) {
				return null;
			}

			// With more than one part, the merge gives the model new arrays of its own; a single
			// part is used as it is.
			ModelData model = count == 1 ? parts[0] : new ModelData(parts, count);
			// the parts are made in the first choice of each colour; the chosen one replaces it
			for (int i = 0; i < 5; ++i) {
				// Choice 0 is the colour the part already has, so it needs no recolor.
				if (colors[i] != 0) {
					model.recolor(EntryList.shortGrid[i][0], EntryList.shortGrid[i][colors[i]]);
				}
			}

			// With ambient 64 and contrast 850, a face turned fully to the light gets (64 +
			// 106.25) / 128, about 1.33 times its lightness, before the clamp.
			frame = model.light(64, 850, -30, -50, -30);
			// Cached, so later calls with the same looks skip both loading and lighting.
			builtModels.put(frame, key);
		}

		// with both sequences the frames are merged, else the one present is applied, else copied
		if (primary != null && secondary != null) {
			return primary.mergeShapes(frame, primaryFrame, secondary, secondaryFrame, (byte) 0);
		} else if (primary != null) {
			return primary.buildShape(frame, primaryFrame, (byte) 0);
		} else if (secondary != null) {
			return secondary.buildShape(frame, secondaryFrame, (byte) 0);
		}

		return frame.copyForSequence(true);
	}

	/** Lit models of looks, by modelKey. */
	static LruCache builtModels = new LruCache(260);

	/** A key naming these looks: the slots, the colours and the gender. */
	final long modelKey() {
		// Starts at 1 for female, 0 for male, then folds in each value as key * 31 + value, so
		// order matters: slot values (256, 300) give 8236, and (300, 256) give 9556.
		long key = female ? 1 : 0;
		for (int slot = 0; slot < 12; ++slot) {
			key = key * 31 + models[slot];
		}

		for (int i = 0; i < 5; ++i) {
			key = key * 31 + colors[i];
		}

		return key;
	}

	/**
	 * The id an interface model of type 3 (the player's head) is drawn with: it names these looks,
	 * so the interface's cached head is built again when they change.
	 */
	final int getHeadModelId(byte guard) {
		// The 64-bit key is folded to 32 bits by xoring its halves; NPC 5 gives ~5 = -6, which
		// folds back to 5.
		long key = npcId != -1 ? ~npcId : modelKey();
		return (int) (key ^ key >>> 32);
	}

	/**
	 * The head of these looks, unlit: the chat head models of its kits and of its worn items in
	 * their colours, or its NPC's head; null while a part is not loaded.
	 */
	final ModelData getHeadModel() {
		if (npcId != -1) {
			return GameUtils.getNpcType(npcId, (byte) 0).getModel(0);
		}

		// This is the same all-or-nothing check as buildModel, made against the chat head models.
		boolean missing = false;
		for (int slot = 0; slot < 12; ++slot) {
			int id = models[slot];
			if (id >= 256 && id < 512 && !IdentityKit.load(id - 256).isChatheadReady(0)) {
				missing = true;
			}

			if (id >= 512 && !DynamicObject.getItemDefinition(id - 512, 0).checkModelSet(female, 0)) {
				missing = true;
			}
		}

		if (missing) {
			return null;
		}

		ModelData[] parts = new ModelData[12];
		int count = 0;
		for (int slot = 0; slot < 12; ++slot) {
			int id = models[slot];
			// Every kit or item slot takes a place here even when its model is null, and the merge
			// skips null entries.
			if (id >= 256 && id < 512) {
				parts[count++] = IdentityKit.load(id - 256).getChatheadModel((short) 0);
			} else if (id >= 512) {
				parts[count++] = DynamicObject.getItemDefinition(id - 512, 0).decodeModels(female, 0);
			}
		}

		// Always merged, even for one part, so the recolor below works on new arrays.
		ModelData model = new ModelData(parts, count);
		for (int i = 0; i < 5; ++i) {
			if (colors[i] != 0) {
				model.recolor(EntryList.shortGrid[i][0], EntryList.shortGrid[i][colors[i]]);
			}
		}

		return model;
	}

	/**
	 * The body parts the character designer changes (AudioMixer.processCommand 300-313): part p is
	 * worn in slot p, made of an identity kit of body part p, or p + 7 for a female look.
	 */
	static final int PARTS = 7;
	/**
	 * Offset added to the body part for a female look: part 2 on a female look uses body part 9.
	 */
	static final int FEMALE_PARTS = 7;

	/** The kits of a body part the designer may choose, in id order. */
	static int[] selectableKits(int bodyPart) {
		// Checks every kit id in the store's file count; a kit matches on its body part when it is
		// not marked unselectable.
		int count = IdentityKit.indexStoreAlt.getFileCount(3, 0);
		int[] kits = new int[count];
		int found = 0;
		for (int id = 0; id < count; ++id) {
			IdentityKit kit = IdentityKit.load(id);
			if (kit.bodyPartId * -1408435123 == bodyPart && !kit.notSelectable) {
				kits[found++] = id;
			}
		}

		// Trimmed to the matches in ascending id order, and empty when no kit fits.
		return java.util.Arrays.copyOf(kits, found);
	}

	/**
	 * Puts the next (or previous) kit of the part on, after the last coming round to the first; a
	 * part with no kit to choose stays as it is.
	 */
	final void stepPart(int part, boolean forward, int guard) {
		// Looks with no parts yet first get the default kits for their gender.
		if (models == null) {
			setVariant(female, (byte) 0);
		}

		int[] kits = selectableKits(part + (female ? FEMALE_PARTS : 0));
		if (kits.length == 0) {
			return;
		}

		// Stays -1 when the slot holds none of the selectable kits.
		int index = -1;
		for (int i = 0; i < kits.length; ++i) {
			if (kits[i] + 256 == models[part]) {
				index = i;
			}
		}

		// a part without one of these kits on takes the first going forward, the last going back
		if (forward) {
			// With 3 kits, index 2 forward gives 0; from -1, forward gives 0 and back gives 2.
			index = (index + 1) % kits.length;
		} else {
			index = index <= 0 ? kits.length - 1 : index - 1;
		}

		models[part] = kits[index] + 256;
	}

	/** Takes the next (or previous) choice of the body colour, coming round at either end. */
	final void stepColor(int index, boolean forward, int guard) {
		if (models == null) {
			setVariant(female, (byte) 0);
		}

		int choices = EntryList.shortGrid[index].length;
		// Adding choices - 1 steps back without going negative: with 64 choices, 0 going back
		// gives 63.
		colors[index] = (colors[index] + (forward ? 1 : choices - 1)) % choices;
	}

	/**
	 * Makes the look male or female: a change (or a look with no parts yet) puts on the first kit
	 * of each part for it, and empties a part that has none; the colours stay.
	 */
	final void setVariant(boolean female, byte guard) {
		if (models != null && this.female == female) {
			return;
		}

		this.female = female;
		// A new 12-slot array: slots PARTS through 11 start empty at 0, which drops any worn
		// items.
		models = new int[12];
		for (int part = 0; part < PARTS; ++part) {
			int[] kits = selectableKits(part + (female ? FEMALE_PARTS : 0));
			// The kit is stored plus 256, the range buildModel reads as a kit.
			models[part] = kits.length == 0 ? 0 : kits[0] + 256;
		}
	}

	/**
	 * The looks as packet 203 carries them: the gender (1 female), each part's kit id as a short
	 * (65535 for none), then the 5 colour choices, a byte each.
	 */
	final void writeTo(PacketBuffer buffer, byte guard) {
		// Missing parts are filled first, so the packet always carries PARTS kit entries.
		if (models == null) {
			setVariant(female, (byte) 0);
		}

		buffer.writeByte(female ? 1 : 0, 0);
		for (int part = 0; part < PARTS; ++part) {
			int id = models[part];
			// Slots that hold no kit, including empty ones, are sent as 65535.
			buffer.writeShort(id >= 256 && id < 512 ? id - 256 : 65535, 0);
		}

		for (int i = 0; i < 5; ++i) {
			buffer.writeByte(colors[i], 0);
		}
	}
}
