/**
 * Music state: the synth that plays it, the fade between tracks and the track queued next.
 * musicState 1 fades the current track out; then a queued track (nextTrack) moves it on: in
 * musicState 2 it is loaded and prepared, then played.
 */
public class SoundSystem {
	static BufferedConnection js5Socket;
	static SoftSynth midiPlayer;
	static int musicState = 0;
	static int fadeStep;
	static Sequence currentTrack;
	static Archive nextTrack;

	/**
	 * musicState 2, each tick until it starts: the queued file (CacheFiles.setSession) is loaded
	 * from its archive, its instruments and their samples from theirs, then the synth plays it at
	 * the queued volume.
	 */
	static void playQueuedTrack(int unused) {
		if (musicState * -618408037 != 2) {
			return;
		}
		// The file is fetched once; while getFile gives null the method returns and tries again on
		// the next tick.
		if (currentTrack == null) {
			byte[] data = nextTrack.getFile(SessionIds.id * 1740073355, SessionState.sceneId * 1506812053, 0);
			if (data == null) {
				return;
			}
			currentTrack = new Sequence();
			currentTrack.data = data;
		}
		// The sink over the sample archive is made once and kept.
		if (MusicState.currentSong == null) {
			MusicState.currentSong = new AudioSink(AudioArchives.sampleArchive);
		}
		// Until prepareSequence reports ready, the track is kept and this step repeats on the next
		// tick.
		if (midiPlayer.prepareSequence(currentTrack, AudioArchives.patchArchive, MusicState.currentSong, 22050, 0)) {
			midiPlayer.setMasterVolume(HuffmanCodec.tallyCount * -1135684891, (byte) 0);
			midiPlayer.startSequence(currentTrack, SessionState.processed, 0);
			// Once the track starts, the state and the queue are cleared, so later calls return at
			// the first check.
			musicState = 0;
			currentTrack = null;
			nextTrack = null;
		}
	}

	/**
	 * Never instantiated: the constructor always throws.
	 */
	SoundSystem() throws Throwable {
		throw new Error();
	}
}
