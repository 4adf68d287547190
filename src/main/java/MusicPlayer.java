/**
 * Holds static music controls and is never instantiated. stopMusic resets the synth if there is
 * one, then clears the music state and every queued track.
 */
public class MusicPlayer {

	MusicPlayer() throws Throwable {
		throw new Error();
	}

	// Stops the music at once (muting, or the server's song -1): the synth drops its sequence and
	// no track stays queued.
	static void stopMusic(int unused) {
		if (SoundSystem.midiPlayer != null) {
			SoundSystem.midiPlayer.reset(unused);
		}
		SoundSystem.musicState = 0;
		SoundSystem.currentTrack = null;
		SoundSystem.nextTrack = null;
		MusicState.currentSong = null;
	}
}
