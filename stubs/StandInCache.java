/*
 * Builds the whole cache in the constructor, in two steps. First the content classes and the add
 * methods append groups in a fixed order, since a group's id is its position in its archive's
 * list. Only after that is each group packed, wrapped in a container and given its CRC. The
 * revision is the CRC of the reference table written with revision 0, and the table is then
 * written again carrying that revision. Groups added after construction never get containers.
 * container(archive, group) returns null for an archive with no map and for a group the map lacks,
 * and describe reports these as "unknown".
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the update server's cache, generated in memory at start (StandInArt draws the
 * content). Archives 0-15 each have a reference table (archive 255, group = archive id): format 6,
 * a revision int, the name flag set, group ids from 0 up, then per group its name hash, version,
 * CRC and file count, then file ids and file name hashes. A group's CRC and version are both the
 * CRC32 of its whole container. The master table (archive 255, group 255) holds (CRC of the
 * reference table's container, revision) for each archive. A container is [type][length int]
 * [data] with type 0 (raw) or [2][gzip length int][unpacked length int][gzip member] (type 2); a
 * group of several files ends with the file sizes (one chunk, delta coded) and the chunk count.
 * It holds what the client's loading steps ask for, and no more.
 */
class StandInCache {

	static final int ARCHIVES = 16;

	/** containers by archive and group; archive 255 holds the reference tables and the master */
	final Map<Integer, byte[]>[] containers;
	final Map<Integer, String>[] names;
	final List<List<Group>> archives = new ArrayList<>();

	static final class Group {
		final String name;
		final String[] fileNames;
		final byte[][] files;

		Group(String name, String[] fileNames, byte[][] files) {
			this.name = name;
			this.fileNames = fileNames;
			this.files = files;
		}
	}

