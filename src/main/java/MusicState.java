/**
 * Holds the song currently loaded for playback; its constructor throws, so it is never
 * instantiated.
 */
public class MusicState {
	static AudioSink currentSong;

	MusicState() throws Throwable {
		throw new Error();
	}
}
