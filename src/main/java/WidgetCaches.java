public class WidgetCaches {
	static HashTable smoothCache;
}
