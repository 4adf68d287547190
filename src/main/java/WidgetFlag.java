/**
 * Flags set by the server for one widget child, kept in client.widgetFlags under
 * (widget id << 32) + child index.
 */
public class WidgetFlag extends BaseLink {

	/**
	 * The whole flag word; the constructor stores it unchanged and nothing here alters it.
	 */
	int value;

	WidgetFlag(int value) {
		this.value = value;
	}
}
