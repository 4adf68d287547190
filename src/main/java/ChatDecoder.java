// Decodes compressed chat text of at most maxLength characters.
public class ChatDecoder {

	static String decode(PacketBuffer buffer, int maxLength, int dummy) {
		throw new UnsupportedOperationException();
	}
}
