/*
 * Loads samples on demand from one archive and keeps each decoded sample in a map by id, so each
 * one is read and converted at most once per sink. getSample returns null until the archive holds
 * the file, and a later call tries again.
 */
import java.util.HashMap;
import java.util.Map;

/**
 * What instruments load their samples through when a sequence is prepared: the sample archive
 * and the samples loaded from it for the current track.
 *
 * A sample (group = sample id, file 0): its rate (u16), loop start and loop end (u32 each, in
 * samples; equal for none), 1 if the loop plays forward and back else 0 (u8), then the signed
 * 8-bit samples to the end of the file.
 */
public class AudioSink {
	Archive archive;
	Map<Integer, RemapEntry> samples = new HashMap<>();

	AudioSink(Archive archive) {
		this.archive = archive;
	}

	/**
	 * The sample, converted to rates[0] when rates are given; null while it is not loaded.
	 */
	RemapEntry getSample(int id, int[] rates) {
		RemapEntry sample = samples.get(id);
		if (sample != null) {
			return sample;
		}
		byte[] data = archive.getFile(id, 0, 0);
		if (data == null) {
			return null;
		}
		PacketBuffer buffer = new PacketBuffer(data);
		int rate = buffer.readUnsignedShort(0);
		int start = buffer.readInt((byte) 0);
		int end = buffer.readInt((byte) 0);
		boolean wrap = buffer.readUnsignedByte(0) == 1;
		// The header is 11 bytes (2 + 4 + 4 + 1), so a 111-byte file holds 100 samples.
		byte[] bytes = new byte[data.length - 11];
		buffer.readByteArray(bytes, 0, bytes.length, 0);
		sample = new RemapEntry(rate, bytes, start, end, wrap);
		// The map stores the sample after conversion, so a later call returns it as it is,
		// whatever rates that call passes.
		if (rates != null) {
			sample.remapIndices(new Remapper(rate, rates[0]));
		}
		samples.put(id, sample);
		return sample;
	}
}
