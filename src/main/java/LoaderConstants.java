/**
 * Holds two size constants and a shared static MixerThread reference, and construction always
 * throws an Error.
 */
public final class LoaderConstants {

	static final int SIZE_LIMIT = 1;
	static final int DEFAULT_SIZE = 1;

	LoaderConstants() throws Throwable {
		throw new Error();
	}

	static MixerThread cache;
}
