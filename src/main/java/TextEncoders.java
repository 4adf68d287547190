/**
 * Holds one static BufferCache reference, null until first assigned.
 */
public class TextEncoders {
	static BufferCache stringEncoder;
}
