/**
 * A true-colour sprite: width * height RGB pixels, 0 is transparent. offsetX and offsetY place it
 * inside a maxWidth * maxHeight frame.
 */
public class Sprite extends Raster {
	/**
	 * Row-major: the pixel at (column, row) is pixels[column + row * width].
	 */
	public int[] pixels;
	public int width;
	public int height;
	int offsetX;
	int offsetY;
	int maxWidth;
	int maxHeight;

	Sprite() {}

	/**
	 * The frame equals the pixel size, and the pixels start all transparent.
	 */
	Sprite(int width, int height) {
		this.pixels = new int[width * height];
		this.width = this.maxWidth = width;
		this.height = this.maxHeight = height;
		this.offsetX = this.offsetY = 0;
	}

	/**
	 * Makes this sprite's pixels the raster target.
	 */
	public void bind() {
		Raster.setTarget(this.pixels, this.width, this.height);
	}

	/**
	 * Grows the pixels to the full frame, so the offsets become 0.
	 */
	public void normalize() {
		// A sprite that already fills its frame is left as it is.
		if (this.width == this.maxWidth && this.height == this.maxHeight) {
			return;
		}
		int[] framed = new int[this.maxWidth * this.maxHeight];
		for (int row = 0; row < this.height; row++) {
			for (int column = 0; column < this.width; column++) {
				// Pixel (0, 0) of a 2 x 2 sprite with offsets (1, 3) in a 5-wide frame goes to
				// index 1 + 3 * 5 = 16; the border stays 0, which is transparent.
				framed[column + this.offsetX + (row + this.offsetY) * this.maxWidth] = this.pixels[column + row * this.width];
			}
		}
		this.pixels = framed;
		this.width = this.maxWidth;
		this.height = this.maxHeight;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	/**
	 * Adds the offsets to each channel of every opaque pixel, keeping each channel in 1..255.
	 */
	public void shiftColors(int red, int green, int blue) {
		for (int i = 0; i < this.pixels.length; i++) {
			int rgb = this.pixels[i];
			// 0 is transparent and stays untouched.
			if (rgb != 0) {
				int r = clamp((rgb >> 16 & 255) + red);
				int g = clamp((rgb >> 8 & 255) + green);
				int b = clamp((rgb & 255) + blue);
				this.pixels[i] = (r << 16) + (g << 8) + b;
			}
		}
	}

	private static int clamp(int channel) {
		// Clamping at 1 rather than 0 keeps a shifted pixel from becoming 0, which would make it
		// transparent: blue 5 shifted by -10 gives 1.
		return channel < 1 ? 1 : channel > 255 ? 255 : channel;
	}

	/**
	 * Draws the sprite at (x, y) plus its offsets, skipping transparent pixels.
	 */
	public void draw(int x, int y) {
		drawAlpha(x, y, 256);
	}

	/**
	 * Like draw, blending each pixel at alpha / 256.
	 */
	public void drawAlpha(int x, int y, int alpha) {
		x += this.offsetX;
		y += this.offsetY;
		// Only the overlap of sprite and clip is walked: at x -3 with clipLeft 0, screen column 0
		// reads source column 3.
		int left = Math.max(x, Raster.clipLeft);
		int top = Math.max(y, Raster.clipTop);
		int right = Math.min(x + this.width, Raster.clipRight);
		int bottom = Math.min(y + this.height, Raster.clipBottom);
		for (int row = top; row < bottom; row++) {
			for (int column = left; column < right; column++) {
				int rgb = this.pixels[column - x + (row - y) * this.width];
				if (rgb != 0) {
					int target = column + row * Raster.stride;
					// At alpha 256 or more the pixel is written as it is, skipping the blend.
					Raster.pixels[target] = alpha >= 256 ? rgb : Raster.blend(Raster.pixels[target], rgb, alpha);
				}
			}
		}
	}

	/**
	 * Draws the sprite stretched to width * height.
	 */
	public void drawScaled(int x, int y, int width, int height) {
		this.drawScaledAlpha(x, y, width, height, 256);
	}

	/**
	 * Like drawScaled, blending each pixel at alpha / 256. The whole frame (maxWidth *
	 * maxHeight, offsets included) is stretched to width * height.
	 */
	public void drawScaledAlpha(int x, int y, int width, int height, int alpha) {
		// width and height are divisors below, so non-positive sizes return first.
		if (width <= 0 || height <= 0 || this.maxWidth <= 0 || this.maxHeight <= 0) {
			return;
		}
		int left = Math.max(x, Raster.clipLeft);
		int top = Math.max(y, Raster.clipTop);
		int right = Math.min(x + width, Raster.clipRight);
		int bottom = Math.min(y + height, Raster.clipBottom);
		for (int row = top; row < bottom; row++) {
			// Screen rows map back to frame rows by maxHeight / height: with maxHeight 20 and
			// height 40 each frame row is drawn twice, and rows that land in the frame's empty
			// border are skipped.
			int sourceY = (row - y) * this.maxHeight / height - this.offsetY;
			if (sourceY < 0 || sourceY >= this.height) {
				continue;
			}
			for (int column = left; column < right; column++) {
				int sourceX = (column - x) * this.maxWidth / width - this.offsetX;
				if (sourceX >= 0 && sourceX < this.width) {
					this.plot(column, row, this.pixels[sourceX + sourceY * this.width], alpha);
				}
			}
		}
	}

	/** Writes an opaque (nonzero) rgb to the target pixel, blended at alpha / 256. */
	private void plot(int column, int row, int rgb, int alpha) {
		if (rgb != 0) {
			int target = column + row * Raster.stride;
			Raster.pixels[target] = alpha >= 256 ? rgb : Raster.blend(Raster.pixels[target], rgb, alpha);
		}
	}

	/**
	 * The frame pixel (x, y), offsets included: 0 outside the pixels.
	 */
	private int frameAt(int x, int y) {
		x -= this.offsetX;
		y -= this.offsetY;
		// Returning 0 outside the pixels makes plot skip them as transparent.
		return x < 0 || y < 0 || x >= this.width || y >= this.height ? 0 : this.pixels[x + y * this.width];
	}

	/**
	 * Draws the sprite centred on (centerX, centerY), turned by angle (2048 a turn) and scaled
	 * by scale / 4096.
	 */
	public void drawRotated(int centerX, int centerY, int angle, int scale) {
		if (scale <= 0) {
			return;
		}
		double radians = angle * Math.PI / 1024.0D;
		// Dividing by scale / 4096 maps a screen step to a source step: scale 8192 moves half a
		// source pixel per screen pixel, which doubles the size.
		double cos = Math.cos(radians) * 4096.0D / scale;
		double sin = Math.sin(radians) * 4096.0D / scale;
		// Half the frame's diagonal, scaled, plus one: a 30 x 40 frame at scale 4096 gives 50 *
		// 4096 / 8192 = 25, so the radius is 26.
		int radius = (int) Math.ceil(Math.hypot(this.maxWidth, this.maxHeight) * scale / 8192.0D) + 1;
		for (int row = Math.max(centerY - radius, Raster.clipTop); row < Math.min(centerY + radius, Raster.clipBottom); row++) {
			for (int column = Math.max(centerX - radius, Raster.clipLeft); column < Math.min(centerX + radius, Raster.clipRight); column++) {
				int dx = column - centerX;
				int dy = row - centerY;
				// Each screen pixel is turned back into the frame by the inverse rotation, then
				// shifted by the frame's centre.
				int sourceX = (int) Math.floor(dx * cos + dy * sin + this.maxWidth / 2.0D);
				int sourceY = (int) Math.floor(dy * cos - dx * sin + this.maxHeight / 2.0D);
				this.plot(column, row, this.frameAt(sourceX, sourceY), 256);
			}
		}
	}

	/**
	 * Draws a width * height window turned by angle about (anchorX, anchorY) of the sprite,
	 * scaled by zoom / 256, into rows that start at lineStarts[r] and are lineWidths[r] wide.
	 */
	public void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, int angle, int zoom, int[] lineStarts, int[] lineWidths) {
		// angle is in 2048ths of a turn, so 512 is a quarter turn.
		this.drawWindow(x, y, width, height, anchorX, anchorY, angle * Math.PI / 1024.0D, zoom, lineStarts, lineWidths);
	}

