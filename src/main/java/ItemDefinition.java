/**
 * Definition decoded from an opcode stream. It can swap itself for another definition by level,
 * and it builds model data from the models resource. Lit frames are cached in modelCache under
 * cacheKey. Each int field is written with one fixed multiplier and read back with another, so any
 * new access must reuse the pair already used for that field.
 */
public class ItemDefinition extends LinkNode2 {
    public static int counter;
    public static boolean cached;
    static boolean membersOnly;
    static int clanMemberCount;
    public String name;
    /**
     * Opcodes 5, 6 and 95 set sizeX, sizeY and sizeZ, and copyFrom takes all three from base.
     */
    public int sizeX;
    public int sizeY;
    public int sizeZ;
    /**
     * offsetX and offsetY read back as signed 16-bit values, -32768 to 32767, after the adjustment
     * in opcodes 7 and 8.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Takes only two stored values in this class: 0 from the constructor, and the one constant
     * written by opcode 11 and copyFrom.
     */
    public int mapIcon;
    /**
     * Opcode 12 reads a full 4-byte int, so unlike the short-sized fields this can hold any int
     * value.
     */
    public int elevation;
    /**
     * Only opcode 16 sets this to true; copyFrom is the one place that can set it back to false.
     */
    public boolean interactive;
    /**
     * Always five slots, because opcode 30 + i writes slot i; a shorter array would break opcodes
     * 30 to 34.
     */
    public String[] options;
    int shadeZ;
    public int colorTint;
    public int ambient;
    public int contrast;
    public boolean alwaysOn;
    public int cacheKey;
    public String[] actions;
    public static final int MARK = 1;
    static final int MAX_OPTIONS = 14;
    public static final int MODEL_GROUP = 2;
    public static final int KIND = 91;
    /**
     * Opcode 23 reads this as an unsigned byte, and buildModel uses it as a vertical translate of
     * 0 to 255 for the primary model set.
     */
    int animationId;
    /**
     * The alternate-set counterpart from opcode 25, applied only when buildModel is asked for the
     * alternate set.
     */
    int altAnimationId;
    /**
     * Opcode 113 reads a signed byte, so this reads back as -128 to 127.
     */
    public int scaleX;
    public int rotationY;
    /**
     * Opcode 115 reads an unsigned byte, so this reads back as 0 to 255.
     */
    public int rotationZ;
    static int debugCount;
    /**
     * Only modelCache is read or written in this class. It is keyed by cacheKey alone, so two
     * definitions sharing a key share one frame.
     */
    static LruCache modelCache;
    static LruCache largeCache;
    static LruCache fastCache;
    static Archive archive;
    /**
     * Ten slots, parallel to morphLevels. A level of 0 marks an unused slot.
     */
    int[] morphIds;
    /**
     * Morph ids and levels are unsigned shorts stored plain, without the multipliers the scalar
     * int fields use.
     */
    int[] morphLevels;
    /**
     * modelA, modelB and modelC form the primary set, and altModelA, altModelB and altModelC form
     * the alternate set; -1 on read-back means absent.
     */
    int modelC;
    int modelA;
    int modelB;
    int altModelA;
    int altModelB;
    int altModelC;
    /**
     * Set by opcodes 110 to 112; getModel and buildModelAt pass these per axis to ModelData.scale.
     */
    int shadeX;
    int shadeY;
    /**
     * Index i of colorSrc is replaced by index i of colorDst in every model this definition
     * builds.
     */
    short[] colorSrc;
    short[] colorDst;
    short[] textureSrc;
    short[] textureDst;
    /**
     * chatModelA, chatModelB and the alternates chatAltA and chatAltB feed only checkModelSet and
     * decodeModels; -1 means absent.
     */
    int chatModelA;
    int chatModelB;
    int chatAltA;
    int chatAltB;
    /**
     * The single model that getModel and buildModelAt load, kept separate from the modelA set that
     * buildModel merges.
     */
    int modelId;

    void pickSlot(int value) {

    }

    /**
     * Reads opcodes until a 0 byte. An opcode that decodeParam does not match reads no payload, so
     * the next byte is taken as the next opcode.
     */
    void readParams(PacketBuffer buffer, int guard) {
        while (true) {
            // Each opcode is one unsigned byte, so 0 can be reserved as the terminator and 1 to
            // 255 are usable.
            int opcode = buffer.readUnsignedByte(-1462109734);
            if (opcode == 0) {
                return;
            }

            // decodeParam consumes only its own payload, which leaves the buffer at the next
            // opcode.
            this.decodeParam(buffer, opcode, (byte) 1);
        }
    }

