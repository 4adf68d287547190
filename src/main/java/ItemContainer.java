/*
 * Creates, fills, clears and removes item containers kept by id in the shared WorldAssets.cache.
 * setItem makes a container on first use and grows both slot arrays together, so ids and
 * quantities always match in length. clearContainer keeps that length, and removeContainer unlinks
 * the node.
 */
import java.util.Arrays;

/**
 * The item containers (inventories) the server sends, by container id, kept in
 * WorldAssets.cache (made anew when a reconnect resets the session). A slot holds an item id
 * (-1 for none) and its quantity; the arrays grow to the highest slot sent.
 */
public class ItemContainer extends BaseLink {

	int[] ids = { -1 };
	int[] quantities = { 0 };

	static void setItem(int containerId, int slot, int itemId, int quantity, int dummy) {
		ItemContainer container = (ItemContainer) WorldAssets.cache.get(containerId);
		if (container == null) {
			container = new ItemContainer();
			WorldAssets.cache.put(container, containerId);
		}
		if (slot >= container.ids.length) {
			int length = container.ids.length;
			container.ids = Arrays.copyOf(container.ids, slot + 1);
			container.quantities = Arrays.copyOf(container.quantities, slot + 1);
			// Slots between the old end and the new slot become empty. For example, length 1 and
			// slot 4 give ids [a, -1, -1, -1, new] and quantities [q, 0, 0, 0, new].
			Arrays.fill(container.ids, length, slot, -1);
		}
		container.ids[slot] = itemId;
		container.quantities[slot] = quantity;
	}

	// empties every slot (the full update that follows refills them)
	static void clearContainer(int containerId, int dummy) {
		ItemContainer container = (ItemContainer) WorldAssets.cache.get(containerId);
		if (container != null) {
			Arrays.fill(container.ids, -1);
			Arrays.fill(container.quantities, 0);
		}
	}

	static void removeContainer(int containerId, int dummy) {
		ItemContainer container = (ItemContainer) WorldAssets.cache.get(containerId);
		if (container != null) {
			container.unlink();
		}
	}
}
