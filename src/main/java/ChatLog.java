// The chat history shown in the chat box.
public class ChatLog {

	static void addMessage(int type, String sender, String text, String channel, int dummy) {
		throw new UnsupportedOperationException();
	}
}
