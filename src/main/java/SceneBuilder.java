/**
 * Builds the scene from the decoded map: resets the tile data before a region is loaded and
 * turns it into ground tiles afterwards.
 */
public class SceneBuilder {

	/** The environment the client runs in (from applet parameter 4). */
	static BuildStage environment;
	/** When set, the client sends opcode 177 after a region is built. */
	static Object integrityToken;

	/** Clears the tile data (settings, heights, overlays, underlays, shadows) for a new region. */
	static void resetRegion(byte guard) {
		throw new UnsupportedOperationException();
	}

	/** Adds the ground of every tile to scene and sets the collision flags of the planes. */
	static void buildScene(Scene scene, CollisionMap[] collisionMaps, int guard) {
		throw new UnsupportedOperationException();
	}
}
