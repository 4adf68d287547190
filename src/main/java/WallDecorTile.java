/**
 * A wall decoration in a scene tile: up to two models, its tag (id, type, position) and config.
 */
public final class WallDecorTile {

	Renderable primary;
	Renderable secondary;
	int tag;

	static void setMode(int mode, int guard) {
		throw new UnsupportedOperationException();
	}
}
