/*
 * Declares what a mixer calls on its backend: setting a size, reading it back, pushing a sample
 * buffer, two state hooks, and attaching to a component.
 */
import java.awt.Component;

/**
 * Each backend call names a target by int id and takes a trailing guard argument.
 */
public interface AudioBackend {
	int DEFAULT_MODE = 2;

	void setViewport(int id, int size, int guard) throws Exception;

	int readPixel(int id, byte guard);

	void drawPixels(int id, int[] pixels, int guard);

	void setAlpha(int id, int guard);

	void setColor(int id, int guard);

	void attach(Component component, int rate, boolean enabled, short guard) throws Exception;
}
