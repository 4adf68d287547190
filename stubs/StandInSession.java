import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.zip.CRC32;

/**
 * Part of the game server's stand-in: how a session ends, breaks and moves, and what the client
 * reports. The logout button (170 from the settings panel's button of content type 205) and
 * commands log the player out (64), drop the game connection, hop to another of the
 * stand-in's worlds (129), announce a system update (110), write the client's random.dat (211)
 * and send a reflection check (ReflectionChecks.REFLECTION_CHECK); the reply to a check (103) and
 * the telemetry (134 mouse moves, 165 clicks, 130 keys, 178 focus, 177 integrity, 69 idle) are
 * logged decoded.
 */
class StandInSession {

	static final int LOGOUT = 64;
	static final int WORLD_HOP = 129;
	static final int SYSTEM_UPDATE = 110;
	static final int RANDOM_DAT = 211;
	static final int REFLECTION_REPLY = 103;

	static void register() {
		StandInCommands.register("logout", "logout: logs you out", (session, args) -> logout(session));
		StandInCommands.register("disconnect", "disconnect: closes the game connection (the client reconnects)",
				(session, args) -> session.socket.close());
		StandInCommands.register("hop", "hop WORLD: moves you to another world of the list", (session, args) -> {
			String[] world = StandInHttp.world(Integer.parseInt(args[0]));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(world[1].getBytes(StandInLogin.TEXT));
			out.writeByte(0);
			out.writeShort(Integer.parseInt(world[0]));
			out.writeInt(Integer.parseInt(world[2]));
			session.send(WORLD_HOP, bytes.toByteArray());
		});
		StandInCommands.register("update", "update SECONDS: announces a system update", (session, args) -> {
			// the timer in game ticks (600 ms), low byte + 128 first
			int ticks = Integer.parseInt(args[0]) * 1000 / StandInGame.TICK_MILLIS;
			session.send(SYSTEM_UPDATE, new byte[] { (byte) (ticks + 128), (byte) (ticks >> 8) });
		});
		StandInCommands.register("randomdat", "randomdat: writes 24 new bytes to the client's random.dat", (session, args) -> {
			byte[] body = new byte[28];
			new SecureRandom().nextBytes(body);
			CRC32 crc = new CRC32();
			crc.update(body, 0, 24);
			ByteBuffer.wrap(body).putInt(24, (int) crc.getValue());
			session.send(RANDOM_DAT, body);
		});
		StandInCommands.register("reflect", "reflect CLASS FIELD: asks the client for a field's value",
				(session, args) -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(++checks);
			out.writeByte(1);
			out.writeByte(0);
			out.write(args[0].getBytes(StandInLogin.TEXT));
			out.writeByte(0);
			out.write(args[1].getBytes(StandInLogin.TEXT));
			out.writeByte(0);
			session.send(ReflectionChecks.REFLECTION_CHECK, bytes.toByteArray());
		});
		StandInGame.on(170, (session, body) -> {
			if (ByteBuffer.wrap(body).getInt() == StandInInterface.id(StandInInterface.SETTINGS, StandInInterface.LOGOUT_BUTTON)) {
				log(session, "logs out");
				logout(session);
			}
		});
		StandInGame.on(REFLECTION_REPLY, (session, body) -> log(session, "reflection check reply: " + reflectionReply(body)));
		StandInGame.on(134, (session, body) -> log(session, "mouse moves: " + body.length + " bytes of samples"));
		StandInGame.on(165, (session, body) -> {
			int word = ByteBuffer.wrap(body).getInt();
			int position = word & 0x7ffff;
			log(session, ((word >> 19 & 1) == 1 ? "right" : "left") + " click at " + position % 765 + ", "
					+ position / 765 + ", " + (word >>> 20) * 50 + " ms after the last");
		});
		StandInGame.on(130, (session, body) -> log(session, "keys pressed: " + body.length / 4));
		StandInGame.on(178, (session, body) -> log(session, body[0] == 1 ? "window focused" : "window lost focus"));
		StandInGame.on(177, (session, body) -> log(session, "integrity " + ByteBuffer.wrap(body).getInt()));
		StandInGame.on(69, (session, body) -> log(session, "idle"));
	}

	static int checks;

	static void log(StandInGame session, String text) {
		System.out.println(session.peer + ": '" + session.username + "' " + text);
	}

	/** 64, then the connection ends: the client goes back to its title screen. */
	static void logout(StandInGame session) throws IOException {
		session.send(LOGOUT, new byte[0]);
		session.socket.close();
	}

	/**
	 * The reply as ClientActions.writeReflectionResults writes it: the check id (int), per entry
	 * a status byte (0 done, 1 a number, 2 a text, 4 another object, below 0 an error) and for
	 * an int field's value the int, then the CRC of the whole.
	 */
	static String reflectionReply(byte[] body) {
		ByteBuffer in = ByteBuffer.wrap(body);
		CRC32 crc = new CRC32();
		crc.update(body, 0, body.length - 4);
		boolean intact = (int) crc.getValue() == in.getInt(body.length - 4);
		int id = in.getInt();
		byte status = in.get();
		String result = status == 0 ? "value " + in.getInt() : "status " + status;
		return "check " + id + ", " + result + (intact ? "" : " (CRC mismatch)");
	}
}
