/**
 * Scratch rows for the horizontal pass of the title flame blur, the size of the flame buffer
 * ClientException.lookupTable (256 rows of 128). Made with the other title screen buffers and
 * dropped by WorldUtil.unloadResources.
 */
public class BlurBuffers {
	/**
	 * Sized 256 * 128 = 32768 ints, one for each cell of the flame buffer.
	 */
	static int[] blurredPixels;
}
