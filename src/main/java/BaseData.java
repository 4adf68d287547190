/**
 * The shared base that the files of a DefinitionArchive group name by id in their first two
 * bytes: a skeleton, the list of transforms its frames apply. Each has a type (Frame.ORIGIN,
 * TRANSLATE, ROTATE, SCALE, ALPHA) and the labels it acts on (the vertex labels of a model, or for
 * ALPHA its face labels). The file (the stand-in
 * writes the same layout): u8 transform count, then per transform u8 type, u8 label count and a u8 per
 * label.
 */
public class BaseData extends BaseLink {

	// stored multiplied: read as id * 1675573999
	int id;
	int[] types;
	int[][] labels;

	BaseData(int id, byte[] data) {
		// id is stored multiplied, so it is encoded here.
		this.id = id * 1832727567;
		PacketBuffer buffer = new PacketBuffer(data);
		// The bytes 1, 2, 2, 5, 7 give one transform of type 2 that acts on labels 5 and 7.
		int count = buffer.readUnsignedByte(-681721698);
		types = new int[count];
		labels = new int[count][];
		for (int i = 0; i < count; i++) {
			types[i] = buffer.readUnsignedByte(-681721698);
			// Each label array is sized from its count byte; a count of 0 gives an empty array.
			labels[i] = new int[buffer.readUnsignedByte(-681721698)];
			for (int label = 0; label < labels[i].length; label++) {
				labels[i][label] = buffer.readUnsignedByte(-681721698);
			}
		}
	}
}
