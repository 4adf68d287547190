import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cache's actor content: plain box models (archive 7), one skeleton (archive 1)
 * and its animation frames (archive 0), and in the config archive (2) the identity kits (group 3)
 * players are made of, the NPC types (9), the sequences (12) and the spot animations (13). The
 * model, skeleton and frame layouts are the client's own plain ones (ModelData, BaseData,
 * EntryData); the types are written with the opcodes the client's decoders read.
 */
class StandInModels {

	// models
	static final int BODY = 0;
	static final int HEAD = 1;
	static final int GUARD = 2;
	static final int CAT = 3;
	static final int HALO = 4;

	// identity kits (a player's looks name kit id + 256)
	static final int HEAD_KIT = 0;
	static final int BODY_KIT = 1;

	// sequences
	static final int STAND = 0;
	static final int WALK = 1;
	static final int WAVE = 2;
	static final int GLOW = 3;

	// spot animations
	static final int HALO_SPOT = 0;

	/** The NPC types: name, model, hitpoints, two options. */
	static final Object[][] NPC_TYPES = { { "Guard", GUARD, 8, "Talk-to", "Attack" }, { "Cat", CAT, 3, "Pet", "Shoo" } };

	/** The colour the body is made in: the first choice of each body colour (ModelSet.palettes). */
	static final int BODY_COLOUR = 0 << 10 | 4 << 7 | 64;
	static final int SKIN = 8 << 10 | 3 << 7 | 80;

	/** Vertex labels of the skeleton: the lower part, the upper part. */
	static final int LOWER = 1;
	static final int UPPER = 2;

	/** The skeleton's transforms (type, labels), as BaseData reads them. */
	static final int[][] SKELETON = { { 0, LOWER, UPPER }, { 1, LOWER, UPPER }, { 0, LOWER }, { 2, UPPER }, { 3, LOWER, UPPER },
		{ 5, UPPER } };

	/** The frames: per transform applied its skeleton index and x, y, z. */
	static final int[][][] FRAMES = {
		{ { 1, 0, 0, 0 } }, { { 1, 0, -4, 0 } }, // stand
		{ { 2, 0, 0, 0 }, { 3, 0, 64, 0 } }, { { 2, 0, 0, 0 }, { 3, 0, -64, 0 } }, // walk
		{ { 2, 0, 0, 0 }, { 3, 160, 0, 0 } }, { { 2, 0, 0, 0 }, { 3, -96, 0, 0 } }, // wave
		{ { 0, 0, 0, 0 }, { 4, 128, 128, 128 } }, { { 0, 0, 0, 0 }, { 4, 192, 128, 192 }, { 5, 128, 0, 0 } } }; // glow

	/** The sequences: frame ids and their lengths (client cycles), priority. */
	static final int[][][] SEQUENCES = { { { 0, 1 }, { 25, 25 }, { 0 } }, { { 2, 3 }, { 12, 12 }, { 0 } },
		{ { 4, 5, 4, 5 }, { 15, 15, 15, 15 }, { 5 } }, { { 6, 7, 6, 7 }, { 10, 10, 10, 10 }, { 5 } } };

