/**
 * The round minimap as rows: row r of the 151-row map area starts rowStarts[r] pixels in from
 * its left edge and is rowWidths[r] wide. Built from the map back image's transparent part.
 */
public class MinimapShape {
	/**
	 * Pixel x of row r is inside the map when rowStarts[r] <= x < rowStarts[r] + rowWidths[r].
	 */
	static int[] rowStarts;
	static int[] rowWidths;
}