    /**
     * Each opcode reads a fixed payload and overwrites its field, so a repeated opcode keeps the
     * last value. Opcodes 11, 16 and 65 carry no payload.
     */
    void decodeParam(PacketBuffer buffer, int opcode, byte guard) {
        int count;
        if (opcode == 1) {
            // An unsigned short, so model ids run from 0 to 65535.
            this.modelId = buffer.readUnsignedShort(2132229499) * -972035695;
        } else if (opcode == 2) {
            this.name = buffer.readCString(-216084149);
        } else if (opcode == 4) {
            this.colorTint = buffer.readUnsignedShort(2132229499) * -1717560037;
        } else if (opcode == 5) {
            this.sizeX = buffer.readUnsignedShort(2132229499) * -729866421;
        } else if (opcode == 6) {
            this.sizeY = buffer.readUnsignedShort(2132229499) * 624833693;
        } else if (opcode == 7) {
            this.offsetX = buffer.readUnsignedShort(2132229499) * -452779883;
            // The payload is an unsigned short. Read-back values above 32767 are adjusted so the
            // field reads back as a signed 16-bit offset.
            if (this.offsetX * -1957254467 > 32767) {
                this.offsetX -= 546635776;
            }
        } else if (opcode == 8) {
            // Same signed 16-bit adjustment as opcode 7; the constant differs because it works in
            // offsetY's own stored form.
            this.offsetY = buffer.readUnsignedShort(2132229499) * 768270295;
            if (this.offsetY * 1965261799 > 32767) {
                this.offsetY += 539557888;
            }
        } else if (opcode == 11) {
            // Sets the same stored value that copyFrom uses.
            this.mapIcon = 965684505;
        } else if (opcode == 12) {
            // A signed 4-byte read, so elevation may be negative or exceed 16 bits.
            this.elevation = buffer.readInt((byte) 0) * -1177624433;
        } else if (opcode == 16) {
            this.interactive = true;
        } else if (opcode == 23) {
            this.modelA = buffer.readUnsignedShort(2132229499) * 386893049;
            // The payload order is model id, then one byte; swapping these reads would misalign
            // every following opcode.
            this.animationId = buffer.readUnsignedByte(-1473046962) * 248445255;
        } else if (opcode == 24) {
            this.modelB = buffer.readUnsignedShort(2132229499) * 1831927071;
        } else if (opcode == 25) {
            this.altModelA = buffer.readUnsignedShort(2132229499) * 1322064497;
            // Alternate-set counterpart of opcode 23: a model id, then one unsigned byte offset.
            this.altAnimationId = buffer.readUnsignedByte(-1359311853) * -2065957963;
        } else if (opcode == 26) {
            this.altModelB = buffer.readUnsignedShort(2132229499) * 1384987927;
        } else if (opcode >= 30 && opcode < 35) {
            // Opcodes 30 to 34 fill the five option slots made by the constructor. An option equal
            // to GameStrings.hiddenOption, ignoring case, is kept as null.
            this.options[opcode - 30] = buffer.readCString(-216084149);
            // Only the slot just written is tested, so other options, including the constructor
            // default in slot 2, stay unless their own opcode arrives.
            if (this.options[opcode - 30].equalsIgnoreCase(GameStrings.hiddenOption)) {
                this.options[opcode - 30] = null;
            }
        } else if (opcode >= 35 && opcode < 40) {
            // Opcodes 35 to 39 fill the five action slots.
            this.actions[opcode - 35] = buffer.readCString(-216084149);
        } else if (opcode == 40) {
            // Up to 255 pairs. A count of 0 leaves empty arrays rather than null, and later code
            // loops over them harmlessly. Source and destination always get the same length, which
            // the recolor loops rely on. The short cast turns values above 32767 negative.
            count = buffer.readUnsignedByte(-1668259050);
            this.colorSrc = new short[count];
            this.colorDst = new short[count];

            // Source and destination alternate in the stream as src0, dst0, src1, dst1, so a count
            // of 2 reads 8 bytes.
            for (int index = 0; index < count; ++index) {
                this.colorSrc[index] = (short) buffer.readUnsignedShort(2132229499);
                this.colorDst[index] = (short) buffer.readUnsignedShort(2132229499);
            }
        } else if (opcode == 41) {
            // Same layout and length rule as opcode 40, for textures.
            count = buffer.readUnsignedByte(-1483656403);
            this.textureSrc = new short[count];
            this.textureDst = new short[count];

            for (int index = 0; index < count; ++index) {
                this.textureSrc[index] = (short) buffer.readUnsignedShort(2132229499);
                this.textureDst[index] = (short) buffer.readUnsignedShort(2132229499);
            }
        } else if (opcode == 65) {
            this.alwaysOn = true;
        } else if (opcode == 78) {
            this.modelC = buffer.readUnsignedShort(2132229499) * -1373136507;
        } else if (opcode == 79) {
            this.altModelC = buffer.readUnsignedShort(2132229499) * -1548926985;
        } else if (opcode == 90) {
            this.chatModelA = buffer.readUnsignedShort(2132229499) * -2092278277;
        } else if (opcode == 91) {
            this.chatAltA = buffer.readUnsignedShort(2132229499) * 1083347121;
        } else if (opcode == 92) {
            this.chatModelB = buffer.readUnsignedShort(2132229499) * -1051650547;
        } else if (opcode == 93) {
            this.chatAltB = buffer.readUnsignedShort(2132229499) * -1529951561;
        } else if (opcode == 95) {
            this.sizeZ = buffer.readUnsignedShort(2132229499) * -519517985;
        } else if (opcode == 97) {
            this.ambient = buffer.readUnsignedShort(2132229499) * 2113643383;
        } else if (opcode == 98) {
            this.contrast = buffer.readUnsignedShort(2132229499) * 1370723585;
        } else if (opcode >= 100 && opcode < 110) {
            // Arrays are created on the first morph opcode. Slots never sent keep level 0, and the
            // morph search skips them.
            if (this.morphIds == null) {
                // Both arrays are made together, so morphLevels is non-null whenever morphIds is,
                // which the morph loops rely on.
                this.morphIds = new int[10];
                this.morphLevels = new int[10];
            }

            // The slot index is opcode - 100, so opcode 103 fills slot 3; a repeated morph opcode
            // overwrites its slot.
            this.morphIds[opcode - 100] = buffer.readUnsignedShort(2132229499);
            // A level of 0 from the stream leaves the slot unused even though an id was written.
            this.morphLevels[opcode - 100] = buffer.readUnsignedShort(2132229499);
        } else if (opcode == 110) {
            this.shadeX = buffer.readUnsignedShort(2132229499) * -1007865677;
        } else if (opcode == 111) {
            this.shadeY = buffer.readUnsignedShort(2132229499) * -409516821;
        } else if (opcode == 112) {
            this.shadeZ = buffer.readUnsignedShort(2132229499) * 888734885;
        } else if (opcode == 113) {
            // Opcodes 113 and 114 are signed bytes, used later as offsets to the lighting inputs.
            // Opcode 115 is unsigned.
            this.scaleX = buffer.readByte(165094677) * -152389559;
        } else if (opcode == 114) {
            this.rotationY = buffer.readByte(1282118554) * -1090399563;
        } else if (opcode == 115) {
            this.rotationZ = buffer.readUnsignedByte(-685089432) * -750896657;
        }

    }

