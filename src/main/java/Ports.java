/**
 * Holds one shared static string, null until something assigns it.
 */
public class Ports {

	static String secondaryDefault;
}
