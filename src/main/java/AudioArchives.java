/**
 * The archives the audio reads from.
 */
public class AudioArchives {
	static BufferCache animationArchive;
	static BufferCache patchArchive;
	static BufferCache sampleArchive;
	static BufferCache effectArchive;

	AudioArchives() throws Throwable {
		throw new Error();
	}
}
