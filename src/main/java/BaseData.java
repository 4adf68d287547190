/**
 * The shared base that the files of a DefinitionArchive group name by id in their first two
 * bytes.
 */
public class BaseData extends BaseLink {

	// stored multiplied: read as id * 1675573999
	int id;

	BaseData(int id, byte[] data) {
		throw new UnsupportedOperationException();
	}
}
