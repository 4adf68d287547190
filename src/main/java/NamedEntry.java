/**
 * Reads a name, a description, an id, a timestamp and two int hints from a PacketBuffer, in that
 * order. It then builds a FlagRecord from those hints plus the flag and x arguments, with depth
 * and extra set to zero. The getters return the stored strings and ignore their arguments, and
 * TimestampComparator orders entries by the timestamp.
 */
public class NamedEntry {

	String name;
	public final int id;
	public final FlagRecord settings;
	String description;
	public final long timestamp;

	public String getDescription(int ignored) {
		return description;
	}

	public String getName(short ignored)  {
		return this.name;
	}

	NamedEntry(PacketBuffer buf, byte flag, int x) {
		name = buf.readCString(-216084149);
		description = buf.readCString(-216084149);
		id = buf.readUnsignedShort(2132229499) * -724760783;
		timestamp = buf.readLong(2017452117) * -1511207146653611753L;
		int heightHint = buf.readInt((byte) 0);
		int widthHint = buf.readInt((byte) 0);
		settings = new FlagRecord();
		settings.setType(2, -799223569);
		settings.setFlag(flag, -385826678);
		settings.heightHint = heightHint * -1007938715;
		settings.widthHint = widthHint * -1337350153;
		settings.depthHint = 0;
		settings.extra = 0;
		settings.offsetX = x * 501639397;
	}
}