	static void fill(StandInCache cache) {
		try {
			cache.add(7, "", box(64, 0, 150, 40, BODY_COLOUR, LOWER));
			cache.add(7, "", box(40, 150, 190, 40, SKIN, UPPER));
			cache.add(7, "", box(70, 0, 180, 50, 42 << 10 | 5 << 7 | 50, LOWER));
			cache.add(7, "", box(50, 0, 50, 90, 6 << 10 | 2 << 7 | 90, LOWER));
			cache.add(7, "", box(90, 200, 210, 90, 10 << 10 | 7 << 7 | 110, UPPER));
			cache.add(1, "", skeleton());
			cache.add(0, "", names(FRAMES.length), frames());
			config(cache, 3, new byte[][] { kit(0, HEAD), kit(2, BODY) });
			byte[][] npcs = new byte[NPC_TYPES.length][];
			for (int id = 0; id < npcs.length; id++) {
				npcs[id] = npcType(NPC_TYPES[id]);
			}
			config(cache, 9, npcs);
			byte[][] sequences = new byte[SEQUENCES.length][];
			for (int id = 0; id < sequences.length; id++) {
				sequences[id] = sequence(SEQUENCES[id]);
			}
			config(cache, 12, sequences);
			config(cache, 13, new byte[][] { { 1, 0, HALO, 2, 0, GLOW, 0 } });
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The skeleton (BaseData): the transform count, then each one's type, label count, labels. */
	static byte[] skeleton() {
		ByteArrayOutputStream skeleton = new ByteArrayOutputStream();
		skeleton.write(SKELETON.length);
		for (int[] transform : SKELETON) {
			skeleton.write(transform[0]);
			skeleton.write(transform.length - 1);
			for (int label = 1; label < transform.length; label++) {
				skeleton.write(transform[label]);
			}
		}
		return skeleton.toByteArray();
	}

	/** The frames (EntryData): skeleton 0, the count, then each transform's index and x, y, z. */
	static byte[][] frames() throws IOException {
		byte[][] frames = new byte[FRAMES.length][];
		for (int id = 0; id < FRAMES.length; id++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(0);
			out.writeByte(FRAMES[id].length);
			for (int[] transform : FRAMES[id]) {
				out.writeByte(transform[0]);
				out.writeShort(transform[1]);
				out.writeShort(transform[2]);
				out.writeShort(transform[3]);
			}
			frames[id] = bytes.toByteArray();
		}
		return frames;
	}

	static void config(StandInCache cache, int group, byte[][] files) {
		cache.archives.get(2).set(group, new StandInCache.Group("", names(files.length), files));
	}

	static String[] names(int count) {
		String[] names = new String[count];
		java.util.Arrays.fill(names, "");
		return names;
	}

	/**
	 * A box width x depth from height bottom up to top (up is negative y), in one colour: 8
	 * vertices (the top four with label UPPER, the bottom four bottomLabel), 12 faces of face label
	 * UPPER.
	 */
	static byte[] box(int width, int bottom, int top, int depth, int colour, int bottomLabel) throws IOException {
		return box(-width / 2, width / 2, bottom, top, -depth / 2, depth / 2, colour, bottomLabel);
	}

	/** A box from west to east (x), bottom to top and south to north (z), as box makes it. */
	static byte[] box(int west, int east, int bottom, int top, int south, int north, int colour, int bottomLabel)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(8);
		out.writeShort(12);
		for (int vertex = 0; vertex < 8; vertex++) {
			boolean upper = (vertex & 4) != 0;
			out.writeShort((vertex & 1) == 0 ? west : east);
			out.writeShort(upper ? -top : -bottom);
			out.writeShort((vertex & 2) == 0 ? south : north);
			out.writeByte(upper ? UPPER : bottomLabel);
		}
		int[][] faces = { { 0, 1, 3 }, { 0, 3, 2 }, { 4, 6, 7 }, { 4, 7, 5 }, { 0, 4, 5 }, { 0, 5, 1 }, { 2, 3, 7 }, { 2, 7, 6 },
			{ 0, 2, 6 }, { 0, 6, 4 }, { 1, 5, 7 }, { 1, 7, 3 } };
		for (int[] face : faces) {
			out.writeShort(face[0]);
			out.writeShort(face[1]);
			out.writeShort(face[2]);
			out.writeShort(colour);
			out.writeByte(0);
			out.writeShort(65535);
			out.writeByte(UPPER);
		}
		return bytes.toByteArray();
	}

	/** An identity kit (IdentityKit.readOpcode): 1 body part, 2 its models. */
	static byte[] kit(int bodyPart, int model) {
		return new byte[] { 1, (byte) bodyPart, 2, 1, (byte) (model >> 8), (byte) model, 0 };
	}

	/**
	 * An NPC type (NpcType.decodeOpcode): 1 models, 2 name, 12 size, 13 stand and 14
	 * walk sequences, 30 and 31 the first two options.
	 */
	static byte[] npcType(Object[] type) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeByte(1);
		out.writeShort((Integer) type[1]);
		out.writeByte(2);
		out.write(((String) type[0]).getBytes(StandardCharsets.ISO_8859_1));
		out.writeByte(0);
		out.writeByte(12);
		out.writeByte(1);
		out.writeByte(13);
		out.writeShort(STAND);
		out.writeByte(14);
		out.writeShort(WALK);
		for (int option = 0; option < 2; option++) {
			out.writeByte(30 + option);
			out.write(((String) type[3 + option]).getBytes(StandardCharsets.ISO_8859_1));
			out.writeByte(0);
		}
		out.writeByte(0);
		return bytes.toByteArray();
	}

	/**
	 * A sequence (LocDefinition.readField): 1 the frame count, the lengths, the frames' file ids
	 * and then their group ids (0: FRAMES is group 0 of archive 0), 5 the priority.
	 */
	static byte[] sequence(int[][] sequence) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int[] frames = sequence[0];
		out.writeByte(1);
		out.writeShort(frames.length);
		for (int length : sequence[1]) {
			out.writeShort(length);
		}
		for (int frame : frames) {
			out.writeShort(frame);
		}
		for (int frame : frames) {
			out.writeShort(0);
		}
		out.writeByte(5);
		out.writeByte(sequence[2][0]);
		out.writeByte(0);
		return bytes.toByteArray();
	}
}
