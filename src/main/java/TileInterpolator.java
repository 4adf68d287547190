/**
 * Interpolates a height between the four smoothed grid corners around a tile position.
 */
public final class TileInterpolator {
	int sampleX;
	int sampleY;
	int gridStride;
	int rowOffset;
	int widthCells;
	int cellCount;
	int levelIndex;
	int fillValue;
	int xOffset;
	static final int MAX_INDEX = 1001;
	int paddingSize;
	int noiseSeed;
	int amplitude;
	int baseHeight;
	int rangeLimit;
	int zoomFactor;
	int upperBound;
	int octaveCount;
	public static final int FLAG_MASK = 63;
	static final int BLOCK_SIZE = 70;
	int tempValue;
	static int[][] pixelTable;
	
	TileInterpolator() {
	}
	
	static final int interpolateHeight(int tileX, int tileY, int cellSize, byte unused) {
		int cellX = tileX / cellSize;
		// The mask needs cellSize to be a power of two; tileX 70 with cellSize 32 gives cell 2 and
		// fraction 6.
		int fracX = tileX & cellSize - 1;
		int cellY = tileY / cellSize;
		int fracY = tileY & cellSize - 1;
		int height00 = TerrainSmoother.smoothHeight(cellX, cellY, 1663549200);
		int height10 = TerrainSmoother.smoothHeight(cellX + 1, cellY, 1663549200);
		int height01 = TerrainSmoother.smoothHeight(cellX, 1 + cellY, 1663549200);
		int height11 = TerrainSmoother.smoothHeight(1 + cellX, 1 + cellY, 1663549200);
		// Blends along x on both rows, then blends those two results along y by fracY.
		return TitleScreen.blendAlpha(TitleScreen.blendAlpha(height00, height10, fracX, cellSize, 2145759911),
				TitleScreen.blendAlpha(height01, height11, fracX, cellSize, 2141449297), fracY, cellSize, 2099590794);
	}
}
