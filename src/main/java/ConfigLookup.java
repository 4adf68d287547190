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

	// bits of flags (stored multiplied: read as flags * -46900309, written as value * -1503410429)
	static final int MEMBERS = 0x1;
	static final int LOCKED = 0x2;
	static final int RANKED = 0x4;

	/**
	 * Each test multiplies flags back before masking. A decoded value of 3 is members and locked
	 * but not ranked, and 4 is ranked only.
	 */
	boolean isMembers(int unused) {
		return (this.flags * -46900309 & MEMBERS) != 0;
	}

	boolean isLocked(int unused) {
		return (this.flags * -46900309 & LOCKED) != 0;
	}

	boolean isRanked(byte unused) {
		return (this.flags * -46900309 & RANKED) != 0;
	}

	/**
	 * The spot animation type of this id from group 13 of the config archive, kept in
	 * SpotAnimationType.sceneCache; an id with no file gives the defaults (no model).
	 */
	static SpotAnimationType getDefinition(int id, int unused) {
		// A cache hit returns the same instance. Otherwise a fresh definition is built, even when
		// group 13 has no file for the id.
		SpotAnimationType definition = (SpotAnimationType) SpotAnimationType.sceneCache.get(id);
		if (definition != null) {
			return definition;
		}
		byte[] data = SpotAnimationType.defaultModelLoader.getFile(13, id, -2093685594);
		definition = new SpotAnimationType();
		definition.modelCacheKey = id * 1301011639;
		if (data != null) {
			definition.readElements(new PacketBuffer(data), 0);
		}
		// Stored even when data was null, so an id with no file is not fetched again while it
		// stays cached.
		SpotAnimationType.sceneCache.put(definition, id);
		return definition;
	}
}
