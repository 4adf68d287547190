/**
 * One decoded file of a DefinitionArchive group, built on a shared BaseData: an animation frame,
 * the transforms of its skeleton it applies and their values. The file (the stand-in writes
 * the same layout): u16 skeleton id, u8 count, then per transform
 * u8 skeleton index and s16 x, y and z (an offset, angles of 2048 a turn, scales of 128 to one,
 * or for ALPHA the change of alpha in x).
 */
public class EntryData {

	/** Whether the frame changes transparency (applies an ALPHA transform). */
	boolean present;
	/**
	 * The skeleton whose types and labels the transform indices below refer to.
	 */
	BaseData base;
	/**
	 * transforms, dx, dy and dz are parallel: entry i is a skeleton index and its three values.
	 */
	int[] transforms;
	int[] dx;
	int[] dy;
	int[] dz;

	EntryData(byte[] data, BaseData base) {
		this.base = base;
		PacketBuffer buffer = new PacketBuffer(data);
		// Skips the skeleton id; the skeleton used is always the base passed in.
		buffer.readUnsignedShort(2132229499);
		int count = buffer.readUnsignedByte(-681721698);
		transforms = new int[count];
		dx = new int[count];
		dy = new int[count];
		dz = new int[count];
		for (int i = 0; i < count; i++) {
			transforms[i] = buffer.readUnsignedByte(-681721698);
			dx[i] = buffer.readShort((byte) 0);
			dy[i] = buffer.readShort((byte) 0);
			dz[i] = buffer.readShort((byte) 0);
			// Each index must be below base.types.length or the lookup throws; one ALPHA transform
			// is enough to set present.
			present |= base.types[transforms[i]] == Frame.ALPHA;
		}
	}
}
