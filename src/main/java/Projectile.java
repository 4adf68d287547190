/**
 * A projectile flying from a start tile towards a tile or an actor. targetIndex is an npc index
 * plus 1 when positive and minus a player index minus 1 when negative.
 */
public final class Projectile extends Renderable {

	// stored multiplied: read as plane * -920071843
	int plane;
	// stored multiplied: read as startCycle * -1325833019
	int startCycle;
	// stored multiplied: read as endCycle * 1437972701
	int endCycle;
	// stored multiplied: read as targetIndex * -1113292037
	int targetIndex;
	// stored multiplied: read as heightOffset * -1519671763
	int heightOffset;
	// stored multiplied: read as delay * 2100416437
	int delay;
	double originX;
	double originY;
	double originZ;

	Projectile(int graphicId, int plane, int startX, int startY, int startHeight, int startCycle, int endCycle,
			int slope, int startDistance, int targetIndex, int endHeight) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Aims the projectile at a new point to be reached by endCycle, starting from cycle.
	 */
	final void moveTo(int x, int y, int height, int cycle, int dummy) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Moves the projectile on by the given number of cycles.
	 */
	final void advance(int cycles, int dummy) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected final Renderable getModel(int dummy) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Puts a loc of the given id, rotation and type on a tile, or removes the one there when id
	 * is -1.
	 */
	static final void place(int plane, int layer, int x, int y, int id, int rotation, int type, byte dummy) {
		throw new UnsupportedOperationException();
	}
}
