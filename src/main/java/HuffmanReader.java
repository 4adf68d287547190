// Reads Huffman-compressed chat text from a packet.
public class HuffmanReader {

	// Chat text is limited to 32767 characters, as ChatDecoder.decode is called elsewhere.
	static String readHuffmanString(BitPacketBuffer buffer, int dummy) {
		// Only the length cap is fixed here; ChatDecoder.decode does all the bit reading.
		return ChatDecoder.decode(buffer, 32767, dummy);
	}
}
