// Holds the Huffman codec used for chat text.
public class TextCodec {
	static HuffmanCodec huffman;

	/**
	 * Replaces the shared codec; every later reader of huffman sees the new one.
	 */
	static void setHuffman(HuffmanCodec codec, int dummy) {
		huffman = codec;
	}
}