    /**
     * Model, tint, sizes, offsets and recolor arrays come from base. Name, interactive and
     * elevation come from overrides. The arrays are shared by reference with base, and every other
     * field keeps this object's value.
     */
    void copyFrom(ItemDefinition base, ItemDefinition overrides, byte guard) {
        // Multiplying by 1 copies the stored form as it is; both objects use the same multipliers,
        // so no conversion is needed.
        this.modelId = base.modelId * 1;
        this.colorTint = base.colorTint * 1;
        this.sizeX = base.sizeX * 1;
        this.sizeY = base.sizeY * 1;
        this.sizeZ = base.sizeZ * 1;
        this.offsetX = base.offsetX * 1;
        this.offsetY = base.offsetY * 1;
        // If base never received opcode 40 or 41, these become null, and every recolor loop checks
        // for null first.
        this.colorSrc = base.colorSrc;
        this.colorDst = base.colorDst;
        this.textureSrc = base.textureSrc;
        this.textureDst = base.textureDst;
        this.name = overrides.name;
        this.interactive = overrides.interactive;
        this.elevation = overrides.elevation * 1;
        // Whatever base or overrides hold, mapIcon ends at the opcode 11 value.
        this.mapIcon = 965684505;
    }

    /**
     * With morphs and level above 1, the last slot whose nonzero level is at most level wins, in
     * slot order rather than by highest level. Otherwise the cached lit frame is returned or
     * built. A null result is not cached, so the next call retries the load.
     */
    public final Frame getModel(int level, int guard) {
        // A level of 1 or lower, or a definition with no morph opcodes, goes straight to this
        // definition's own frame.
        if (this.morphIds != null && level > 1) {
            int morphId = -1;

            // Example: levels 5, 0, 3, 10 with level 6. Slot 0 matches, slot 1 is unused, slot 2
            // matches and wins despite its lower threshold, and slot 3 fails.
            for (int slot = 0; slot < 10; ++slot) {
                if (level >= this.morphLevels[slot] && this.morphLevels[slot] != 0) {
                    morphId = this.morphIds[slot];
                }
            }

            // This stays -1 when no threshold is reached, for example level 2 against thresholds
            // all at 5, and then this definition draws itself.
            if (morphId != -1) {
                // Level 1 stops the morph target from morphing again.
                return DynamicObject.getItemDefinition(morphId, 1601595734).getModel(1, 803918541);
            }
        }

        // Checked only after morph resolution, so a definition that morphs never consults its own
        // cache entry.
        Frame frame = (Frame) modelCache.get(this.cacheKey * -1506470841);
        if (null != frame) {
            return frame;
        } else {
            // Loads file 0 of group modelId from ActorState.sharedCache on every cache miss.
            ModelData data = ModelData.load(ActorState.sharedCache, this.modelId * 1731196785, 0);
            if (null == data) {
                return null;
            } else {
                // 128 on every axis skips scaling entirely.
                if (this.shadeX * 1248394875 != 128 || this.shadeY * 116868035 != 128 || this.shadeZ * -41467091 != 128) {
                    data.scale(this.shadeX * 1248394875, this.shadeY * 116868035, this.shadeZ * -41467091);
                }

                int index;
                if (this.colorSrc != null) {
                    for (index = 0; index < this.colorSrc.length; ++index) {
                        data.recolor(this.colorSrc[index], this.colorDst[index]);
                    }
                }

                if (this.textureSrc != null) {
                    for (index = 0; index < this.textureSrc.length; ++index) {
                        data.retexture(this.textureSrc[index], this.textureDst[index]);
                    }
                }

                // Ambient is 64 plus the opcode 113 byte, and contrast is 768 plus five times the
                // opcode 114 byte. For example, a byte of -10 gives ambient 54.
                frame = data.light(64 + this.scaleX * -564741639, 768 + this.rotationY * 1293171217, -50, -10, -50);
                // Flagged before caching, so every later cache hit returns a frame that is already
                // marked.
                frame.singleTile = true;
                // Reached only after load, scale, recolor and light have all completed, so no
                // partial frame is cached.
                modelCache.put(frame, this.cacheKey * -1506470841);
                return frame;
            }
        }
    }

