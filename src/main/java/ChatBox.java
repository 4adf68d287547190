// The chat box's message entry point.
public class ChatBox {

	/**
	 * Passes all four arguments unchanged to TextureProvider.sendMessage.
	 */
	static void addMessage(int type, String sender, String message, int dummy) {
		TextureProvider.sendMessage(type, sender, message, dummy);
	}
}
