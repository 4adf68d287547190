/**
 * Archive 4, the sound effects.
 */
public class SharedBufferRef {

	static BufferCache sharedBuffer;
}
