/**
 * An entry of a fixed table (game types, chat icons) found by its id.
 */
public interface IdEntry {

	/**
	 * Ids should be unique within one table, or a lookup cannot tell entries apart.
	 */
	int getId(int dummy);
}
