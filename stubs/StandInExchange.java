import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server's stand-in: each player's exchange offers, 8 slots kept by name, and the
 * offers panel (interface group PANEL, a side tab) whose scripts show them and the offer list.
 * A slot is sent with 225: the slot, then the offer as ExchangeOffer reads it (its flags byte:
 * the state STANDING and bit 3 when it sells; the item u16; the price of one, the quantity, the
 * quantity traded and the coins, ints), or a 0 and 18 bytes for an empty one; all after login.
 * "::offer slot buy|sell item quantity price" places an offer, "::cancel slot" takes it back;
 * "::offers item [buy|sell]" sends the list (121) of every player's offers that sell (or buy)
 * the item: 1 (a list follows), the server's time (long), the item (u16), 1 when they sell, the
 * count (u16) and each offer: the player's name, a note ("slot N"), the slot (u16), the time it
 * was placed (long), its price and quantity left (ints). The panel's buttons sort it.
 */
class StandInExchange {

	static final int PANEL = 11;
	static final int SLOTS = 8;
	static final int OFFER = 225;
	static final int LIST = 121;
	/** The state of an offer that stands (ExchangeOffer's type), as the client's list entries have. */
	static final int STANDING = 2;
	static final int SELLS = 8;
	static final int LIST_LINES = 6;
	static final String[] ORDERS = { "Time", "Price", "Name", "Qty" };

	/** One offer: whether it sells, the item, the price of one, the quantity, what was traded. */
	static final class Offer {
		final boolean sells;
		final int item;
		final int price;
		final int quantity;
		int traded;
		int coins;
		final long placed = System.currentTimeMillis();

		Offer(boolean sells, int item, int price, int quantity) {
			this.sells = sells;
			this.item = item;
			this.price = price;
			this.quantity = quantity;
		}
	}

	static final Map<String, Offer[]> OFFERS = new java.util.concurrent.ConcurrentHashMap<>();

	static Offer[] offers(String name) {
		return OFFERS.computeIfAbsent(name.trim().toLowerCase(), key -> new Offer[SLOTS]);
	}

	/** The panel: a line per slot, the offer list's order buttons and its lines. */
	static byte[][] panel() throws IOException {
		int font = StandInInterface.font("p11_full");
		List<StandInInterface.Component> components = new ArrayList<>();
		components.add(StandInInterface.rectangle(0, 0, 236, 296, StandInInterface.PANEL).parent(StandInInterface.NONE));
		components.add(StandInInterface.text(8, 4, 220, 18, StandInInterface.font("b12_full"), "Exchange offers", StandInArt.GOLD)
				.parent(StandInInterface.NONE));
		for (int slot = 0; slot < SLOTS; slot++) {
			int line = StandInInterface.id(PANEL, components.size());
			components.add(StandInInterface.text(8, 24 + slot * 16, 220, 16, font, "", StandInArt.WHITE).parent(StandInInterface.NONE)
					.extended().on(StandInScripts.TICK, StandInScripts.OFFER_TEXT, slot, line));
		}
		components.add(StandInInterface.text(8, 156, 220, 16, font, "Offers listed (::offers item), sorted by:", StandInArt.GOLD)
				.parent(StandInInterface.NONE));
		for (int order = 0; order < ORDERS.length; order++) {
			components.add(StandInInterface.text(8 + order * 56, 174, 52, 16, font, ORDERS[order], StandInArt.WHITE).centred()
					.parent(StandInInterface.NONE).extended().on(StandInScripts.CLICK, StandInScripts.SORT_OFFERS, order));
		}
		for (int line = 0; line < LIST_LINES; line++) {
			int id = StandInInterface.id(PANEL, components.size());
			components.add(StandInInterface.text(8, 194 + line * 16, 220, 16, font, "", StandInArt.WHITE).parent(StandInInterface.NONE)
					.extended().on(StandInScripts.TICK, StandInScripts.OFFER_LIST_TEXT, line, id));
		}
		return StandInInterface.files(components);
	}

	static void register() {
		StandInCommands.register("offer", "offer slot buy|sell item quantity price: places an exchange offer",
				(session, args) -> {
					int slot = Integer.parseInt(args[0]);
					if (!args[1].equals("buy") && !args[1].equals("sell")) {
						throw new IllegalArgumentException(args[1]);
					}
					Offer offer = new Offer(args[1].equals("sell"), Integer.parseInt(args[2]), Integer.parseInt(args[4]),
							Integer.parseInt(args[3]));
					offers(session.username)[slot] = offer;
					sendSlot(session, slot);
				});
		StandInCommands.register("cancel", "cancel slot: takes an exchange offer back", (session, args) -> {
			int slot = Integer.parseInt(args[0]);
			offers(session.username)[slot] = null;
			sendSlot(session, slot);
		});
		StandInCommands.register("offers", "offers item [buy|sell]: lists every player's offers on an item",
				(session, args) -> sendList(session, Integer.parseInt(args[0]), args.length < 2 || args[1].equals("sell")));
	}

	static void afterLogin(StandInGame session) throws IOException {
		for (int slot = 0; slot < SLOTS; slot++) {
			sendSlot(session, slot);
		}
	}

	static void sendSlot(StandInGame session, int slot) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		Offer offer = offers(session.username)[slot];
		out.writeByte(slot);
		if (offer == null) {
			out.write(new byte[19]);
		} else {
			out.writeByte(STANDING | (offer.sells ? SELLS : 0));
			out.writeShort(offer.item);
			out.writeInt(offer.price);
			out.writeInt(offer.quantity);
			out.writeInt(offer.traded);
			out.writeInt(offer.coins);
		}
		session.send(OFFER, bytes.toByteArray());
	}

	static void sendList(StandInGame session, int item, boolean sells) throws IOException {
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(entries);
		int count = 0;
		for (Map.Entry<String, Offer[]> player : OFFERS.entrySet()) {
			for (int slot = 0; slot < SLOTS; slot++) {
				Offer offer = player.getValue()[slot];
				if (offer != null && offer.item == item && offer.sells == sells) {
					StandInInterface.string(out, player.getKey());
					StandInInterface.string(out, "slot " + slot);
					out.writeShort(slot);
					out.writeLong(offer.placed);
					out.writeInt(offer.price);
					out.writeInt(offer.quantity - offer.traded);
					++count;
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream list = new DataOutputStream(bytes);
		list.writeByte(1);
		list.writeLong(System.currentTimeMillis());
		list.writeShort(item);
		list.writeByte(sells ? 1 : 0);
		list.writeShort(count);
		list.write(entries.toByteArray());
		session.send(LIST, bytes.toByteArray());
	}
}
