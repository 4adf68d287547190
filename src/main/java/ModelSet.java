/**
 * A player's looks: the body and equipment model per slot and the body colours. The local
 * player's copy in the character designer is changed part by part and sent to the server.
 */
public class ModelSet {

	/**
	 * Takes new looks: models per slot (item id + 512, or kit id + 256), colours, gender, and an
	 * npc id to look like (-1 for none).
	 */
	final void set(int[] models, int[] colors, boolean female, int npcId, short guard) {
		this.models = models;
		this.colors = colors;
		this.female = female;
		this.npcId = npcId;
	}

	int[] models;
	int[] colors;
	boolean female;
	int npcId = -1;

	/**
	 * The lit model of these looks, with the two sequences (primary, secondary) applied at their
	 * frames, or null while its parts are not loaded.
	 */
	final Frame buildModel(LocDefinition primary, int primaryFrame, LocDefinition secondary, int secondaryFrame, short guard) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The id an interface model of type 3 (the player's head) is drawn with: it names these looks.
	 */
	final int getHeadModelId(byte guard) {
		throw new UnsupportedOperationException();
	}

	final void stepPart(int part, boolean forward, int guard) {
		throw new UnsupportedOperationException();
	}

	final void stepColor(int index, boolean forward, int guard) {
		throw new UnsupportedOperationException();
	}

	final void setVariant(boolean female, byte guard) {
		throw new UnsupportedOperationException();
	}

	final void writeTo(PacketBuffer buffer, byte guard) {
		throw new UnsupportedOperationException();
	}
}
