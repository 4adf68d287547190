/**
 * A wall decoration in a scene tile: up to two models, its tag (id, type, position) and config.
 */
public final class WallDecorTile {

	Renderable primary;
	Renderable secondary;
	int tag;

	/**
	 * Fades the music out, mode a step a tick as FrameState.playSong's mode is, with nothing queued
	 * after it (WorldUtil.unloadResources: the title screen's song ends as the game starts).
	 */
	static void setMode(int mode, int guard) {
		// Sets the music state to the constant this fade uses.
		SoundSystem.musicState = 1931064979;
		SoundSystem.nextTrack = null;
		// The mode is stored multiplied by a constant, like the encoded fields elsewhere; a mode
		// of 0 gives a fade step of 0.
		SoundSystem.fadeStep = mode * -1123393519;
	}
}
