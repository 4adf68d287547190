// Draws byte-indexed images clipped to the current clip bounds
public final class ClippedDrawer extends RasterDrawer {

     public ClippedDrawer(byte[] header, int[] xOffsets, int[] yOffsets, int[] widths, int[] heights, int[] colors, byte[][] pixelData) {
          super(header, xOffsets, yOffsets, widths, heights, colors, pixelData);
     }

     /**
      * Trims the image rectangle to clipLeft, clipTop, clipRight and clipBottom before handing
      * offsets to fillOpaque. srcOffset indexes the image pixels, destOffset indexes the
      * stride-wide Raster.pixels, and each skip is what is added after a row to reach the start of
      * the next row.
      */
     @Override
     final void drawOpaque(byte[] pixels, int x, int y, int width, int height, int color) {
          int destOffset = x + y * stride;
          int destSkip = stride - width;
          int srcSkip = 0;
          int srcOffset = 0;
          // Top is trimmed before bottom because the bottom test uses the updated y. Example: y 4,
          // clipTop 10, width 8 drops 6 rows, so srcOffset becomes 48 and destOffset moves down 6
          // rows of stride.
          if (y < clipTop) {
               int clipped = clipTop - y;
               height -= clipped;
               y = clipTop;
               srcOffset += clipped * width;
               destOffset += clipped * stride;
          }

          if (y + height > clipBottom) {
               height -= y + height - clipBottom;
          }

          // Columns cut on either side widen both skips by the same count, so each row jumps over
          // its hidden pixels in the source and destination alike.
          if (x < clipLeft) {
               int clipped = clipLeft - x;
               width -= clipped;
               x = clipLeft;
               srcOffset += clipped;
               destOffset += clipped;
               srcSkip += clipped;
               destSkip += clipped;
          }

          if (x + width > clipRight) {
               int clipped = x + width - clipRight;
               width -= clipped;
               srcSkip += clipped;
               destSkip += clipped;
          }

          // A rectangle wholly outside the clip leaves width or height at zero or below, and
          // nothing is drawn.
          if (width > 0 && height > 0) {
               fillOpaque(Raster.pixels, pixels, color, srcOffset, destOffset, width, height, destSkip, srcSkip);
          }
     }

     /**
      * Same clipping as drawOpaque, with alpha passed on to fillAlpha.
      */
     @Override
     final void drawAlpha(byte[] pixels, int x, int y, int width, int height, int color, int alpha) {
          int destOffset = x + y * stride;
          int destSkip = stride - width;
          int srcSkip = 0;
          int srcOffset = 0;
          if (y < clipTop) {
               int clipped = clipTop - y;
               height -= clipped;
               y = clipTop;
               srcOffset += clipped * width;
               destOffset += clipped * stride;
          }

          if (y + height > clipBottom) {
               height -= y + height - clipBottom;
          }

          if (x < clipLeft) {
               int clipped = clipLeft - x;
               width -= clipped;
               x = clipLeft;
               srcOffset += clipped;
               destOffset += clipped;
               srcSkip += clipped;
               destSkip += clipped;
          }

          if (x + width > clipRight) {
               int clipped = x + width - clipRight;
               width -= clipped;
               srcSkip += clipped;
               destSkip += clipped;
          }

          if (width > 0 && height > 0) {
               fillAlpha(Raster.pixels, pixels, color, srcOffset, destOffset, width, height, destSkip, srcSkip, alpha);
          }
     }

     public ClippedDrawer(byte[] header) {
          super(header);
     }
}
