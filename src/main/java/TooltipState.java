/**
 * The loading message drawn over the game view (client.tooltipVisible) while the scene's map
 * files are still arriving.
 */
public class TooltipState {
	/**
	 * Rebuilt on every refresh call, so it always holds the latest message.
	 */
	static String current;

	/**
	 * Counts the scene's map files (terrain and locs) still missing, asking the archive for each
	 * again when request is set, and puts the message with how far they have come in current; it
	 * is drawn straight onto the canvas when direct. Returns the count: 0 once all are there.
	 */
	static int refresh(boolean request, boolean direct, int dummy) {
		int total = 0;
		int missing = 0;
		// Each region slot can add a terrain file, a loc file, both or neither to the total; the
		// other arrays are indexed by the same region.
		for (int region = 0; region < RegionData.terrain.length; region++) {
			// -1 marks a region with no terrain file, so it adds nothing to total or missing.
			if (EntityUpdater.pathX[region] != -1) {
				++total;
				// Only files still absent are asked for again, so a loaded file is never fetched
				// twice.
				if (request && RegionData.terrain[region] == null) {
					RegionData.terrain[region] = RegionState.mapArchive.getFile(EntityUpdater.pathX[region], 0, 0);
				}
				if (RegionData.terrain[region] == null) {
					++missing;
				}
			}
			if (GroundTile.landscapeIds[region] != -1) {
				++total;
				if (request && GameUtils2.landscapeData[region] == null) {
					GameUtils2.landscapeData[region] = RegionState.mapArchive.getFileData(GroundTile.landscapeIds[region], 0,
							TileInterpolator.pixelTable[region], (byte) 0);
				}
				if (GameUtils2.landscapeData[region] == null) {
					++missing;
				}
			}
		}
		// No files at all counts as 100%; otherwise integer division truncates, e.g. 6 total with
		// 2 missing gives 4 * 100 / 6 = 66.
		int percent = total == 0 ? 100 : (total - missing) * 100 / total;
		current = Strings.loading + TextUtil.separator + TextUtil.lineBreak + percent + "%" + TextUtil.closing;
		if (direct) {
			ClientUtils.drawTooltip(current, true, 0);
		}
		// Callers can repeat the call until it returns 0.
		return missing;
	}
}
