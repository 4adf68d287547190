/**
 * Holds one shared NodeHashTable, smoothCache, as a static field.
 */
public class WidgetCaches {
	static NodeHashTable smoothCache;
}
