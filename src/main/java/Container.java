/**
 * Reads the bytes of a stored file, kept either as a plain array or in a ByteStore.
 */
public class Container {

	/**
	 * Null gives null. A byte array is returned as is, or cloned when copy is set. A ByteStore is
	 * read with read(0), and copy is ignored for it. Any other type throws
	 * IllegalArgumentException.
	 */
	static byte[] unwrap(Object data, boolean copy, byte dummy) {
		if (data == null) {
			return null;
		} else if (data instanceof byte[]) {
			byte[] bytes = (byte[]) data;
			return copy ? bytes.clone() : bytes;
		} else if (data instanceof ByteStore) {
			return ((ByteStore) data).read(0);
		} else {
			throw new IllegalArgumentException();
		}
	}
}
