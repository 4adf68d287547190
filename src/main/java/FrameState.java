/**
 * A synth instrument: per key (0..127) the sample, envelope, volume, pan, pitch and exclusive class.
 */
public class FrameState extends BaseLink {
	int volume;
	RemapEntry[] keySamples = new RemapEntry[128];
	Buffer[] keyEnvelopes = new Buffer[128];
	int[] keyExclusiveClasses = new int[128];
	byte[] keyPans = new byte[128];
	short[] keyPitches = new short[128];
	byte[] keyVolumes = new byte[128];

	FrameState() {
	}

	static void playSong(int mode, Archive archive, int groupId, int fileId, int volume, boolean loop, int unused) {
		throw new UnsupportedOperationException();
	}

	boolean prepare(AudioSink sink, byte[] notes, int[] rates, int unused) {
		throw new UnsupportedOperationException();
	}

	void release(int unused) {
		throw new UnsupportedOperationException();
	}
}
