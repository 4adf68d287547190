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

	LoaderEntry(PacketBuffer definition) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds data at the given brightness and size from the sprites in sprites; false while they
	 * are not loaded.
	 */
	final boolean load(double brightness, int size, Archive sprites) {
		throw new UnsupportedOperationException();
	}

	final void reset() {
		data = null;
	}

	final void animate(int time) {
		throw new UnsupportedOperationException();
	}
}
