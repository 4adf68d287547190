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
		throw new UnsupportedOperationException();
	}

	final void reset() {
		data = null;
	}

	final void animate(int time) {
		throw new UnsupportedOperationException();
	}
}
