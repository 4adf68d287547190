public class LocChanges {

	/**
	 * Queues a change of the loc in layer of a tile: id (-1 removes it), type and rotation, from
	 * startCycle to endCycle (-1 for good). The original loc is kept so it can be put back.
	 */
	static void queueLocChange(int plane, int x, int y, int layer, int id, int type, int rotation, int startCycle, int endCycle, int guard) {
		throw new UnsupportedOperationException();
	}
}
