/**
 * A true-colour sprite: width * height RGB pixels, 0 is transparent. offsetX and offsetY place it
 * inside a maxWidth * maxHeight frame.
 */
public class Sprite extends Raster {
	public int[] pixels;
	public int width;
	public int height;
	int offsetX;
	int offsetY;
	int maxWidth;
	int maxHeight;

	Sprite() {}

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
		if (this.width == this.maxWidth && this.height == this.maxHeight) {
			return;
		}
		int[] framed = new int[this.maxWidth * this.maxHeight];
		for (int row = 0; row < this.height; row++) {
			for (int column = 0; column < this.width; column++) {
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
			if (rgb != 0) {
				int r = clamp((rgb >> 16 & 255) + red);
				int g = clamp((rgb >> 8 & 255) + green);
				int b = clamp((rgb & 255) + blue);
				this.pixels[i] = (r << 16) + (g << 8) + b;
			}
		}
	}

	private static int clamp(int channel) {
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
		int left = Math.max(x, Raster.clipLeft);
		int top = Math.max(y, Raster.clipTop);
		int right = Math.min(x + this.width, Raster.clipRight);
		int bottom = Math.min(y + this.height, Raster.clipBottom);
		for (int row = top; row < bottom; row++) {
			for (int column = left; column < right; column++) {
				int rgb = this.pixels[column - x + (row - y) * this.width];
				if (rgb != 0) {
					int target = column + row * Raster.stride;
					Raster.pixels[target] = alpha >= 256 ? rgb : Raster.blend(Raster.pixels[target], rgb, alpha);
				}
			}
		}
	}

	/**
	 * Draws the sprite stretched to width * height.
	 */
	public void drawScaled(int x, int y, int width, int height) {
		throw new UnsupportedOperationException();
	}

	public void drawScaledAlpha(int x, int y, int width, int height, int alpha) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Draws the sprite centred on (centerX, centerY), turned by angle (2048 a turn) and scaled
	 * by scale / 4096.
	 */
	public void drawRotated(int centerX, int centerY, int angle, int scale) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Draws a width * height window turned by angle about (anchorX, anchorY) of the sprite,
	 * scaled by zoom / 256, into rows that start at lineStarts[r] and are lineWidths[r] wide.
	 */
	public void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, int angle, int zoom, int[] lineStarts, int[] lineWidths) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Draws the sprite at (x, y) only where the mask sprite, laid over the minimap, is opaque.
	 */
	public void drawClipped(Sprite mask, int x, int y) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Draws the sprite with every opaque pixel blended toward color at alpha / 256.
	 */
	public void renderBlended(int x, int y, int alpha, int color) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Draws a width * height window turned by angle (radians) about (anchorX, anchorY) of the
	 * sprite, scaled by zoom / 256.
	 */
	public void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, double angle, int zoom) {
		throw new UnsupportedOperationException();
	}
}
