/**
 * Holds the music mixer and clears two definition caches before a region is built; the class is
 * never instantiated.
 */
public class AudioEngine {
	// The music output (mixer 0)
	static AudioMixer engine;

	AudioEngine() throws Throwable {
		throw new Error();
	}

	/**
	 * Drops the cached underlay and overlay definitions, so the region about to be built reads
	 * them afresh from the config archive.
	 */
	static void clearCaches(byte unused) {
		SceneTileRenderer.sceneCache.clear();
		ComponentDefinition.cache.clear();
	}
}
