/**
 * One static BufferCache field, null by default, and no methods.
 */
public class InterfaceData {
	static BufferCache interfaceArchive;
}
