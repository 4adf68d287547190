/**
 * Music state: the synth that plays it, the fade between tracks and the track queued next.
 * musicState 1 fades the current track out; then a queued track (nextTrack) moves it on.
 */
public class SoundSystem {
	static BufferedConnection js5Socket;
	static SoftSynth midiPlayer;
	static int musicState = 0;
	static int fadeStep;
	static Sequence currentTrack;
	static Archive nextTrack;

	SoundSystem() throws Throwable {
		throw new Error();
	}
}
