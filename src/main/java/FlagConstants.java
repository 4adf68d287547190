/**
 * Holds a header size and three flag constants on distinct bits, and construction always throws an
 * Error.
 */
public abstract class FlagConstants {

	static final int HEADER_SIZE = 202;
	public static final int FLAG_READ = 0b1;
	public static final int FLAG_WRITE = 0b100;
	public static final int FLAG_EXEC = 0b10000000000;

	FlagConstants() throws Throwable {
		throw new Error();
	}
}
