/**
 * Seeds the title flame with a rune. EffectTables.indexTable, read as rows of 128 cells, gets
 * random cooling values from 4 to 15. It is then zeroed under the rune's non-zero pixels, centred
 * across and placed at a random row; cells that fall outside the grid are skipped.
 */
public class Loaders {

	// starts a flame rune from the given sprite on the title screen
	static void load(CacheEntry rune, int unused) {
		int[] cooling = EffectTables.indexTable;
		// Everywhere else the flame cools by a random amount; under the rune's pixels it keeps
		// burning, so the rune's shape rises with the flames.
		for (int i = 0; i < cooling.length; i++) {
			cooling[i] = 4 + (int) (Math.random() * 12.0D);
		}
		int rows = cooling.length / 128;
		int left = (128 - rune.width) / 2;
		int top = (int) (Math.random() * Math.max(1, rows - rune.height));
		for (int y = 0; y < rune.height && top + y < rows; y++) {
			for (int x = 0; x < rune.width; x++) {
				if (left + x >= 0 && left + x < 128 && rune.pixels[x + y * rune.width] != 0) {
					cooling[left + x + (top + y) * 128] = 0;
				}
			}
		}
	}
}
