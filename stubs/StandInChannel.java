import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server's stand-in: the clan chat channels. Each player is in one channel from
 * its login (the client sends a typed command only while it holds a channel's member list,
 * GameCanvas.sendCommand): the one it was in last, at first -Dclan (default "lobby").
 * "::join name" moves the player to another channel, "::clan text" speaks in its channel (133 to
 * each member: the sender, the channel as a base-37 long, the message id as a u16 and a medium,
 * the sender's rank, the text as StandInSocial.chatText writes it). The joining player gets the
 * channel (162: the owner's name, the channel's name as a base-37 long, the rank that may kick,
 * the count, each member's name, world, rank and a string the client skips); the others are told
 * of it (242: name, world, rank, the string) and of a member that leaves (242: name, world, rank
 * -128).
 */
class StandInChannel {

	static final String DEFAULT = System.getProperty("clan", "lobby");
	static final int NOBODY_KICKS = 127;
	static final int MEMBER_RANK = 0;
	static final int LEFT = -128;
	static final int NAME_LENGTH = 12;

	/** A channel: its name, its owner (who opened it) and its members in the order they came. */
	static final class Channel {
		final String name;
		final String owner;
		final List<StandInGame> members = new ArrayList<>();

		Channel(String name, String owner) {
			this.name = name;
			this.owner = owner;
		}
	}

	static final Map<String, Channel> CHANNELS = new java.util.HashMap<>();
	/** The channel each player was in last, by its name. */
	static final Map<String, String> LAST = new java.util.HashMap<>();

	static void register() {
		StandInCommands.register("join", "join name: you move to the clan channel of that name", (session, args) -> {
			enter(session, channelName(args[0]));
		});
		StandInCommands.register("clan", "clan text: you say the text in your clan channel", (session, args) -> {
			say(session, String.join(" ", args));
		});
	}

	/** At login: the channel the player was in last, or the default one. */
	static void join(StandInGame session) throws IOException {
		String name;
		synchronized (StandInChannel.class) {
			name = LAST.getOrDefault(StandInSocial.key(session.username), channelName(DEFAULT));
		}
		enter(session, name);
	}

	/** A channel's name as base 37 holds it: lower case letters, digits and '_' for the rest, 12 at most. */
	static String channelName(String text) {
		// a trailing '_' is a zero digit, which the client does not decode
		String name = text.trim().toLowerCase().replaceAll("[^a-z0-9]", "_").replaceAll("_+$", "");
		if (name.isEmpty()) {
			throw new IllegalArgumentException("no channel name in " + text);
		}
		return name.substring(0, Math.min(NAME_LENGTH, name.length()));
	}

	static synchronized void enter(StandInGame session, String name) throws IOException {
		leave(session);
		Channel channel = CHANNELS.computeIfAbsent(name, key -> new Channel(key, session.username));
		channel.members.add(session);
		LAST.put(StandInSocial.key(session.username), name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		StandInInterface.string(out, channel.owner);
		out.writeLong(base37(channel.name));
		out.writeByte(NOBODY_KICKS);
		out.writeByte(channel.members.size());
		for (StandInGame member : channel.members) {
			member(out, member.username, MEMBER_RANK);
		}
		session.send(162, bytes.toByteArray());
		toOthers(channel, session, session.username, MEMBER_RANK);
		System.out.println(session.peer + ": '" + session.username + "' joined clan channel " + name);
	}

	/** The player leaves its channel (to join another, or at logout); the channel goes once empty. */
	static synchronized void leave(StandInGame session) {
		for (Channel channel : CHANNELS.values()) {
			if (channel.members.remove(session)) {
				toOthers(channel, session, session.username, LEFT);
				if (channel.members.isEmpty()) {
					CHANNELS.remove(channel.name);
				}
				return;
			}
		}
	}

	/** 242 to the channel's members but one: a member joined (its rank) or left (LEFT). */
	static void toOthers(Channel channel, StandInGame except, String name, int rank) {
		for (StandInGame member : channel.members) {
			if (member == except) {
				continue;
			}
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				if (rank == LEFT) {
					StandInInterface.string(out, name);
					out.writeShort(StandInSocial.WORLD);
					out.writeByte(LEFT);
				} else {
					member(out, name, rank);
				}
				member.send(242, bytes.toByteArray());
			} catch (IOException e) {
				// that member's connection is ending
			}
		}
	}

	static void member(DataOutputStream out, String name, int rank) throws IOException {
		StandInInterface.string(out, name);
		out.writeShort(StandInSocial.WORLD);
		out.writeByte(rank);
		StandInInterface.string(out, "");
	}

	/** 133 to each member of the speaker's channel. */
	static synchronized void say(StandInGame session, String text) throws IOException {
		for (Channel channel : CHANNELS.values()) {
			if (!channel.members.contains(session)) {
				continue;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			StandInInterface.string(out, session.username);
			out.writeLong(base37(channel.name));
			StandInSocial.messageId(out);
			out.writeByte(MEMBER_RANK);
			out.write(StandInSocial.chatText(text));
			for (StandInGame member : channel.members) {
				member.send(133, bytes.toByteArray());
			}
			return;
		}
		session.message("You are not in a clan channel.");
	}

	/** A name in base 37 over NameChars.validChars, the first character the highest digit. */
	static long base37(String name) {
		long value = 0;
		for (char c : name.toCharArray()) {
			value = value * 37 + new String(NameChars.validChars).indexOf(c);
		}
		return value;
	}
}
