/**
 * An interactive object (loc types 9 to 11) in a scene tile: its model and tag.
 */
public final class FloorDecorTile {

	Renderable renderable;
	int tag;
	/** The archive the definitions read by ObjDefinition and DefinitionArchive come from. */
	static Archive dataStore;

	// letters and digits, which typed text may always hold (Utils.isAllowedChar)
	static boolean isValidChar(char c, byte guard) {
		// Goes by Character.isLetterOrDigit, so non-ASCII letters and digits, such as accented
		// ones, also pass; guard is ignored.
		return Character.isLetterOrDigit(c);
	}
}
