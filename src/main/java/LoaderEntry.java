/**
 * One texture of the texture provider: its definition from group 0 of the texture archive, and
 * the pixels once built from its sprites.
 */
public class LoaderEntry extends BaseLink {

	/** Texels once loaded, else null. */
	int[] data;
	/** Whether every sprite the texture needs is in the sprite archive. */
	boolean ready;
	/** Set when the texture was fetched since the last animation tick. */
	boolean used;
	/** Scroll speed of an animated texture; 0 for still ones. */
	int speed;
	int count;

	/** The sprite groups (archive 8) whose first frames make up the texture. */
	int[] spriteIds;

	/**
	 * Reads the definition: u16 average colour (count, used where the texture is not drawn), u8
	 * sprite count and a u16 sprite group id for each, u8 scroll speed.
	 */
	LoaderEntry(PacketBuffer definition) {
		// Fields are read in definition order, so this sequence must match the encoded layout; a
		// sprite count of 0 leaves spriteIds empty.
		count = definition.readUnsignedShort(2132229499);
		int sprites = definition.readUnsignedByte(-681721698);
		spriteIds = new int[sprites];
		for (int i = 0; i < sprites; i++) {
			spriteIds[i] = definition.readUnsignedShort(2132229499);
		}
		speed = definition.readUnsignedByte(-681721698);
	}

	/**
	 * Builds data at the given brightness and size from the sprites in sprites; false while they
	 * are not loaded.
	 */
	final boolean load(double brightness, int size, Archive sprites) {
		// Every sprite is checked before any is decoded, so a texture is never half built; ready
		// records the outcome.
		for (int spriteId : spriteIds) {
			if (!sprites.isFileLoaded(spriteId, 0, 0)) {
				ready = false;
				return false;
			}
		}
		ready = true;
		// each sprite's first frame, stretched to size x size, over the ones before it
		int[] texels = new int[size * size];
		for (int spriteId : spriteIds) {
			if (!ArchiveLoader.decodeIfPresent(sprites, spriteId, 0, 0)) {
				return false;
			}
			// decodeIfPresent leaves frame 0's size, pixels and palette in these shared arrays,
			// which is why each sprite is sampled right after its own decode.
			int width = CacheIndexTable.widths[0];
			int height = CacheIndexTable.heights[0];
			byte[] pixels = ComponentHandler.tiles[0];
			int[] palette = CacheIndexTable.palette;
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Nearest-neighbour sampling: with width 64 and size 128, x = 5 reads column 5
					// * 64 / 128 = 2. The row is divided before it is multiplied by width.
					int index = pixels[x * width / size + y * height / size * width] & 255;
					// Palette index 0 is transparent and leaves whatever an earlier sprite put
					// there, or 0.
					if (index != 0) {
						texels[x + y * size] = brighten(palette[index], brightness);
					}
				}
			}
			ClientUtils.clearCaches((byte) 10);
		}
		// data changes only once every sprite has been drawn; an early return keeps the previous
		// texels.
		data = texels;
		return true;
	}

	/** Each channel raised to the power brightness, as Rasterizer.setBrightness does. */
	static int brighten(int rgb, double brightness) {
		// Channels are divided by 256 and clamped to 255; 128 at brightness 0.8 gives 0.5^0.8 *
		// 256 = 147.
		int red = (int) (Math.pow((rgb >> 16 & 255) / 256.0D, brightness) * 256.0D);
		int green = (int) (Math.pow((rgb >> 8 & 255) / 256.0D, brightness) * 256.0D);
		int blue = (int) (Math.pow((rgb & 255) / 256.0D, brightness) * 256.0D);
		int result = Math.min(red, 255) << 16 | Math.min(green, 255) << 8 | Math.min(blue, 255);
		// Pure black becomes 1, keeping a drawn texel distinct from the 0 left where no sprite
		// drew.
		return result == 0 ? 1 : result;
	}

	/**
	 * Drops the texels; animate does nothing until load builds them again.
	 */
	final void reset() {
		data = null;
	}

	/** Scrolls the texels of an animated texture down by speed rows for each of time ticks. */
	final void animate(int time) {
		if (data == null) {
			return;
		}
		// load makes data size x size texels, so the square root recovers size.
		int size = (int) Math.sqrt(data.length);
		// floorMod keeps rows within 0..size-1 even for a negative product; size 64, speed 2 and
		// time 40 give 80 mod 64 = 16.
		int rows = Math.floorMod(speed * time, size);
		if (rows == 0) {
			return;
		}
		int[] scrolled = new int[data.length];
		// The top size - rows rows move down by rows, and the last rows wrap round to the top.
		System.arraycopy(data, 0, scrolled, rows * size, (size - rows) * size);
		System.arraycopy(data, (size - rows) * size, scrolled, 0, rows * size);
		data = scrolled;
	}
}
