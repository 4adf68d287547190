/*
 * Adapts the mixer's hooks to the shared AudioBackend. Each call passes this mixer's id, so one
 * backend can serve several mixers.
 */
import java.awt.Component;

/**
 * Mixer whose hooks forward to the shared backend using this instance's id.
 */
public class BackendAudioMixer extends AudioMixer {
	int id;
	static AudioBackend backend;

	@Override
	int getBufferSize() {
		// The buffer size comes from the backend's readPixel for this id.
		return backend.readPixel(id, (byte) 80);
	}

	@Override
	void bindComponent(Component component) throws Exception {
		// attach receives the mixer's tick rate and the global enabled flag, but not this mixer's
		// id.
		backend.attach(component, tickRate * -1757337595, GlobalState.enabled,(short) 29100);
	}

	@Override
	void resetState() {
		backend.setAlpha(id, 1581547418);
	}

	@Override
	void open() {
		backend.setColor(id, -1774378816);
	}

	@Override
	void produceSample() {
		backend.drawPixels(id, outputBuffer, 1501197775);
	}

	BackendAudioMixer(Connection connection, int id) {
		// The backend is static, so each new renderer replaces it for every instance.
		backend = connection.getAudioBackend(-481628698);
		this.id = id;
	}

	@Override
	void applyDelay(int size) throws Exception {
		// Sizes above 32768 are rejected before they reach the backend.
		if (size > 32768) {
			throw new IllegalArgumentException();
		} else {
			backend.setViewport(id, size, 511459105);
		}
	}
}
