/**
 * An empty class whose only member is a constructor that does nothing.
 */
public class WorldOption {

	WorldOption() {
	}
}
