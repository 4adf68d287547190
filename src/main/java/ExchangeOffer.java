/**
 * One slot of the exchange offers (opcode 225) is a FlagRecord; this name is what Mob constructs.
 * Its flags' type (FlagRecord.getType) is the offer's state and its flag whether it sells; then
 * the item (offsetX), the price of one (heightHint), the quantity offered (widthHint), the
 * quantity traded so far (depthHint) and the coins they came to (extra). An empty slot is all 0.
 */
public class ExchangeOffer extends FlagRecord {

	/**
	 * Sets nothing itself; whatever FlagRecord's no-argument constructor does is all it gets.
	 */
	ExchangeOffer() {
	}

	/**
	 * All reading of the slot from buffer is done by FlagRecord's constructor; flag is passed on.
	 */
	ExchangeOffer(PacketBuffer buffer, boolean flag) {
		super(buffer, flag);
	}
}
