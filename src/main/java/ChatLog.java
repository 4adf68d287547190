/**
 * The message store the chat box shows: the last 100 messages, newest first. Adding one sets
 * client.flagCount to this interface cycle, so the chat box's change script (Widget2.onFlagChanged)
 * runs on the next interface pass.
 */
public class ChatLog {

	static final int CAPACITY = 100;
	static ChatLog[] messages = new ChatLog[CAPACITY];
	static int count;

	final int type;
	final String sender;
	final String text;
	final String channel;

	ChatLog(int type, String sender, String text, String channel) {
		this.type = type;
		this.sender = sender;
		this.text = text;
		this.channel = channel;
	}

	static void addMessage(int type, String sender, String text, String channel, int dummy) {
		System.arraycopy(messages, 0, messages, 1, CAPACITY - 1);
		messages[0] = new ChatLog(type, sender, text, channel);
		if (count < CAPACITY) {
			++count;
		}
		client.flagCount = client.interfaceCycle * 1336139015 * 1819736609;
	}

	/** Line index of the chat box, 0 the newest: "sender: text", the text alone without a sender. */
	static String line(int index) {
		if (index < 0 || index >= count) {
			return "";
		}
		ChatLog message = messages[index];
		if (message.sender == null || message.sender.length() == 0) {
			return message.text;
		}
		return message.sender + ": " + message.text;
	}
}
