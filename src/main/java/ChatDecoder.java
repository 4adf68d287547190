// Decodes compressed chat text of at most maxLength characters.
public class ChatDecoder {

	/**
	 * The text as the chat packets carry it: its length in characters (a smart), then the
	 * characters' codes through the chat text's Huffman code (TextCodec), in the client's one-byte
	 * encoding. A longer text is cut to maxLength.
	 */
	static String decode(PacketBuffer buffer, int maxLength, int dummy) {
		int length = buffer.readSmart((byte) 0);
		// A longer text is cut rather than rejected: only maxLength characters are decoded.
		if (length > maxLength) {
			length = maxLength;
		}
		byte[] text = new byte[length];
		int position = buffer.position * 1226433795;
		// The decoder's result is added to the read position, so the buffer ends up just past the
		// encoded bytes.
		buffer.position = (position + TextCodec.huffman.decodeBlock(buffer.buffer, position, text, 0, length, 0)) * -1225019989;
		return Utf8StringDecoder.decode(text, 0, length, 0);
	}
}
