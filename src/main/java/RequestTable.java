/**
 * Holds only the size passed to its constructor.
 */
public class RequestTable {

	int size;

	RequestTable(int size) {
		this.size = size;
	}
}
