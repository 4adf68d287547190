/**
 * A synth instrument: per key (0..127) the sample, envelope, volume, pan, pitch and exclusive class.
 *
 * Its layout in the patch archive (group = program, file 0): the instrument volume (u8); the
 * envelope count (u8), each envelope its attack pairs (u8 count, then position and level bytes),
 * its release pairs (the same), then attack scale, release scale, volume decay, decay scale,
 * vibrato rate, depth and delay (u8 each); then for each of the 128 keys: the sample (u16, its
 * group in the sample archive plus 1, 0 for none), the pitch (u16: the sample's root key << 8,
 * bit 15 set for a looping sample), volume (0-127) and pan (u8 each), exclusive class (u8, 255 for none)
 * and envelope index (u8).
 */
public class FrameState extends BaseLink {
	int volume;
	/**
	 * null until prepare loads each key's sample.
	 */
	RemapEntry[] keySamples = new RemapEntry[128];
	/**
	 * Keys holding the same envelope index share one Buffer object.
	 */
	Buffer[] keyEnvelopes = new Buffer[128];
	/**
	 * 0-254, or -1 for none.
	 */
	int[] keyExclusiveClasses = new int[128];
	byte[] keyPans = new byte[128];
	/**
	 * The short cast makes a pitch with bit 15 set, a looping sample, negative.
	 */
	short[] keyPitches = new short[128];
	byte[] keyVolumes = new byte[128];
	// the sample group of each key, -1 for none; prepare loads them into keySamples
	int[] keySampleIds = new int[128];

	FrameState() {
	}

	FrameState(byte[] data) {
		PacketBuffer buffer = new PacketBuffer(data);
		// The volume and each envelope field are kept multiplied by a constant, not as read.
		volume = buffer.readUnsignedByte(0) * 1787990963;
		Buffer[] envelopes = new Buffer[buffer.readUnsignedByte(0)];
		for (int index = 0; index < envelopes.length; index++) {
			Buffer envelope = new Buffer();
			envelope.attackEnvelope = readPairs(buffer);
			envelope.releaseEnvelope = readPairs(buffer);
			envelope.attackScale = buffer.readUnsignedByte(0) * -1428723503;
			envelope.releaseScale = buffer.readUnsignedByte(0) * -893681545;
			envelope.volumeDecay = buffer.readUnsignedByte(0) * -1211769851;
			envelope.volumeDecayScale = buffer.readUnsignedByte(0) * -1612702131;
			envelope.vibratoRate = buffer.readUnsignedByte(0) * -1802110111;
			envelope.vibratoDepth = buffer.readUnsignedByte(0) * -1075423911;
			envelope.vibratoDelay = buffer.readUnsignedByte(0) * -977668625;
			envelopes[index] = envelope;
		}
		for (int key = 0; key < 128; key++) {
			// Stored as group + 1, so 0 becomes -1, no sample.
			keySampleIds[key] = buffer.readUnsignedShort(0) - 1;
			keyPitches[key] = (short) buffer.readUnsignedShort(0);
			keyVolumes[key] = (byte) buffer.readUnsignedByte(0);
			keyPans[key] = (byte) buffer.readUnsignedByte(0);
			int exclusiveClass = buffer.readUnsignedByte(0);
			keyExclusiveClasses[key] = exclusiveClass == 255 ? -1 : exclusiveClass;
			// The envelope index must be under the envelope count read above, or the lookup
			// throws.
			keyEnvelopes[key] = envelopes[buffer.readUnsignedByte(0)];
		}
	}

	// an envelope's (position, level) pairs, null for none
	static byte[] readPairs(PacketBuffer buffer) {
		// count pairs take 2 bytes each: 3 pairs read 6 bytes; 0 reads nothing more and gives
		// null.
		int count = buffer.readUnsignedByte(0);
		if (count == 0) {
			return null;
		}
		byte[] pairs = new byte[count * 2];
		buffer.readByteArray(pairs, 0, pairs.length, 0);
		return pairs;
	}

	/**
	 * Queues a track: the current one fades out by mode each tick (SoundSystem.fadeStep), then
	 * the group's file of the archive is loaded, prepared and played at the volume.
	 */
	static void playSong(int mode, Archive archive, int groupId, int fileId, int volume, boolean loop, int unused) {
		// The session is set first, then the fade step, kept multiplied by a constant; unused is
		// ignored.
		CacheFiles.setSession(archive, groupId, fileId, volume, loop, (byte) 0);
		SoundSystem.fadeStep = mode * -1123393519;
	}

	/**
	 * Loads through the sink the samples of the keys the notes use; false while some are not
	 * loaded yet.
	 */
	boolean prepare(AudioSink sink, byte[] notes, int[] rates, int unused) {
		boolean ready = true;
		for (int key = 0; key < 128; key++) {
			// notes must hold at least 128 entries; only keys with a nonzero entry, a sample and
			// none loaded yet are fetched.
			if (notes[key] != 0 && keySamples[key] == null && keySampleIds[key] >= 0) {
				keySamples[key] = sink.getSample(keySampleIds[key], rates);
				// A sample not ready leaves the slot null, so the next call asks again for just
				// the missing ones.
				if (keySamples[key] == null) {
					ready = false;
				}
			}
		}
		return ready;
	}

	// drops the loaded samples; prepare loads them again
	void release(int unused) {
		for (int key = 0; key < 128; key++) {
			// The per-key sample ids stay, so prepare can fetch them again.
			keySamples[key] = null;
		}
	}
}