	/**
	 * Fills the width * height window at (x, y) with the sprite turned by radians about its
	 * point (anchorX, anchorY), which lands on the window's centre, scaled by zoom / 256. With
	 * lineStarts, row r covers only lineWidths[r] pixels from lineStarts[r].
	 */
	private void drawWindow(int x, int y, int width, int height, int anchorX, int anchorY, double radians, int zoom, int[] lineStarts, int[] lineWidths) {
		if (zoom <= 0) {
			return;
		}
		// zoom 512 gives steps of half a source pixel, doubling the size; zoom 256 keeps the size.
		double cos = Math.cos(radians) * 256.0D / zoom;
		double sin = Math.sin(radians) * 256.0D / zoom;
		for (int r = 0; r < height; r++) {
			int row = y + r;
			if (row < Raster.clipTop || row >= Raster.clipBottom) {
				continue;
			}
			// Without lineStarts each row covers the full width; with them, both arrays are
			// indexed by the row within the window and need height entries.
			int first = lineStarts == null ? 0 : lineStarts[r];
			int last = lineStarts == null ? width : first + lineWidths[r];
			for (int c = first; c < last; c++) {
				int column = x + c;
				if (column < Raster.clipLeft || column >= Raster.clipRight) {
					continue;
				}
				// Offsets are taken from the window centre, which maps to the anchor.
				int dx = c - width / 2;
				int dy = r - height / 2;
				int sourceX = (int) Math.floor(anchorX + dx * cos + dy * sin);
				int sourceY = (int) Math.floor(anchorY + dy * cos - dx * sin);
				this.plot(column, row, this.frameAt(sourceX, sourceY), 256);
			}
		}
	}

