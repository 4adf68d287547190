/**
 * Holds one static FontSet shared by all code, null until it is set.
 */
public class SharedSystems {

	static FontSet fontSet;
}
