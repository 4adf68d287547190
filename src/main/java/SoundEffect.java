/**
 * A sound effect from the effects archive.
 */
public class SoundEffect {

	SoundEffect() {
	}

	static SoundEffect load(Archive archive, int id, int file) {
		throw new UnsupportedOperationException();
	}

	int getDelay() {
		throw new UnsupportedOperationException();
	}

	RemapEntry getRaw() {
		throw new UnsupportedOperationException();
	}
}
