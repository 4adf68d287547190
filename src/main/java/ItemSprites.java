/**
 * Builds inventory icons and caches them. getItemSprite packs its arguments into a long key and
 * returns the cached sprite on a hit. On a miss it points the shared Raster and Rasterizer at a
 * new 36x32 sprite and renders the model. It then adds the note's inner picture, the outlines, the
 * shadow and the count, restores the previous drawing target and caches the result. outline and
 * shadow run in that order on the sprite's pixel array, where 0 means transparent. The cache is
 * one static LruCache of 100 icons shared by all callers.
 */
public class ItemSprites {

	// icons made, by item, quantity and look
	static LruCache cache = new LruCache(100);

	/**
	 * The inventory picture of an item: its model drawn into a 36x32 sprite, with an outline of
	 * border pixels, a shadow (0 for none), and the stack count written as quantityMode says (0
	 * never, 1 always, 2 when it is not 1). A note (an item type with a note template) shows the
	 * item it stands for drawn smaller on it; noted is set for that inner picture. Null while the
	 * model is not loaded.
	 */
	static Sprite getItemSprite(int itemId, int quantity, int border, int shadowColor, int quantityMode, boolean noted, int dummy) {
		// Mode 2 with a single item becomes mode 0 before the key is built, so (quantity 1, mode
		// 2) and (quantity 1, mode 0) produce the same key and share one cache entry.
		if (quantityMode == 2 && quantity == 1) {
			quantityMode = 0;
		}
		// Each field sits in its own bit range: itemId below bit 16, quantity from 16, border from
		// 48, mode from 50, then one bit each for having a shadow and for noted. Keys stay
		// distinct only while itemId is under 65536 and border and mode are under 4.
		long key = itemId + ((long) quantity << 16) + ((long) border << 48) + ((long) quantityMode << 50)
				+ ((shadowColor != 0 ? 1L : 0L) << 52) + ((noted ? 1L : 0L) << 53);
		// A hit returns the very sprite stored earlier, so a change to its pixels shows in every
		// later hit.
		Sprite cached = (Sprite) cache.get(key);
		if (cached != null) {
			return cached;
		}
		ItemDefinition item = DynamicObject.getItemDefinition(itemId, dummy);
		// Stacks above 1 may draw a different definition, which is why quantity is part of the
		// key.
		if (quantity > 1) {
			item = item.getMorph(quantity, dummy);
		}
		Frame model = item.getModel(1, dummy);
		// Nothing is cached on this path, so a later call tries again.
		if (model == null) {
			return null;
		}
		Sprite inner = null;
		// For a note, the inner picture comes from a recursive call with quantity 10, border 1, no
		// shadow, no count and noted set. If that picture is missing, this call returns null too,
		// again without caching.
		if (item.contrast * -1241158911 != -1) {
			inner = getItemSprite(item.ambient * 454960711, 10, 1, 0, 0, true, dummy);
			if (inner == null) {
				return null;
			}
		}
		Sprite sprite = new Sprite(36, 32);
		// The shared raster and projection state is saved here because bind and the calls after it
		// retarget it to the sprite; it is restored once the count is drawn, so the caller's
		// target is unchanged on return.
		int[] pixels = Raster.pixels;
		int stride = Raster.stride;
		int height = Raster.height;
		int clipLeft = Raster.clipLeft;
		int clipTop = Raster.clipTop;
		int clipRight = Raster.clipRight;
		int clipBottom = Raster.clipBottom;
		int viewportWidth = Rasterizer.viewportWidth;
		int viewportHeight = Rasterizer.viewportHeight;
		int originX = Rasterizer.originX;
		int originY = Rasterizer.originY;
		sprite.bind();
		Rasterizer.resetClip();
		Rasterizer.setOrigin(16, 16);
		// Integer scaling: a zoom of 2000 becomes 3000 for a noted picture or 2100 with border 2.
		int zoom = item.colorTint * 184153363;
		if (noted) {
			zoom = zoom * 3 / 2;
		} else if (border == 2) {
			zoom = zoom * 21 / 20;
		}
		int pitch = item.sizeX * 310833763;
		// The pitch's table entries are scaled by zoom, dropping 16 fraction bits; an entry of
		// 32768 with zoom 2000 gives 1000.
		int sin = TrigTables.sine[pitch] * zoom >> 16;
		int cos = TrigTables.cosine[pitch] * zoom >> 16;
		// Bounds are computed before render, whose arguments read model.modelHeight.
		model.calculateBounds();
		int offsetY = item.offsetY * 1965261799;
		model.render(0, item.sizeY * 476180917, item.sizeZ * 1262285599, pitch, item.offsetX * -1957254467,
				sin + model.modelHeight * -1216200879 / 2 + offsetY, cos + offsetY);
		// The inner picture is drawn after the model, so it lies over it.
		if (inner != null) {
			inner.draw(0, 0);
		}
		// The outline uses colour 1 rather than 0 because 0 marks transparent pixels. The first
		// ring therefore counts as drawn, and the white second ring of border 2 forms around it.
		if (border >= 1) {
			outline(sprite, 1);
		}
		if (border >= 2) {
			outline(sprite, 16777215);
		}
		// The shadow comes after the outlines, so they cast shadow too.
		if (shadowColor != 0) {
			shadow(sprite, shadowColor);
		}
		if (quantityMode != 0) {
			// Colour by size: 99999 is yellow, 250000 white, 10000000 green.
			int color = quantity < 100000 ? 16776960 : quantity < 10000000 ? 16777215 : 65408;
			SubInterface.cachedDrawer.drawLeft(Counts.formatCount(quantity, (byte) 0), 0, 9, color, 1);
		}
		Raster.setTarget(pixels, stride, height);
		Raster.setClip(clipLeft, clipTop, clipRight, clipBottom);
		Rasterizer.viewportWidth = viewportWidth;
		Rasterizer.viewportHeight = viewportHeight;
		Rasterizer.originX = originX;
		Rasterizer.originY = originY;
		// Once 100 icons are cached, each new one evicts the least recently used.
		cache.put(sprite, key);
		return sprite;
	}

