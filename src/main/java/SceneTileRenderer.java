/**
 * Holds one colour definition. It decodes an opcode stream that carries a single int colour and
 * converts that colour into HSL-derived fields. Definitions are cached by id in sceneCache. get
 * reads the file from defaultLoader, decodes it and calls applyColor before caching, so each
 * definition it stores has its colour fields filled. Static helpers apply a login reply's world
 * settings to client state, scan an IdEntry array, and draw the wall, object and decoration
 * markers for one tile into GraphicsFactory.renderSurfaceState.
 */
public class SceneTileRenderer extends LinkNode2 {
	public static LruCache sceneCache = new LruCache(64);
	int variantId = 0;
	public int chromaTrack;
	public static final int shadeLimit = 249;
	public int saturation;
	public static Archive defaultLoader;
	public int lightness;
	static final int paletteSize = 53;
	public static final int drawDistance = 45;

	public int hue;
	public static final int tileCount = 62;
	static final int overlayOffset = 2;
	static final int tileSetSize = 91;
	static final int decorLimit = 32;
	public static final int gridSize = 64;
	static Sprite[] mapDots;

	/**
	 * Copies a login reply into client state. The members flag is only written when it changes,
	 * and NpcRegistry caches are reset before ItemDefinition.membersOnly flips. When
	 * developmentMode is zero the ports are 43594 and 443; otherwise they follow the world id, so
	 * world 5 gives 40005 and 50005. EntryList.counter receives the primary port.
	 */
	static void applyLoginReply(ConfigLookup reply, int dummy) {
		if (reply.isMembers(2066977936) != client.membersWorld) {
			client.membersWorld = reply.isMembers(1677936908);
			boolean members = reply.isMembers(1148271340);
			if (members != ItemDefinition.membersOnly) {
				NpcRegistry.resetCaches(589096087);
				ItemDefinition.membersOnly = members;
			}
		}

		EntityUpdater.tag = reply.host;
		client.worldNumber = reply.id * -1794822539;
		client.worldFlags = reply.flags * 738910725;
		ArchiveLoader.primaryPort = (client.developmentMode * 826953975 == 0 ? 43594 : 40000 + reply.id * 960480721) * 2020241687;
		client.secondaryPort = (client.developmentMode * 826953975 == 0 ? 443 : 50000 + reply.id * 960480721) * 939973551;
		EntryList.counter = ArchiveLoader.primaryPort * -1812219099;
	}

	/**
	 * The underlay (floor colour) definition id: file id of config group 1, decoded once and kept
	 * in sceneCache. A missing file gives a definition with its defaults.
	 */
	static SceneTileRenderer get(int id, int dummy) {
		SceneTileRenderer cached = (SceneTileRenderer) sceneCache.get(id);
		if (cached != null) {
			return cached;
		}
		// A missing file still passes through applyColor. With variantId left at 0, toHsl sees
		// colour 0 and sets zero hue and saturation fields.
		byte[] data = defaultLoader.getFile(1, id, -2093685594);
		SceneTileRenderer definition = new SceneTileRenderer();
		if (data != null) {
			definition.readAttributes(new PacketBuffer(data), id, 0);
		}
		definition.applyColor(0);
		sceneCache.put(definition, id);
		return definition;
	}

	public void applyColor(int dummy) {
		this.toHsl(this.variantId * 776083037, -1245367429);
	}

