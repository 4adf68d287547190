// One slot of the exchange offers (opcode 225).
public class ExchangeOffer {

	ExchangeOffer() {
	}

	ExchangeOffer(PacketBuffer buffer, boolean flag) {
		throw new UnsupportedOperationException();
	}
}
