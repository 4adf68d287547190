/**
 * One world of the world list: id, host, flags, population, location and activity text.
 */
public class ConfigLookup {
	int id;
	String host;
	int flags;
	int population;
	int location;
	int flag;
	String tooltip;

	ConfigLookup() {
	}

	boolean isMembers(int unused) {
		throw new UnsupportedOperationException();
	}

	boolean isLocked(int unused) {
		throw new UnsupportedOperationException();
	}

	boolean isRanked(byte unused) {
		throw new UnsupportedOperationException();
	}

	static SceneObjectDef getDefinition(int id, int unused) {
		throw new UnsupportedOperationException();
	}
}