    /**
     * Same slot choice as getModel. Returns this when no slot applies or level is 1 or less.
     */
    public ItemDefinition getMorph(int level, int guard) {
        // Unlike getModel, the target is returned without recursion, so a target's own morphs are
        // not followed.
        if (null != this.morphIds && level > 1) {
            int morphId = -1;

            for (int slot = 0; slot < 10; ++slot) {
                if (level >= this.morphLevels[slot] && this.morphLevels[slot] != 0) {
                    morphId = this.morphIds[slot];
                }
            }

            if (morphId != -1) {
                return DynamicObject.getItemDefinition(morphId, 803840774);
            }
        }

        return this;
    }

    /**
     * First, second and third model, or their alternates. With no first model there is nothing to
     * wait for, so it reports ready. Every present model is checked, with no early return.
     */
    public final boolean isAvailable(boolean alternate, int guard) {
        int first = this.modelA * -692978359;
        int second = this.modelB * -734380321;
        int third = this.modelC * -1628276915;
        if (alternate) {
            first = this.altModelA * -2122619247;
            second = this.altModelB * -1925199193;
            third = this.altModelC * -1840041529;
        }

        // Example: with modelA absent and modelB set, this still reports ready, since the second
        // and third models are never checked.
        if (first == -1) {
            return true;
        } else {
            boolean ready = true;
            if (!ActorState.sharedCache.isFileLoaded(first, 0, 810544544)) {
                ready = false;
            }

            if (second != -1 && !ActorState.sharedCache.isFileLoaded(second, 0, -521966939)) {
                ready = false;
            }

            // The third model is checked even without a second, unlike buildModel, which then
            // ignores the third.
            if (third != -1 && !ActorState.sharedCache.isFileLoaded(third, 0, -523037919)) {
                ready = false;
            }

            return ready;
        }
    }

