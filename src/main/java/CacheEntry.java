/**
 * A palette sprite: width * height bytes, each an index into palette (0 is transparent).
 * offsetX and offsetY place it inside a maxWidth * maxHeight frame.
 */
public class CacheEntry extends Raster {
	byte[] pixels;
	int[] palette;
	int width;
	int height;
	int offsetX;
	int offsetY;
	int maxWidth;
	int maxHeight;

	CacheEntry() {}

	/**
	 * Draws the image at (x, y) plus its offsets, skipping index 0.
	 */
	void drawAt(int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		// Clipping before the loops means no pixel outside the clip box is written; a sprite
		// wholly outside it gives empty loops.
		int left = Math.max(x, Raster.clipLeft);
		int top = Math.max(y, Raster.clipTop);
		int right = Math.min(x + this.width, Raster.clipRight);
		int bottom = Math.min(y + this.height, Raster.clipBottom);
		for (int row = top; row < bottom; row++) {
			for (int column = left; column < right; column++) {
				// column - x and row - y turn the screen point back into a source pixel; & 255
				// reads the byte as 0..255 so indexes above 127 still work.
				int index = this.pixels[column - x + (row - y) * this.width] & 255;
				if (index != 0) {
					Raster.pixels[column + row * Raster.stride] = this.palette[index];
				}
			}
		}
	}

	/**
	 * Adds the offsets to each channel of every palette colour, keeping each channel in 0..255.
	 */
	void shiftPalette(int red, int green, int blue) {
		for (int i = 0; i < this.palette.length; i++) {
			// Example: a channel of 250 shifted by +20 is held at 255, and 10 shifted by -30 at 0.
			int r = Math.max(0, Math.min(255, (this.palette[i] >> 16 & 255) + red));
			int g = Math.max(0, Math.min(255, (this.palette[i] >> 8 & 255) + green));
			int b = Math.max(0, Math.min(255, (this.palette[i] & 255) + blue));
			this.palette[i] = (r << 16) + (g << 8) + b;
		}
	}
}
