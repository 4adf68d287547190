/**
 * Packs a 3-bit type in bits 0–2 and a flag in bit 3 into one byte; the setters keep the other
 * bits. The stream constructor reads the byte, an unsigned short and four ints from a PacketBuffer
 * in that order, storing each multiplied by a constant.
 */
public class FlagRecord {

	byte flags;
	public int offsetX;
	public int widthHint;
	public int heightHint;
	public int depthHint;
	public int extra;
	static final int SIZE_LIMIT = 256;

	public FlagRecord() {
	}

	void setType(int type, int unused) {
		// -8 clears bits 0–2; for example, flags 0x0D with type 2 gives 0x08, then 0x0A.
		this.flags = (byte) (this.flags & -8);
		this.flags = (byte) (this.flags | type & 7);
	}

	public int getFlag(int unused) {
		return (this.flags & 8) == 8 ? 1 : 0;
	}

	void setFlag(int value, int unused) {
		// -9 clears bit 3 only; any value other than 1 leaves the flag cleared.
		this.flags = (byte) (this.flags & -9);
		if (value == 1) {
			this.flags = (byte) (this.flags | 8);
		}

	}

	public int getType(int unused) {
		return this.flags & 7;
	}

	public FlagRecord(PacketBuffer buffer, boolean readExtra) {
		this.flags = buffer.readByte(-197468733);
		this.offsetX = 501639397 * buffer.readUnsignedShort(2132229499);
		this.heightHint = -1007938715 * buffer.readInt((byte) 0);
		this.widthHint = -1337350153 * buffer.readInt((byte) 0);
		this.depthHint = -1116861833 * buffer.readInt((byte) 0);
		this.extra = 1795078659 * buffer.readInt((byte) 0);
		if (readExtra) {
			Clock.readExtraData(buffer, -581159060);
		}

	}
}
