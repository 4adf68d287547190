/*
 * Encodes and decodes bytes with a prefix code built from a table of code lengths, one length per
 * symbol value. The constructor gives each symbol a code aligned to the top of an int and builds a
 * flat array tree for decoding; encodeBits packs codes into a byte array, and decodeBlock walks
 * the tree bit by bit until the wanted number of symbols is out. Small static helpers store the
 * applet and os name and title-case characters.
 */
import java.applet.Applet;

public class HuffmanCodec {
	
	static final int MAX_CODE_LENGTH = 58;
	/**
	 * Code length in bits per symbol; 0 marks a symbol with no code, which encodeBits rejects.
	 */
	byte[] inputData;
	/**
	 * Flat tree: a 0 bit steps to the next index, a 1 bit jumps to the index stored at the node,
	 * and a negative value is a leaf holding ~symbol.
	 */
	int[] decodeTree;
	int[] codeValues;
	static BufferedConnection sharedArchive;
	static int sharedCounter;
	static final int DEFAULT_VALUE = 20;
	static int tallyCount;
	
	public int decodeBlock(byte[] input, int inputOffset, byte[] output, int outputOffset, int length, int unused) {
		// An empty request reads no input and returns 0.
		if (length == 0) {
			return 0;
		}
		int node = 0;
		int end = length + outputOffset;
		int pos = inputOffset;
		// Walk the decode tree one bit at a time, most significant bit first
		while (true) {
			byte bits = input[pos];
			// A negative byte has its top bit set, which selects the stored branch; the seven
			// checks below do the same for each lower bit.
			if (bits < 0) {
				node = decodeTree[node];
			} else {
				++node;
			}
			int next;
			if ((next = decodeTree[node]) < 0) {
				output[outputOffset++] = (byte) ~next;
				if (outputOffset >= end) {
					break;
				}
				node = 0;
			}
			if ((bits & 64) != 0) {
				node = decodeTree[node];
			} else {
				++node;
			}
			if ((next = decodeTree[node]) < 0) {
				output[outputOffset++] = (byte) ~next;
				if (outputOffset >= end) {
					break;
				}
				node = 0;
			}
			if ((bits & 32) != 0) {
				node = decodeTree[node];
			} else {
				++node;
			}
			if ((next = decodeTree[node]) < 0) {
				output[outputOffset++] = (byte) ~next;
				if (outputOffset >= end) {
					break;
				}
				node = 0;
			}
			if ((bits & 16) != 0) {
				node = decodeTree[node];
			} else {
				++node;
			}
			if ((next = decodeTree[node]) < 0) {
				output[outputOffset++] = (byte) ~next;
				if (outputOffset >= end) {
					break;
				}
				node = 0;
			}
			if ((bits & 8) != 0) {
				node = decodeTree[node];
			} else {
				++node;
			}
			if ((next = decodeTree[node]) < 0) {
				output[outputOffset++] = (byte) ~next;
				if (outputOffset >= end) {
					break;
				}
				node = 0;
			}
			if ((bits & 4) != 0) {
				node = decodeTree[node];
			} else {
				++node;
			}
			if ((next = decodeTree[node]) < 0) {
				output[outputOffset++] = (byte) ~next;
				if (outputOffset >= end) {
					break;
				}
				node = 0;
			}
			if ((bits & 2) != 0) {
				node = decodeTree[node];
			} else {
				++node;
			}
			if ((next = decodeTree[node]) < 0) {
				output[outputOffset++] = (byte) ~next;
				if (outputOffset >= end) {
					break;
				}
				node = 0;
			}
			if ((bits & 1) != 0) {
				node = decodeTree[node];
			} else {
				++node;
			}
			if ((next = decodeTree[node]) < 0) {
				output[outputOffset++] = (byte) ~next;
				if (outputOffset >= end) {
					break;
				}
				node = 0;
			}
			pos++;
		}
		// Counts the input byte that held the last code too, so a block ending inside the first
		// byte returns 1.
		return pos + 1 - inputOffset;
	}
	
