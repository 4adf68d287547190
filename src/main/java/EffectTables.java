/**
 * The cooling map of the title flames: 256 rows of 128, how fast the flame fades at each cell.
 * It scrolls up with the flames (DynamicObject.updateWeatherEffect) and Loaders.load writes a
 * new rune into it.
 */
public class EffectTables {
	/**
	 * Declared without a size; nothing in this class allocates or fills it.
	 */
	static int[] indexTable;
}
