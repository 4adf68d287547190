/**
 * The 2D raster: one target pixel array (row-major, stride pixels a row) with a clip rectangle.
 * Left and top bounds are inclusive, right and bottom exclusive. Sprites and fonts extend it to
 * draw into the same target.
 */
public class Raster extends LinkNode2 {
	/**
	 * The target array is shared static state: every Raster subclass draws into whatever setTarget
	 * last chose.
	 */
	static int[] pixels;
	static int stride;
	static int height;
	/**
	 * The clip starts as all zeros, so nothing is drawn until setTarget or setClip sets it.
	 */
	static int clipLeft = 0;
	static int clipTop = 0;
	static int clipRight = 0;
	static int clipBottom = 0;

	Raster() {}

	/**
	 * Makes the array the target and resets the clip to all of it.
	 */
	static void setTarget(int[] target, int width, int targetHeight) {
		pixels = target;
		stride = width;
		height = targetHeight;
		// Runs last because setClip cuts the rectangle to the stride and height just stored.
		setClip(0, 0, width, targetHeight);
	}

	/**
	 * Sets the clip, cut to the target's bounds.
	 */
	static void setClip(int left, int top, int right, int bottom) {
		// Each bound is only pulled inside the target; left greater than right is kept, and the
		// fill loops then draw nothing.
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}
		if (right > stride) {
			right = stride;
		}
		if (bottom > height) {
			bottom = height;
		}
		clipLeft = left;
		clipTop = top;
		clipRight = right;
		clipBottom = bottom;
	}

	/**
	 * Narrows the current clip to the given rectangle; it never widens it.
	 */
	static void setInnerClip(int left, int top, int right, int bottom) {
		// The current clip already lies within the target, so the intersection does too.
		if (clipLeft < left) {
			clipLeft = left;
		}
		if (clipTop < top) {
			clipTop = top;
		}
		if (clipRight > right) {
			clipRight = right;
		}
		if (clipBottom > bottom) {
			clipBottom = bottom;
		}
	}

	/**
	 * Same result as setClip(0, 0, stride, height).
	 */
	static void resetClip() {
		clipLeft = 0;
		clipTop = 0;
		clipRight = stride;
		clipBottom = height;
	}

	static void fillRect(int x, int y, int width, int rectHeight, int color) {
		fillRectAlpha(x, y, width, rectHeight, color, 256);
	}

	/**
	 * Blends color over the rectangle, clipped; alpha 256 is opaque (the colour is written as it
	 * is), 0 leaves it unchanged.
	 */
	static void fillRectAlpha(int x, int y, int width, int rectHeight, int color, int alpha) {
		// Clipping trims the size as it moves the origin: x -5, width 20, clipLeft 0 gives x 0,
		// width 15; a size that falls to zero or below skips the loops.
		if (x < clipLeft) {
			width -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			rectHeight -= clipTop - y;
			y = clipTop;
		}
		if (x + width > clipRight) {
			width = clipRight - x;
		}
		if (y + rectHeight > clipBottom) {
			rectHeight = clipBottom - y;
		}
		for (int row = 0; row < rectHeight; row++) {
			int offset = x + (y + row) * stride;
			for (int column = 0; column < width; column++) {
				// At full alpha the colour is stored whole, its top byte included, instead of
				// being blended.
				pixels[offset + column] = alpha >= 256 ? color : blend(pixels[offset + column], color, alpha);
			}
		}
	}

	/**
	 * Fills the rectangle with rows shading from topColor at the top to bottomColor at the bottom.
	 */
	static void fillGradient(int x, int y, int width, int rectHeight, int topColor, int bottomColor) {
		for (int row = 0; row < rectHeight; row++) {
			// Weights run from 0 on the first row to 256 on the last: 5 rows give 0, 64, 128, 192,
			// 256; a single row uses topColor.
			int weight = rectHeight > 1 ? row * 256 / (rectHeight - 1) : 0;
			drawHorizontalLine(x, y + row, width, blend(topColor, bottomColor, weight));
		}
	}

	static void drawRect(int x, int y, int width, int rectHeight, int color) {
		drawHorizontalLine(x, y, width, color);
		drawHorizontalLine(x, y + rectHeight - 1, width, color);
		drawVerticalLine(x, y, rectHeight, color);
		drawVerticalLine(x + width - 1, y, rectHeight, color);
	}

	static void drawRectBlend(int x, int y, int width, int rectHeight, int color, int alpha) {
		fillRectAlpha(x, y, width, 1, color, alpha);
		fillRectAlpha(x, y + rectHeight - 1, width, 1, color, alpha);
		// The sides skip the top and bottom rows so no corner is blended twice.
		if (rectHeight > 2) {
			fillRectAlpha(x, y + 1, 1, rectHeight - 2, color, alpha);
			fillRectAlpha(x + width - 1, y + 1, 1, rectHeight - 2, color, alpha);
		}
	}

	static void drawHorizontalLine(int x, int y, int width, int color) {
		// fillRect clips as well; this test skips the call for rows outside the clip.
		if (y >= clipTop && y < clipBottom) {
			fillRect(x, y, width, 1, color);
		}
	}

	static void drawVerticalLine(int x, int y, int lineHeight, int color) {
		if (x >= clipLeft && x < clipRight) {
			fillRect(x, y, 1, lineHeight, color);
		}
	}

	/**
	 * Draws a one-pixel line from (x1, y1) to (x2, y2), both ends included, inside the clip.
	 */
	static void drawLine(int x1, int y1, int x2, int y2, int color) {
		// Stepping the longer axis one pixel at a time leaves no gaps; the other coordinate
		// truncates, so (0, 0) to (4, 2) gives y 0, 0, 1, 1, 2.
		int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
		for (int step = 0; step <= steps; step++) {
			int x = steps == 0 ? x1 : x1 + (x2 - x1) * step / steps;
			int y = steps == 0 ? y1 : y1 + (y2 - y1) * step / steps;
			if (x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom) {
				pixels[x + y * stride] = color;
			}
		}
	}

	/**
	 * Fills a shape given by rows: row r covers lineWidths[r] pixels from x + lineStarts[r].
	 */
	static void drawSprite(int x, int y, int color, int[] lineStarts, int[] lineWidths) {
		// lineWidths must be at least as long as lineStarts.
		for (int row = 0; row < lineStarts.length; row++) {
			drawHorizontalLine(x + lineStarts[row], y + row, lineWidths[row], color);
		}
	}

	/**
	 * Mixes two RGB colours; weight 256 gives over, 0 gives under.
	 */
	static int blend(int under, int over, int weight) {
		int inverse = 256 - weight;
		// Red and blue are scaled together in one multiply and green in another; the masks drop
		// bits that would spill into a neighbouring channel before the shift divides by 256.
		// Weight 128 over black turns blue 255 into 127.
		return ((over & 16711935) * weight + (under & 16711935) * inverse & -16711936)
				+ ((over & 65280) * weight + (under & 65280) * inverse & 16711680) >> 8;
	}
}
