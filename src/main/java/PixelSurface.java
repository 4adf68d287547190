/*
 * Backs a Surface with an int array that an AWT image reads directly, so whatever is drawn into
 * the array shows without copying. layout must run before any draw call, since it creates both the
 * array and the image. The draw methods then copy a region or the whole image onto a Graphics, the
 * scaled and sprite forms ignoring their mode.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * The image producer: a width * height RGB pixel array that the 2D raster draws into, shown on
 * the canvas through an AWT image over the same array.
 */
public final class PixelSurface extends Surface {

    PixelSurface() {}

    /**
     * Makes the pixel array and the image over it, and makes the array the raster target.
     */
    @Override
    public void layout(int width, int height, Component component, byte guard) {
        this.offsetX = width * 1423685615;
        this.offsetY = height * 77515043;
        // One int per pixel, row by row, so pixel (x, y) sits at x + y * width.
        this.pixels = new int[width * height];
        DataBufferInt buffer = new DataBufferInt(this.pixels, this.pixels.length);
        DirectColorModel model = new DirectColorModel(32, 16711680, 65280, 255);
        // Three bands taken from each int through the model's masks: red in bits 16 to 23, green 8
        // to 15, blue 0 to 7; the top byte is unused.
        WritableRaster raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(3, width, height, model.getMasks()), buffer, null);
        this.image = new BufferedImage(model, raster, false, null);
        this.flushPixels((byte) 0);
    }

    /** Copies the region (x, y, width, height) of the surface to the same place on graphics. */
    @Override
    public void drawRegion(Graphics graphics, int x, int y, int width, int height) {
        // Source and destination rectangles are identical, so the region lands at its own place
        // and size with no scaling.
        graphics.drawImage(this.image, x, y, x + width, y + height, x, y, x + width, y + height, null);
    }

    /** Draws the whole surface with its top left corner at (x, y). */
    @Override
    public void drawAt(Graphics graphics, int x, int y) {
        graphics.drawImage(this.image, x, y, null);
    }

    /** The dirty-rectangle copy: the region (x, y, width, height) to the same place. */
    @Override
    public void drawScaled(Graphics graphics, int x, int y, int width, int height, int mode) {
        this.drawRegion(graphics, x, y, width, height);
    }

    /** Draws the whole surface with its top left corner at (x, y). */
    @Override
    public void drawSprite(Graphics graphics, int x, int y, int mode) {
        this.drawAt(graphics, x, y);
    }
}