	public int encodeBits(byte[] source, int sourceOffset, int sourceLength, byte[] target, int targetOffset, int unused) {
		int carry = 0;
		int bitPos = targetOffset << 3;
		int sourceEnd = sourceLength + sourceOffset;
		for (; sourceOffset < sourceEnd; sourceOffset++) {
			int symbol = source[sourceOffset] & 0xFF;
			int code = codeValues[symbol];
			byte codeLength = inputData[symbol];
			if (codeLength == 0) {
				throw new RuntimeException("");
			}
			int byteIndex = bitPos >> 3;
			int shift = bitPos & 7;
			// Keep the partially written byte only when not byte aligned
			int prefixMask = carry & -shift >> 31;
			// Example: bitPos 13 gives byteIndex 1 and shift 5; a 6-bit code covers bits 5 to 10,
			// so lastByte is (5 + 6 - 1 >> 3) + 1 = 2.
			int lastByte = (shift + codeLength - 1 >> 3) + byteIndex;
			// Adding 24 moves the top code bits down behind the bits already used in this byte;
			// each later byte takes the next 8 bits of the code.
			shift += 24;
			target[byteIndex] = (byte) (carry = prefixMask | code >>> shift);
			if (byteIndex < lastByte) {
				byteIndex++;
				shift -= 8;
				target[byteIndex] = (byte) (carry = code >>> shift);
				if (byteIndex < lastByte) {
					byteIndex++;
					shift -= 8;
					target[byteIndex] = (byte) (carry = code >>> shift);
					if (byteIndex < lastByte) {
						byteIndex++;
						shift -= 8;
						target[byteIndex] = (byte) (carry = code >>> shift);
						if (byteIndex < lastByte) {
							byteIndex++;
							shift -= 8;
							// A fifth byte is needed only when a long code starts late in a byte;
							// the shift is negative here, so the remaining low bits are moved up
							// instead.
							target[byteIndex] = (byte) (carry = code << -shift);
						}
					}
				}
			}
			bitPos += codeLength;
		}
		// Counts bytes touched from targetOffset, rounding a partly filled last byte up.
		return (bitPos + 7 >> 3) - targetOffset;
	}
	
	public static void setCodeBase(Applet applet, String osName, byte unused) {
		Browser.applet = applet;
		Browser.osName = osName;
	}
	
	static char titleCase(char c, short unused) {
		// Code points 181 and 402 are returned unchanged; every other char goes through
		// Character.toTitleCase.
		if (c == 181 || c == 402) {
			return c;
		}
		return Character.toTitleCase(c);
	}
	
	public HuffmanCodec(byte[] inputData) {
		int length = inputData.length;
		codeValues = new int[length];
		this.inputData = inputData;
		int[] prefixes = new int[33];
		decodeTree = new int[8];
		int nextNode = 0;
		for (int symbol = 0; symbol < length; symbol++) {
			byte b = inputData[symbol];
			if (b != 0) {
				// bitMask is the last bit of a b-bit code in the top-aligned int, so code |
				// bitMask is the next code of the same length.
				int bitMask = 1 << 32 - b;
				int code = prefixes[b];
				codeValues[symbol] = code;
				int nextCode;
				// When that bit is clear, the next code sets it and shorter lengths still pointing
				// at this code are moved past it with carries; when it is set, the next free code
				// comes from the length one shorter.
				if ((code & bitMask) == 0) {
					nextCode = code | bitMask;
					int lenIndex = b - 1;
					while (lenIndex >= 1) {
						int other = prefixes[lenIndex];
						if (code != other) {
							break;
						}
						int otherBit = 1 << 32 - lenIndex;
						if ((other & otherBit) != 0) {
							prefixes[lenIndex] = prefixes[lenIndex - 1];
							break;
						}
						prefixes[lenIndex] = other | otherBit;
						--lenIndex;
					}
				} else {
					nextCode = prefixes[b - 1];
				}
				prefixes[b] = nextCode;
				int lenIndex = b + 1;
				// Longer lengths whose next code began with this code now start from nextCode,
				// keeping the codes prefix-free.
				while (lenIndex <= 32) {
					if (prefixes[lenIndex] == code) {
						prefixes[lenIndex] = nextCode;
					}
					lenIndex++;
				}
				int node = 0;
				for (int bit = 0; bit < b; bit++) {
					int topMask = Integer.MIN_VALUE >>> bit;
					if ((code & topMask) != 0) {
						// A 1 bit with no branch yet gets the first unused index as its target.
						if (decodeTree[node] == 0) {
							decodeTree[node] = nextNode;
						}
						node = decodeTree[node];
					} else {
						++node;
					}
					// The array doubles when the walk steps past its end; new slots start at 0,
					// meaning no branch.
					if (node >= decodeTree.length) {
						int[] grown = new int[decodeTree.length * 2];
						for (int j = 0; j < decodeTree.length; j++) {
							grown[j] = decodeTree[j];
						}
						decodeTree = grown;
					}
					topMask >>>= 1;
				}
				// Leaves store the inverted symbol so they read as negative
				decodeTree[node] = ~symbol;
				// nextNode stays one past the highest index used, which is where new branches go.
				if (node >= nextNode) {
					nextNode = 1 + node;
				}
			}
		}
	}
}
