/**
 * One flag per interface group: set once the group's components are decoded.
 */
public class GroupFlags {

	static boolean[] loaded;
}
