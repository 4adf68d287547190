/**
 * The archives the audio reads from: the instruments (archive 15), their samples (14) and the
 * sound effects (4); and archive 0.
 */
public class AudioArchives {
	static BufferCache animationArchive;
	static BufferCache patchArchive;
	static BufferCache sampleArchive;
	static BufferCache effectArchive;

	/**
	 * The constructor throws, so only the static archive fields are used.
	 */
	AudioArchives() throws Throwable {
		throw new Error();
	}
}
