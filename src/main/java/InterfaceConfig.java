/**
 * Holds one static BufferCache, which this class never assigns.
 */
public class InterfaceConfig {
	static BufferCache archive;
}