	/**
	 * Reads opcode bytes until a 0 terminator and hands every other opcode to readAttribute. Only
	 * opcode 1 reads a payload, one int colour. context is passed through, but readAttribute does
	 * not use it.
	 */
	public void readAttributes(PacketBuffer buffer, int context, int dummy) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-491350024);
			if (opcode == 0) {
				return;
			}

			this.readAttribute(buffer, opcode, context, (short) -11787);
		}
	}

	void readAttribute(PacketBuffer buffer, int opcode, int context, short dummy) {
		if (opcode == 1) {
			this.variantId = buffer.readInt(-581242937) * -629707275;
		}

	}

	/**
	 * Performs the same opcode 1 read as readAttribute, without the context argument.
	 */
	void readSetting(PacketBuffer buffer, int opcode, int dummy) {
		if (opcode == 1) {
			this.variantId = buffer.readInt(-627506085) * -629707275;
		}

	}

	/**
	 * A linear scan that returns the first entry whose getId equals id. It returns null when
	 * nothing matches, including for an empty array.
	 */
	public static IdEntry findById(IdEntry[] entries, int id, int dummy) {
		IdEntry[] candidates = entries;

		for (int index = 0; index < candidates.length; ++index) {
			IdEntry entry = candidates[index];
			if (id == entry.getId(1311960034)) {
				return entry;
			}
		}

		return null;
	}

	/**
	 * Draws up to three layers for one tile, in this order: wall, then object, then floor
	 * decoration. In each tag, the bits from 14 upward, masked to 15 bits, give the object type
	 * id. When that type's lightStrength field is not -1, it indexes a sprite in
	 * TextureProvider.pool, and the sprite is drawn instead of lines.
	 */
	static final void drawTileDecorations(int plane, int x, int y, int color, int altColor, byte dummy) {
		int tag = DataHolder.streamHolder.getWallTag(plane, x, y);
		int config;
		int rotation;
		int shape;
		int[] pixels;
		int lineColor;
		CacheEntry sprite;
		ObjectType objectType;
		if (tag != 0) {
			config = DataHolder.streamHolder.getConfig(plane, x, y, tag);
			// Bits 6-7 of config give the rotation (0-3) and bits 0-4 give the shape.
			rotation = config >> 6 & 3;
			shape = config & 31;
			pixels = GraphicsFactory.renderSurfaceState.pixels;
			lineColor = tag > 0 ? altColor : color;
			// Each tile is a 4x4 block on a surface 512 ints wide. 24624 equals 48*512+48, and
			// (103-y)*2048 steps four rows per tile. So x=0, y=103 starts at row 48, column 48,
			// and higher y is drawn further up.
			int offset = x * 4 + 24624 + (103 - y) * 2048;
			objectType = ObjectDefinition.getObjectType(tag >> 14 & 32767, (byte) -123);
			if (objectType.lightStrength * -114799159 != -1) {
				sprite = TextureProvider.pool[objectType.lightStrength * -114799159];
				if (sprite != null) {
					// Shifts the sprite by half the difference between a span taken from the
					// type's ambient and brightness fields and the sprite's own size. This centres
					// the sprite in that span.
					sprite.drawAt((x * 4 + 48) + (objectType.ambient * -653184052 - sprite.width) / 2,
							(104 - y - objectType.brightness * 1545941091) * 4 + 48 + (objectType.brightness * 1888797068 - sprite.height) / 2);
				}
			} else {
				// Shapes 0 and 2 draw one tile edge: rotation 0 the left column, 1 the top row, 2
				// the right column, 3 the bottom row.
				if (shape == 0 || shape == 2) {
					if (rotation == 0) {
						pixels[offset] = lineColor;
						pixels[offset + 512] = lineColor;
						pixels[offset + 1024] = lineColor;
						pixels[offset + 1536] = lineColor;
					} else if (rotation == 1) {
						pixels[offset] = lineColor;
						pixels[offset + 1] = lineColor;
						pixels[offset + 2] = lineColor;
						pixels[offset + 3] = lineColor;
					} else if (rotation == 2) {
						pixels[offset + 3] = lineColor;
						pixels[offset + 512 + 3] = lineColor;
						pixels[offset + 1024 + 3] = lineColor;
						pixels[offset + 1536 + 3] = lineColor;
					} else if (rotation == 3) {
						pixels[offset + 1536] = lineColor;
						pixels[offset + 1536 + 1] = lineColor;
						pixels[offset + 1536 + 2] = lineColor;
						pixels[offset + 1536 + 3] = lineColor;
					}
				}

				// Shape 3 marks a single corner pixel, moving clockwise from top-left as rotation
				// rises.
				if (shape == 3) {
					if (rotation == 0) {
						pixels[offset] = lineColor;
					} else if (rotation == 1) {
						pixels[offset + 3] = lineColor;
					} else if (rotation == 2) {
						pixels[offset + 1536 + 3] = lineColor;
					} else if (rotation == 3) {
						pixels[offset + 1536] = lineColor;
					}
				}

				// Shape 2 also draws the next edge clockwise, so together with the block above it
				// forms a corner. For example, rotation 0 gives left plus top, and rotation 3
				// gives bottom plus left.
				if (shape == 2) {
					if (rotation == 3) {
						pixels[offset] = lineColor;
						pixels[offset + 512] = lineColor;
						pixels[offset + 1024] = lineColor;
						pixels[offset + 1536] = lineColor;
					} else if (rotation == 0) {
						pixels[offset] = lineColor;
						pixels[offset + 1] = lineColor;
						pixels[offset + 2] = lineColor;
						pixels[offset + 3] = lineColor;
					} else if (rotation == 1) {
						pixels[offset + 3] = lineColor;
						pixels[offset + 512 + 3] = lineColor;
						pixels[offset + 1024 + 3] = lineColor;
						pixels[offset + 1536 + 3] = lineColor;
					} else if (rotation == 2) {
						pixels[offset + 1536] = lineColor;
						pixels[offset + 1536 + 1] = lineColor;
						pixels[offset + 1536 + 2] = lineColor;
						pixels[offset + 1536 + 3] = lineColor;
					}
				}
			}
		}

		tag = DataHolder.streamHolder.getObjectTag(plane, x, y);
		if (tag != 0) {
			config = DataHolder.streamHolder.getConfig(plane, x, y, tag);
			rotation = config >> 6 & 3;
			shape = config & 31;
			objectType = ObjectDefinition.getObjectType(tag >> 14 & 32767, (byte) -77);
			if (objectType.lightStrength * -114799159 != -1) {
				sprite = TextureProvider.pool[objectType.lightStrength * -114799159];
				if (null != sprite) {
					sprite.drawAt((x * 4 + 48) + (objectType.ambient * -653184052 - sprite.width) / 2,
							(104 - y - objectType.brightness * 1545941091) * 4 + 48 + (objectType.brightness * 1888797068 - sprite.height) / 2);
				}
			} else if (shape == 9) {
				// diagonal line across the tile
				lineColor = 15658734;
				// Positive tags use the second fixed colour, matching how wall lines pick
				// altColor.
				if (tag > 0) {
					lineColor = 15597568;
				}

				pixels = GraphicsFactory.renderSurfaceState.pixels;
				int offset = x * 4 + 24624 + (103 - y) * 2048;
				// Rotations 1 and 3 run from top-left to bottom-right; rotations 0 and 2 run from
				// bottom-left to top-right.
				if (rotation != 0 && rotation != 2) {
					pixels[offset] = lineColor;
					pixels[offset + 512 + 1] = lineColor;
					pixels[offset + 1024 + 2] = lineColor;
					pixels[offset + 1536 + 3] = lineColor;
				} else {
					pixels[offset + 1536] = lineColor;
					pixels[offset + 1024 + 1] = lineColor;
					pixels[offset + 512 + 2] = lineColor;
					pixels[offset + 3] = lineColor;
				}
			}
		}

		// A decoration only ever draws a sprite; if it has none, nothing is drawn.
		tag = DataHolder.streamHolder.getDecorationTag(plane, x, y);
		if (tag != 0) {
			objectType = ObjectDefinition.getObjectType(tag >> 14 & 32767, (byte) -10);
			if (objectType.lightStrength * -114799159 != -1) {
				sprite = TextureProvider.pool[objectType.lightStrength * -114799159];
				if (null != sprite) {
					int offsetX = (objectType.ambient * -653184052 - sprite.width) / 2;
					int offsetY = (objectType.brightness * 1888797068 - sprite.height) / 2;
					sprite.drawAt(x * 4 + 48 + offsetX, 48 + (104 - y - objectType.brightness * 1545941091) * 4 + offsetY);
				}
			}
		}

	}

	/**
	 * Divides each channel by 256, so each lies between 0 and 255/256. It then takes l as the
	 * midpoint of min and max, s from their spread, and h in sixths of a turn. The field hue
	 * stores s and saturation stores l, each scaled by 256 and clamped. lightness stores chroma
	 * scaled by 256, with a floor of 1, and chromaTrack is lightness times h.
	 */
	void toHsl(int rgb, int dummy) {
		double red = (rgb >> 16 & 255) / 256.0D;
		double green = (rgb >> 8 & 255) / 256.0D;
		double blue = (rgb & 255) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double h = 0.0D;
		double s = 0.0D;
		double l = (min + max) / 2.0D;
		// Grey colours, where max equals min, keep s and h at 0, which avoids dividing by zero.
		if (max != min) {
			if (l < 0.5D) {
				s = (max - min) / (min + max);
			}

			if (l >= 0.5D) {
				s = (max - min) / (2.0D - max - min);
			}

			// When red is the max and blue exceeds green, h is negative, so after the division by
			// 6 it ranges from about -1/6 to 5/6.
			if (red == max) {
				h = (green - blue) / (max - min);
			} else if (green == max) {
				h = 2.0D + (blue - red) / (max - min);
			} else if (max == blue) {
				h = 4.0D + (red - green) / (max - min);
			}
		}

		h /= 6.0D;
		// For rgb 0xFF0000, l is 0.498 and s is 1. So hue gets 256, which is clamped, saturation
		// gets 127, lightness gets 255, and h is 0, giving chromaTrack 0.
		this.hue = (int) (s * 256.0D) * 493251705;
		this.saturation = (int) (l * 256.0D) * -887688599;
		if (this.hue * 1906064841 < 0) {
			this.hue = 0;
		} else if (this.hue * 1906064841 > 255) {
			this.hue = 1225133191;
		}

		if (this.saturation * 659406297 < 0) {
			this.saturation = 0;
		} else if (this.saturation * 659406297 > 255) {
			this.saturation = 1272673943;
		}

		if (l > 0.5D) {
			this.lightness = (int) ((1.0D - l) * s * 512.0D) * -274473349;
		} else {
			this.lightness = (int) (l * s * 512.0D) * -274473349;
		}

		// Values below 1, which includes every grey, are replaced with a fixed stored value.
		if (this.lightness * -1105243981 < 1) {
			this.lightness = -274473349;
		}

		this.chromaTrack = (int) (this.lightness * -1105243981 * h) * -654217975;
	}
}
