/**
 * One decoded file of a DefinitionArchive group, built on a shared BaseData.
 */
public class EntryData {

	boolean present;

	EntryData(byte[] data, BaseData base) {
		throw new UnsupportedOperationException();
	}
}