	@SuppressWarnings("unchecked")
	StandInCache() {
		containers = new Map[256];
		names = new Map[256];
		for (int archive = 0; archive < ARCHIVES; archive++) {
			archives.add(new ArrayList<>());
		}
		StandInArt.fill(this);
		addConfigs();
		StandInModels.fill(this);
		StandInDesign.fill(this);
		addMaps();
		addInterfaces();
		StandInAudio.fill(this);
		StandInItems.addTo(this);
		StandInLocs.fill(this);
		containers[255] = new HashMap<>();
		names[255] = new HashMap<>();
		ByteArrayOutputStream master = new ByteArrayOutputStream();
		DataOutputStream masterOut = new DataOutputStream(master);
		try {
			for (int archive = 0; archive < ARCHIVES; archive++) {
				containers[archive] = new HashMap<>();
				names[archive] = new HashMap<>();
				List<Group> groups = archives.get(archive);
				int[] crcs = new int[groups.size()];
				for (int id = 0; id < groups.size(); id++) {
					byte[] container = container(pack(groups.get(id).files));
					containers[archive].put(id, container);
					names[archive].put(id, groups.get(id).name);
					crcs[id] = crc(container);
				}
				// the revision changes whenever a group does
				int revision = crc(referenceTable(groups, crcs, 0));
				byte[] table = container(referenceTable(groups, crcs, revision));
				containers[255].put(archive, table);
				names[255].put(archive, "reference table of archive " + archive);
				masterOut.writeInt(crc(table));
				masterOut.writeInt(revision);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		containers[255].put(255, raw(master.toByteArray()));
		names[255].put(255, "master table");
	}

	/**
	 * Archive 5, the maps: for each region around the login start (StandInLoginArea) a terrain
	 * group "m<x>_<y>" and a locations group "l<x>_<y>", one file each, not XTEA-ciphered (the
	 * region packet sends all-zero keys).
	 */
	void addMaps() {
		for (int region : StandInLoginArea.regions()) {
			String suffix = (region >> 8) + "_" + (region & 0xff);
			add(5, "m" + suffix, StandInLoginArea.terrain());
			add(5, "l" + suffix, StandInLoginArea.locations(region));
		}
	}

	/**
	 * Archive 2, config group 1 (underlays, SceneTileRenderer.get): file 0 is the underlay of the
	 * flat terrain (StandInLoginArea.terrain stores id 1, one above the file id): opcode 1 with
	 * its colour as an int (a plain green), then 0 to end it.
	 */
	void addConfigs() {
		int green = 0x4a7a32;
		byte[] underlay = {1, (byte) (green >>> 24), (byte) (green >> 16), (byte) (green >> 8), (byte) green, 0};
		archives.get(2).set(1, new Group("", new String[] {""}, new byte[][] {underlay}));
	}

	/** Archive 3's interfaces, archive 12's scripts and the varp definitions (StandInInterface). */
	void addInterfaces() {
		StandInInterface.addTo(this);
	}

	/** Adds a group of one file named "" under the next group id of an archive. */
	void add(int archive, String name, byte[] file) {
		add(archive, name, new String[] {""}, new byte[][] {file});
	}

	/** Adds a group under the next group id of an archive: ids run from 0 without gaps. */
	void add(int archive, String name, String[] fileNames, byte[][] files) {
		archives.get(archive).add(new Group(name, fileNames, files));
	}

	byte[] container(int archive, int group) {
		if (archive < 0 || archive > 255 || containers[archive] == null) {
			return null;
		}
		return containers[archive].get(group);
	}

	String describe(int archive, int group) {
		String name = names[archive] == null ? null : names[archive].get(group);
		return name == null ? "unknown" : name.isEmpty() ? "unnamed" : name;
	}

	String summary() {
		StringBuilder text = new StringBuilder();
		int bytes = 0;
		for (int archive = 0; archive < ARCHIVES; archive++) {
			text.append(archive == 0 ? "" : ", ").append(archive).append(": ").append(archives.get(archive).size());
			for (byte[] container : containers[archive].values()) {
				bytes += container.length;
			}
		}
		return "groups per archive " + text + "; " + bytes + " bytes";
	}

	static byte[] referenceTable(List<Group> groups, int[] crcs, int revision) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(6);
		out.writeInt(revision);
		out.writeByte(1);
		out.writeShort(groups.size());
		for (int id = 0; id < groups.size(); id++) {
			out.writeShort(id == 0 ? 0 : 1);
		}
		for (Group group : groups) {
			out.writeInt(group.name.toLowerCase().hashCode());
		}
		for (int id = 0; id < groups.size(); id++) {
			out.writeInt(crcs[id]);
		}
		for (int id = 0; id < groups.size(); id++) {
			out.writeInt(crcs[id]);
		}
		for (Group group : groups) {
			out.writeShort(group.files.length);
		}
		for (Group group : groups) {
			for (int file = 0; file < group.files.length; file++) {
				out.writeShort(file == 0 ? 0 : 1);
			}
		}
		for (Group group : groups) {
			for (String fileName : group.fileNames) {
				out.writeInt(fileName.toLowerCase().hashCode());
			}
		}
		return bytes.toByteArray();
	}

	/** One file is the whole payload; several are joined and followed by one chunk of sizes. */
	static byte[] pack(byte[][] files) throws IOException {
		if (files.length == 1) {
			return files[0];
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		if (files.length == 0) {
			return bytes.toByteArray();
		}
		for (byte[] file : files) {
			out.write(file);
		}
		int previous = 0;
		for (byte[] file : files) {
			out.writeInt(file.length - previous);
			previous = file.length;
		}
		out.writeByte(1);
		return bytes.toByteArray();
	}

	/**
	 * Gzip where it is smaller, raw otherwise. An empty payload is gzipped too: the client
	 * completes a response only when it reads body bytes, so every response must carry some.
	 */
	static byte[] container(byte[] payload) throws IOException {
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
			gzip.write(payload);
		}
		byte[] gzipped = packed.toByteArray();
		if (payload.length > 0 && gzipped.length + 4 >= payload.length) {
			return raw(payload);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(2);
		out.writeInt(gzipped.length);
		out.writeInt(payload.length);
		out.write(gzipped);
		return bytes.toByteArray();
	}

	static byte[] raw(byte[] payload) {
		byte[] container = new byte[5 + payload.length];
		container[1] = (byte) (payload.length >> 24);
		container[2] = (byte) (payload.length >> 16);
		container[3] = (byte) (payload.length >> 8);
		container[4] = (byte) payload.length;
		System.arraycopy(payload, 0, container, 5, payload.length);
		return container;
	}

	static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length);
		return (int) crc.getValue();
	}
}