	// colours each transparent pixel beside (left, right, above or below) a drawn one
	static void outline(Sprite sprite, int color) {
		int width = sprite.width;
		int height = sprite.height;
		int[] pixels = sprite.pixels;
		// Edges are marked first and coloured only after the scan. Colouring in place would make
		// new ring pixels count as drawn for the pixels scanned after them, thickening the ring to
		// the right and downward.
		boolean[] edge = new boolean[pixels.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = x + y * width;
				// The x tests keep neighbours on the same row, so a pixel at x = 0 never looks at
				// the end of the previous row.
				if (pixels[i] == 0 && (x > 0 && pixels[i - 1] != 0 || x < width - 1 && pixels[i + 1] != 0
						|| y > 0 && pixels[i - width] != 0 || y < height - 1 && pixels[i + width] != 0)) {
					edge[i] = true;
				}
			}
		}
		for (int i = 0; i < pixels.length; i++) {
			if (edge[i]) {
				pixels[i] = color;
			}
		}
	}

	// colours each transparent pixel whose upper left neighbour is drawn: a shadow to the lower right
	static void shadow(Sprite sprite, int color) {
		int width = sprite.width;
		int[] pixels = sprite.pixels;
		// Walking from the bottom right toward the top left, each upper-left neighbour is read
		// before this pass can colour it, so the shadow is one pixel deep rather than a diagonal
		// streak. Skipping row 0 and column 0 keeps i - 1 - width inside the array.
		for (int y = sprite.height - 1; y > 0; y--) {
			for (int x = width - 1; x > 0; x--) {
				int i = x + y * width;
				if (pixels[i] == 0 && pixels[i - 1 - width] != 0) {
					pixels[i] = color;
				}
			}
		}
	}
}
