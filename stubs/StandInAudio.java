import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Stand-in for the game's music and sound content and for the server's audio commands. Its cache
 * content, in the layouts the client reads (AudioSink, FrameState, SoundEffect, SoundTone): a
 * jingle (archive 11, a standard MIDI file like the songs of archive 6), instrument 0 (archive
 * 15, program 0: every key plays sample 0 as a loop, with a short release), sample 0 (archive 14,
 * two cycles of a 441 Hz wave) and sound effect 0 (archive 4, a falling square tone).
 * Commands: ::song (42), ::jingle (254), ::sound (165) and ::area (153 and zone packet 25).
 */
class StandInAudio {

	static final int SONG = 42;
	static final int JINGLE = 254;
	static final int SOUND = 165;
	static final int ZONE_BASE = 153;
	static final int AREA_SOUND = 25;

	static StandInCache cache;

	static void fill(StandInCache cache) {
		StandInAudio.cache = cache;
		try {
			cache.add(11, "stand-in jingle", midi(new int[] {72, 76, 79, 84}, 48));
			cache.add(15, "", instrument());
			cache.add(14, "", sample());
			cache.add(4, "", effect());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A track of one channel with program 0: the notes one after the other, each ticks long. */
	static byte[] midi(int[] notes, int ticks) throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 96);
		Track track = sequence.createTrack();
		track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 0, 0), 0));
		for (int i = 0; i < notes.length; i++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 90), (long) i * ticks));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), (long) i * ticks + ticks - 4));
		}
		track.add(new MidiEvent(new MetaMessage(0x2f, new byte[0], 0), (long) notes.length * ticks));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MidiSystem.write(sequence, 0, bytes);
		return bytes.toByteArray();
	}

	static byte[] instrument() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(64);
		out.writeByte(1);
		// no attack shape; the release falls from full to nothing over 8 << 8
		out.writeByte(0);
		out.write(new byte[] {2, 0, 64, 8, 0});
		out.write(new byte[7]);
		for (int key = 0; key < 128; key++) {
			out.writeShort(1);
			// root key 69 (441 Hz), looping
			out.writeShort(0x8000 | 69 << 8);
			out.writeByte(64);
			out.writeByte(64);
			out.writeByte(255);
			out.writeByte(0);
		}
		return bytes.toByteArray();
	}

	static byte[] sample() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(22050);
		out.writeInt(0);
		out.writeInt(100);
		out.writeByte(0);
		for (int i = 0; i < 100; i++) {
			out.writeByte((int) (Math.sin(i * Math.PI / 25) * 100));
		}
		return bytes.toByteArray();
	}

	static byte[] effect() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		// pitch: a square wave from 880 down to 440 Hz
		envelope(out, 1, 880, 440);
		// volume: full, falling to nothing
		envelope(out, 0, 32768, 0);
		out.writeShort(300);
		out.writeShort(0);
		// no filter
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(0);
		return bytes.toByteArray();
	}

	// SoundEnvelope.decode: the form, the range, and a straight line over the tone
	static void envelope(DataOutputStream out, int form, int start, int end) throws IOException {
		out.writeByte(form);
		out.writeInt(start);
		out.writeInt(end);
		out.writeByte(2);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(65535);
		out.writeShort(65535);
	}

	/** The volume settings: varps 2 to 5 (StandInInterface's varp definitions give their types). */
	static final String[] VOLUMES = { "music", "sounds", "area", "ambient" };
	static final int VOLUME_VARP = 2;

	static void register() {
		StandInCommands.register("volume", "volume music|sounds|area|ambient LEVEL: sets a volume, 0 loudest to 4 off",
				(session, args) -> StandInInterface.setVarp(session, VOLUME_VARP + java.util.Arrays.asList(VOLUMES).indexOf(args[0]),
						Integer.parseInt(args[1])));
		StandInCommands.register("song", "song id: plays a song of archive 6 (song off stops it)", (session, args) -> {
			int id = args[0].equals("off") ? 65535 : group(6, args[0]);
			session.send(SONG, new byte[] {(byte) (id >> 8), (byte) (id + 128)});
		});
		StandInCommands.register("jingle", "jingle id: plays a jingle of archive 11, then the song again", (session, args) -> {
			int id = group(11, args[0]);
			session.send(JINGLE, new byte[] {0, 0, 0, (byte) id, (byte) (id >> 8)});
		});
		StandInCommands.register("sound", "sound id [loops] [delay]: plays a sound effect of archive 4", (session, args) -> {
			int id = group(4, args[0]);
			int loops = args.length > 1 ? Integer.parseInt(args[1]) : 1;
			int delay = args.length > 2 ? Integer.parseInt(args[2]) : 0;
			session.send(SOUND, new byte[] {(byte) (id >> 8), (byte) id, (byte) loops, (byte) (delay >> 8), (byte) delay});
		});
		StandInCommands.register("area", "area id [radius] [loops]: plays a sound effect on the player's tile", (session, args) -> {
			int id = group(4, args[0]);
			int radius = args.length > 1 ? Integer.parseInt(args[1]) : 5;
			int loops = args.length > 2 ? Integer.parseInt(args[2]) : 1;
			int x = session.x - StandInLoginArea.baseX();
			int y = session.y - StandInLoginArea.baseY();
			session.send(ZONE_BASE, new byte[] {(byte) (128 - (x & ~7)), (byte) (128 - (y & ~7))});
			session.send(AREA_SOUND, new byte[] {(byte) ((x & 7) << 4 | y & 7), (byte) (id >> 8), (byte) id,
					(byte) (radius << 4 | loops), 0});
		});
	}

	// a group id the archive holds
	static int group(int archive, String arg) {
		int id = Integer.parseInt(arg);
		if (id < 0 || id >= cache.archives.get(archive).size()) {
			throw new IllegalArgumentException("archive " + archive + " has no group " + id);
		}
		return id;
	}
}
