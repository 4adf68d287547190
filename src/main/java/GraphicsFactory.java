/*
 * Builds an audio mixer for slot 0 or 1 and registers it with one shared MixerThread kept in
 * LoaderConstants.cache. If setup throws, it falls back from PrimaryMixer to BackendAudioMixer and
 * finally to a plain AudioMixer. It also holds the static pixel surface that SceneTileRenderer
 * draws map markers into, and fetches menu entries through GameUtil.registry.
 */
import java.awt.Component;

public class GraphicsFactory {
	public static final int defaultWidth = 75;
	public static final int initialPoolSize = 150;
	final static GraphicsFactory defaultInstance;
	static final GraphicsFactory altInstance;
	final static GraphicsFactory primaryInstance;
	static int frameCounter;
	static final int bufferSize = 100;
	/**
	 * Its pixels array is what SceneTileRenderer.drawTileDecorations writes into, with rows 512
	 * ints apart.
	 */
	static Sprite renderSurfaceState;
	final static GraphicsFactory secondaryInstance;
	public static final int maxCapacity = 172;
	static CacheEntry[] drawers;

	static {
		defaultInstance = new GraphicsFactory();
		altInstance = new GraphicsFactory();
		primaryInstance = new GraphicsFactory();
		secondaryInstance = new GraphicsFactory();
	}

	GraphicsFactory() {
	}

	/**
	 * Rejects calls made while AudioMixer.tickRate reads as zero, and any index other than 0 or 1.
	 * Sizes below 256 are raised to 256, so the rounded buffer size below is at least 1024.
	 */
	public static final AudioMixer createRasterizer(Connection connection, Component component, int index, int size, byte dummy) {
		if (AudioMixer.tickRate * -1757337595 == 0) {
			throw new IllegalStateException();
		} else if (index >= 0 && index < 2) {
			if (size < 256) {
				size = 256;
			}

			try {
				AudioMixer mixer = new PrimaryMixer();
				// Holds 512 ints when GlobalState.enabled is set, otherwise 256.
				mixer.outputBuffer = new int[256 * (GlobalState.enabled ? 2 : 1)];
				mixer.bufferBase = size * 1633171485;
				mixer.bindComponent(component);
				// Rounds size down to a multiple of 1024 and then adds 1024, so size 256 gives
				// 1024 and size 2048 gives 3072. A result above 16384 is replaced by a fixed
				// stored value.
				mixer.bufferSize = ((size & -1024) + 1024) * 1525478475;
				if (mixer.bufferSize * 354301283 > 16384) {
					mixer.bufferSize = 1024638976;
				}

				mixer.applyDelay(mixer.bufferSize * 354301283);
				// The MixerThread is created and scheduled once, by the first call made while
				// AudioMixer.sampleTotal is positive. Later calls reuse it.
				if (AudioMixer.sampleTotal * 1333387877 > 0 && null == LoaderConstants.cache) {
					LoaderConstants.cache = new MixerThread();
					LoaderConstants.cache.connection = connection;
					connection.schedule(LoaderConstants.cache, AudioMixer.sampleTotal * 1333387877, (byte) -99);
				}

				if (null != LoaderConstants.cache) {
					// Each index slot may be filled once. This exception is caught below, so a
					// taken slot falls through to the BackendAudioMixer path and finally to an
					// unregistered plain AudioMixer.
					if (LoaderConstants.cache.mixers[index] != null) {
						throw new IllegalArgumentException();
					}

					LoaderConstants.cache.mixers[index] = mixer;
				}

				return mixer;
			} catch (Throwable e) {
				// The backend mixer skips the rounding step and always uses the fixed buffer size.
				try {
					AudioMixer mixer = new BackendAudioMixer(connection, index);
					mixer.outputBuffer = new int[(GlobalState.enabled ? 2 : 1) * 256];
					mixer.bufferBase = size * 1633171485;
					mixer.bindComponent(component);
					mixer.bufferSize = 1024638976;
					mixer.applyDelay(mixer.bufferSize * 354301283);
					if (AudioMixer.sampleTotal * 1333387877 > 0 && LoaderConstants.cache == null) {
						LoaderConstants.cache = new MixerThread();
						LoaderConstants.cache.connection = connection;
						connection.schedule(LoaderConstants.cache, AudioMixer.sampleTotal * 1333387877, (byte) -4);
					}

					if (null != LoaderConstants.cache) {
						if (LoaderConstants.cache.mixers[index] != null) {
							throw new IllegalArgumentException();
						}

						LoaderConstants.cache.mixers[index] = mixer;
					}

					return mixer;
				} catch (Throwable ex) {
					return new AudioMixer();
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	static MenuEntry getSpriteEntry(int id, int childId, int ignored) {
		// Looks up the registry entry for id and asks it for childId; the last parameter is not
		// read.
		FileCacheRegistry registryEntry = (FileCacheRegistry) GameUtil.registry.get(id);
		return registryEntry.getCache(childId, 265008994);
	}
}
