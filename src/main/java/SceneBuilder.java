/**
 * Builds the scene from the decoded map: resets the tile data before a region is loaded and
 * turns it into ground tiles afterwards.
 */
public class SceneBuilder {

	/** The environment the client runs in (from applet parameter 4). */
	static BuildStage environment;
	/** When set, the client sends opcode 177 after a region is built. */
	static Object integrityToken;

	/**
	 * Frees the models built for locs (they are made again for the new region). Called before the
	 * terrain is decoded and again before the scene is built, between the long steps of the build.
	 */
	static void resetRegion(byte guard) {
		ObjectType.sceneCache.clear();
		ObjectType.frameCache.clear();
	}

	/**
	 * Adds the ground of every tile to scene and sets the collision flags of the planes. A tile
	 * whose settings have bit 1 is blocked: the floor flag goes on its plane's collision map, or
	 * the plane below when plane 1 marks the tile as a bridge (bit 2). The decoded underlay and
	 * overlay ids, the filler marks, shadows and occlusion are consumed and cleared for the next
	 * region; heights and settings stay, the game reads them while the region is shown.
	 */
	static void buildScene(Scene scene, CollisionMap[] collisionMaps, int guard) {
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					if ((CollisionMaps.tileSettings[plane][x][y] & 1) == 1) {
						int collisionPlane = plane;
						// The bridge mark is read from plane 1 whatever plane is being checked:
						// with it set, a blocked tile on plane 2 flags plane 1's map, and one on
						// plane 0 drops to -1.
						if ((CollisionMaps.tileSettings[1][x][y] & 2) == 2) {
							collisionPlane--;
						}
						// Plane 0 under a bridge has no plane below it, so its flag is dropped.
						if (collisionPlane >= 0) {
							collisionMaps[collisionPlane].setBridgeFlag(x, y, 0);
						}
					}
					int underlay = CollisionMaps.underlayIds[plane][x][y] & 0xff;
					int overlay = CollisionMaps.overlayIds[plane][x][y] & 0xff;
					if (underlay != 0 || overlay != 0) {
						// Corner heights reach x + 1 and y + 1, so the 105-wide height arrays
						// cover the far edge at x or y 103.
						int[][] heights = SceneData.tileValues[plane];
						// Ids are stored one above the definition's file id; 0 means none.
						int underlayRgb = underlay == 0 ? -1 : SceneTileRenderer.get(underlay - 1, 0).variantId * 776083037;
						int overlayRgb = -1;
						if (overlay != 0) {
							ComponentDefinition definition = ComponentDefinition.get(overlay - 1, 0);
							// An overlay that is not visible keeps -1, so the minimap falls back
							// to the underlay colour.
							if (definition.visible) {
								overlayRgb = definition.colourSeed * 637661171;
							}
						}
						scene.setGround(plane, x, y, underlay, overlay, CollisionMaps.overlayShapes[plane][x][y],
								ByteStore.overlayRotations[plane][x][y], heights[x][y], heights[x + 1][y], heights[x + 1][y + 1],
								heights[x][y + 1], underlayRgb, overlayRgb);
					}
				}
			}
		}
		// Clearing starts only after the ground of every plane has been set.
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					CollisionMaps.underlayIds[plane][x][y] = 0;
					CollisionMaps.overlayIds[plane][x][y] = 0;
					CollisionMaps.overlayShapes[plane][x][y] = 0;
					ByteStore.overlayRotations[plane][x][y] = 0;
					TileData.flags[plane][x][y] = 0;
				}
			}
			// Shadows and occlusion are 105 wide, one more than the tiles, so they are cleared
			// over 105.
			for (int x = 0; x < 105; x++) {
				for (int y = 0; y < 105; y++) {
					ShadowMap.intensity[plane][x][y] = 0;
					Occlusion.flags[plane][x][y] = 0;
				}
			}
		}
	}
}