    /**
     * A third model is merged only when a second is present. With no first model the result is
     * null. The vertical translate applies only the offset belonging to the chosen set.
     */
    public final ModelData buildModel(boolean alternate, byte guard) {
        int first = this.modelA * -692978359;
        int second = this.modelB * -734380321;
        int third = this.modelC * -1628276915;
        if (alternate) {
            first = this.altModelA * -2122619247;
            second = this.altModelB * -1925199193;
            third = this.altModelC * -1840041529;
        }

        if (first == -1) {
            return null;
        } else {
            // Precondition: the chosen models are already loaded, as isAvailable(alternate)
            // checks, because data is used below without a null test.
            ModelData data = ModelData.load(ActorState.sharedCache, first, 0);
            if (second != -1) {
                ModelData secondData = ModelData.load(ActorState.sharedCache, second, 0);
                // Example: models 10, 11 and 12 merge into one three-part model, while 10, -1, 12
                // returns model 10 alone.
                if (third != -1) {
                    ModelData thirdData = ModelData.load(ActorState.sharedCache, third, 0);
                    ModelData[] parts = new ModelData[]{data, secondData, thirdData};
                    data = new ModelData(parts, 3);
                } else {
                    ModelData[] parts = new ModelData[]{data, secondData};
                    data = new ModelData(parts, 2);
                }
            }

            // alternate picks exactly one of the two translates, and an offset of 0 skips the
            // call.
            if (!alternate && this.animationId * 888463479 != 0) {
                data.translate(0, this.animationId * 888463479, 0);
            }

            if (alternate && this.altAnimationId * 1574263453 != 0) {
                data.translate(0, this.altAnimationId * 1574263453, 0);
            }

            int index;
            // Recoloring runs on the merged model, so one color pair changes matching faces in
            // every part.
            if (this.colorSrc != null) {
                for (index = 0; index < this.colorSrc.length; ++index) {
                    data.recolor(this.colorSrc[index], this.colorDst[index]);
                }
            }

            if (null != this.textureSrc) {
                for (index = 0; index < this.textureSrc.length; ++index) {
                    data.retexture(this.textureSrc[index], this.textureDst[index]);
                }
            }

            return data;
        }
    }

    /**
     * Same readiness rule as isAvailable, for the two chat models.
     */
    public final boolean checkModelSet(boolean alternate, int guard) {
        int first = this.chatModelA * 682501427;
        int second = this.chatModelB * -204986171;
        if (alternate) {
            first = this.chatAltA * -202262447;
            second = this.chatAltB * 364524295;
        }

        if (first == -1) {
            return true;
        } else {
            boolean ready = true;
            if (!ActorState.sharedCache.isFileLoaded(first, 0, 207364010)) {
                ready = false;
            }

            if (second != -1 && !ActorState.sharedCache.isFileLoaded(second, 0, 755075564)) {
                ready = false;
            }

            return ready;
        }
    }

