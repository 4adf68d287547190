/**
 * The message store the chat box shows: the last 100 messages, newest first, those the chat
 * modes hide left out. Adding one, or new chat modes, sets client.flagCount to this interface
 * cycle, so the chat box's change script (Widget2.onFlagChanged) runs on the next interface pass.
 */
public class ChatLog {

	static final int CAPACITY = 100;
	/**
	 * Index 0 is the newest message; each addition moves the older ones up one slot.
	 */
	static ChatLog[] messages = new ChatLog[CAPACITY];
	/**
	 * How many slots hold a message, never more than CAPACITY.
	 */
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
		// Shifting by one drops the message at index 99 once the log is full.
		System.arraycopy(messages, 0, messages, 1, CAPACITY - 1);
		messages[0] = new ChatLog(type, sender, text, channel);
		if (count < CAPACITY) {
			++count;
		}
		changed();
	}

	/** What the chat box shows changed (a message, or the chat modes of packet 120). */
	static void changed() {
		client.flagCount = client.interfaceCycle * 1336139015 * 1819736609;
	}

	/**
	 * Line index of the chat box, 0 the newest of the messages the chat modes show: "sender: text",
	 * the text alone without a sender; private messages from and to the sender, clan messages
	 * after their channel in brackets.
	 */
	static String line(int index) {
		// Walks newest to oldest and counts only shown messages, so index 2 is the third message
		// the modes let through.
		for (int i = 0; i < count; i++) {
			ChatLog message = messages[i];
			// index-- > 0 compares before it decrements: with index 1 the first shown message is
			// skipped and the second is returned.
			if (!shown(message) || index-- > 0) {
				continue;
			}
			// A message with a null or empty sender shows its text alone.
			if (message.sender == null || message.sender.length() == 0) {
				return message.text;
			}
			String sender = message.sender;
			// Private messages get From or To; the channel prefix applies only to other types that
			// carry a channel.
			if (message.type == PRIVATE || message.type == PRIVATE_STAFF) {
				sender = "From " + sender;
			} else if (message.type == PRIVATE_SENT) {
				sender = "To " + sender;
			} else if (message.channel != null) {
				sender = "[" + message.channel + "] " + sender;
			}
			return sender + ": " + message.text;
		}
		// Past the last shown message the line is empty.
		return "";
	}

	/** The message types the chat modes filter (Mob.processPacket 97 mask 2, 86 and 20). */
	static final int PUBLIC = 2;
	static final int PUBLIC_AUTO = 90;
	static final int PRIVATE = 3;
	static final int PRIVATE_STAFF = 7;
	static final int PRIVATE_SENT = 6;

	/**
	 * Whether the chat box shows a message by the chat modes of packet 120. Players' public chat
	 * follows the rule that shows it over their heads (GameUtil.drawActor): public mode 4 shows
	 * all of it, 0 and 3 all but the automatic, 1 only friends' (the local player's own always).
	 * Received private messages: private mode 0 all, 1 only friends', 2 none. Staff chat, game
	 * messages and the rest always.
	 */
	static boolean shown(ChatLog message) {
		if (message.type == PUBLIC || message.type == PUBLIC_AUTO) {
			// The local player's own public chat is shown in every mode, automatic type included.
			if (EntityUpdater.focusEntity != null && message.sender.equals(EntityUpdater.focusEntity.name)) {
				return true;
			}
			int mode = client.publicChatMode * -1477014513;
			// && binds tighter than ||: mode 4 shows both types, other modes only type 2. Example:
			// mode 1 shows a friend's type 2 message but never a type 90 one.
			return mode == 4 || message.type == PUBLIC
					&& (mode == 0 || mode == 3 || mode == 1 && FriendList.isFriend(message.sender, false, 0));
		}
		if (message.type == PRIVATE) {
			int mode = client.privateChatMode * 2038627607;
			// Mode 2, or any value other than 0 and 1, hides every received private message.
			return mode == 0 || mode == 1 && FriendList.isFriend(message.sender, false, 0);
		}
		// Sent private messages, staff private messages and every other type pass.
		return true;
	}
}
