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

	byte[] remapBytes(byte[] data, byte unused) {
		throw new UnsupportedOperationException();
	}

	int remapIndex(int rate, int unused) {
		throw new UnsupportedOperationException();
	}

	int remapPosition(int position, int unused) {
		throw new UnsupportedOperationException();
	}
}
