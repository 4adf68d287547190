/**
 * The item containers (inventories) the server sends, by container id.
 */
public class ItemContainer {

	static void setItem(int containerId, int slot, int itemId, int quantity, int dummy) {
		throw new UnsupportedOperationException();
	}

	static void clearContainer(int containerId, int dummy) {
		throw new UnsupportedOperationException();
	}

	static void removeContainer(int containerId, int dummy) {
		throw new UnsupportedOperationException();
	}
}