	/**
	 * Draws the sprite at (x, y) only where the mask sprite, laid over the minimap, is clear: the
	 * mask (the minimap's edge) covers the 146 x 151 map area, which starts 25, 5 inside the
	 * minimap's clip (as its drawing and its click area do); a dot near the rim keeps inside it.
	 */
	public void drawClipped(Sprite mask, int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		// The mask sits at a fixed 25, 5 from the clip's corner, not at the sprite's position.
		int maskX = Raster.clipLeft + 25;
		int maskY = Raster.clipTop + 5;
		// Drawing covers only the area where the sprite, the clip and the mask all overlap.
		int left = Math.max(Math.max(x, Raster.clipLeft), maskX);
		int top = Math.max(Math.max(y, Raster.clipTop), maskY);
		int right = Math.min(Math.min(x + this.width, Raster.clipRight), maskX + mask.width);
		int bottom = Math.min(Math.min(y + this.height, Raster.clipBottom), maskY + mask.height);
		for (int row = top; row < bottom; row++) {
			for (int column = left; column < right; column++) {
				int rgb = this.pixels[column - x + (row - y) * this.width];
				// A nonzero mask pixel hides the sprite there, and visible pixels are written
				// without blending.
				if (rgb != 0 && mask.pixels[column - maskX + (row - maskY) * mask.width] == 0) {
					Raster.pixels[column + row * Raster.stride] = rgb;
				}
			}
		}
	}

	/**
	 * Draws the sprite with every opaque pixel blended toward color at alpha / 256.
	 */
	public void renderBlended(int x, int y, int alpha, int color) {
		x += this.offsetX;
		y += this.offsetY;
		for (int row = Math.max(y, Raster.clipTop); row < Math.min(y + this.height, Raster.clipBottom); row++) {
			for (int column = Math.max(x, Raster.clipLeft); column < Math.min(x + this.width, Raster.clipRight); column++) {
				int rgb = this.pixels[column - x + (row - y) * this.width];
				if (rgb != 0) {
					// The blend is done on the sprite pixel, not on the target, and the result is
					// written without further blending.
					this.plot(column, row, Raster.blend(rgb, color, alpha), 256);
				}
			}
		}
	}

	/**
	 * Draws a width * height window turned by angle (radians) about (anchorX, anchorY) of the
	 * sprite, scaled by zoom / 256.
	 */
	public void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, double angle, int zoom) {
		// Passing no line arrays makes every row span the full width.
		this.drawWindow(x, y, width, height, anchorX, anchorY, angle, zoom, null, null);
	}
}
