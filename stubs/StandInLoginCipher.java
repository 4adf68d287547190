/**
 * The stand-in server's side of the game stream's cipher: ISAAC, seeded with the four login keys
 * (the client's outbound stream) or with each key plus 50 (the client's inbound stream). Each
 * opcode travels as (opcode + next()) & 0xFF. The words are handed out from the last one of each
 * batch down to the first.
 */
class StandInLoginCipher {

	static final int SIZE = 256;

	final int[] results = new int[SIZE];
	final int[] memory = new int[SIZE];
	int a;
	int b;
	int c;
	int count;

	StandInLoginCipher(int[] seed) {
		System.arraycopy(seed, 0, results, 0, seed.length);
		init();
	}

	int next() {
		if (count-- == 0) {
			generate();
			count = SIZE - 1;
		}
		return results[count];
	}

	void generate() {
		b += ++c;
		for (int i = 0; i < SIZE; i++) {
			int x = memory[i];
			switch (i & 3) {
				case 0:
					a ^= a << 13;
					break;
				case 1:
					a ^= a >>> 6;
					break;
				case 2:
					a ^= a << 2;
					break;
				default:
					a ^= a >>> 16;
					break;
			}
			a += memory[(i + 128) & 255];
			int y = memory[(x >>> 2) & 255] + a + b;
			memory[i] = y;
			b = memory[(y >>> 10) & 255] + x;
			results[i] = b;
		}
	}

	void init() {
		int[] s = new int[8];
		java.util.Arrays.fill(s, 0x9e3779b9);
		for (int i = 0; i < 4; i++) {
			mix(s);
		}
		for (int pass = 0; pass < 2; pass++) {
			int[] source = pass == 0 ? results : memory;
			for (int i = 0; i < SIZE; i += 8) {
				for (int j = 0; j < 8; j++) {
					s[j] += source[i + j];
				}
				mix(s);
				System.arraycopy(s, 0, memory, i, 8);
			}
		}
		generate();
		count = SIZE;
	}

	static void mix(int[] s) {
		s[0] ^= s[1] << 11;
		s[3] += s[0];
		s[1] += s[2];
		s[1] ^= s[2] >>> 2;
		s[4] += s[1];
		s[2] += s[3];
		s[2] ^= s[3] << 8;
		s[5] += s[2];
		s[3] += s[4];
		s[3] ^= s[4] >>> 16;
		s[6] += s[3];
		s[4] += s[5];
		s[4] ^= s[5] << 10;
		s[7] += s[4];
		s[5] += s[6];
		s[5] ^= s[6] >>> 4;
		s[0] += s[5];
		s[6] += s[7];
		s[6] ^= s[7] << 8;
		s[1] += s[6];
		s[7] += s[0];
		s[7] ^= s[0] >>> 9;
		s[2] += s[7];
		s[0] += s[1];
	}
}
