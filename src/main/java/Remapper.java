/**
 * Converts sample data from one rate to another (here from 22050 to the output rate).
 */
public class Remapper {
	int inputRate;
	int outputRate;

	Remapper(int inputRate, int outputRate) {
		this.inputRate = inputRate;
		this.outputRate = outputRate;
	}

	/**
	 * Resamples 8-bit samples by linear interpolation; equal rates return the same array.
	 */
	byte[] remapBytes(byte[] data, byte unused) {
		if (inputRate == outputRate || data.length == 0) {
			return data;
		}
		// The long product cannot overflow; 1000 bytes from 22050 to 44100 give 2000.
		int length = (int) ((long) data.length * outputRate / inputRate);
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			// the source position in 1/65536 of a sample
			long position = ((long) i * inputRate << 16) / outputRate;
			int index = (int) (position >> 16);
			int fraction = (int) (position & 0xffff);
			// The last input sample has no successor and is repeated.
			int next = index + 1 < data.length ? data[index + 1] : data[index];
			result[i] = (byte) (data[index] + ((next - data[index]) * fraction >> 16));
		}
		return result;
	}

	/**
	 * A rate given in samples per second of the input becomes the same speed in output samples.
	 */
	int remapIndex(int rate, int unused) {
		// Scales by outputRate / inputRate with truncation, like the sample count above.
		return (int) ((long) rate * outputRate / inputRate);
	}

	int remapPosition(int position, int unused) {
		return (int) ((long) position * outputRate / inputRate);
	}
}