    /**
     * Every nonzero constant below is a default already in stored form, written with that field's
     * write multiplier; zero is the same in both forms.
     */
    ItemDefinition() {
        // The text "null", not a null reference.
        this.name = "null";
        this.colorTint = 853762800;
        this.sizeX = 0;
        this.sizeY = 0;
        this.sizeZ = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.mapIcon = 0;
        this.elevation = -1177624433;
        this.interactive = false;
        // Slot 2 of options and slot 4 of actions start with defaults. Opcodes can replace or
        // clear them.
        this.options = new String[]{null, null, GameStrings.defaultOption, null, null};
        this.actions = new String[]{null, null, null, null, GameStrings.defaultAction};
        // The model fields start at stored constants; isAvailable and buildModel compare their
        // read-back values with -1.
        this.modelA = -386893049;
        this.modelB = -1831927071;
        this.animationId = 0;
        this.altModelA = -1322064497;
        this.altModelB = -1384987927;
        this.altAnimationId = 0;
        this.modelC = 1373136507;
        this.altModelC = 1548926985;
        this.chatModelA = 2092278277;
        this.chatModelB = 1051650547;
        this.chatAltA = -1083347121;
        this.chatAltB = 1529951561;
        this.ambient = -2113643383;
        this.contrast = -1370723585;
        // shadeX, shadeY and shadeZ also start nonzero; getModel and buildModelAt compare their
        // read-back values with 128.
        this.shadeX = -157787776;
        this.shadeY = -878545536;
        this.shadeZ = 2088915584;
        this.scaleX = 0;
        this.rotationY = 0;
        this.rotationZ = 0;
        this.alwaysOn = false;
    }

    /**
     * Chat-model counterpart of buildModel, with at most two parts and no translate.
     */
    public final ModelData decodeModels(boolean alternate, int guard) {
        int first = this.chatModelA * 682501427;
        int second = this.chatModelB * -204986171;
        if (alternate) {
            first = this.chatAltA * -202262447;
            second = this.chatAltB * 364524295;
        }

        if (first == -1) {
            return null;
        } else {
            // As in buildModel, data is used without a null test, so the chat models must already
            // be loaded, as checkModelSet checks.
            ModelData data = ModelData.load(ActorState.sharedCache, first, 0);
            // Example: chat models 5 and 6 merge into one two-part model, while 5 and -1 give
            // model 5 alone.
            if (second != -1) {
                ModelData secondData = ModelData.load(ActorState.sharedCache, second, 0);
                ModelData[] parts = new ModelData[]{data, secondData};
                data = new ModelData(parts, 2);
            }

            int index;
            if (this.colorSrc != null) {
                for (index = 0; index < this.colorSrc.length; ++index) {
                    data.recolor(this.colorSrc[index], this.colorDst[index]);
                }
            }

            if (null != this.textureSrc) {
                for (index = 0; index < this.textureSrc.length; ++index) {
                    data.retexture(this.textureSrc[index], this.textureDst[index]);
                }
            }

            return data;
        }
    }

    /**
     * Same morph and scaling steps as getModel, but returns uncached, unlit model data.
     */
    public final ModelData buildModelAt(int level, byte guard) {
        // Morph resolution matches getModel and recurses with level 1, so a target's own morphs
        // are not followed.
        if (this.morphIds != null && level > 1) {
            int morphId = -1;

            for (int slot = 0; slot < 10; ++slot) {
                if (level >= this.morphLevels[slot] && this.morphLevels[slot] != 0) {
                    morphId = this.morphIds[slot];
                }
            }

            if (morphId != -1) {
                return DynamicObject.getItemDefinition(morphId, -153420628).buildModelAt(1, (byte) 12);
            }
        }

        ModelData data = ModelData.load(ActorState.sharedCache, this.modelId * 1731196785, 0);
        if (data == null) {
            return null;
        } else {
            // Scaling runs if any one axis differs from 128; for example, 128, 128, 64 still
            // scales all three axes by their values.
            if (this.shadeX * 1248394875 != 128 || this.shadeY * 116868035 != 128 || this.shadeZ * -41467091 != 128) {
                data.scale(this.shadeX * 1248394875, this.shadeY * 116868035, this.shadeZ * -41467091);
            }

            int index;
            if (this.colorSrc != null) {
                for (index = 0; index < this.colorSrc.length; ++index) {
                    data.recolor(this.colorSrc[index], this.colorDst[index]);
                }
            }

            if (this.textureSrc != null) {
                for (index = 0; index < this.textureSrc.length; ++index) {
                    data.retexture(this.textureSrc[index], this.textureDst[index]);
                }
            }

            return data;
        }
    }

    static {
        // Capacities are 100, 64 and 50; getModel's frames go only into the 50-entry modelCache.
        largeCache = new LruCache(100);
        fastCache = new LruCache(64);
        // Created in the static initializer, so modelCache exists before any getModel call.
        modelCache = new LruCache(50);
    }
}
