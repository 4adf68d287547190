// The offer list of opcode 121 is an EntryList; this name is what Mob constructs.
public class OfferStatus extends EntryList {

	/**
	 * Reads the list through EntryList's constructor and adds no state of its own.
	 */
	OfferStatus(PacketBuffer buffer, boolean flag) {
		super(buffer, flag);
	}
}
