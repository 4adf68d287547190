// Fills components whose content type the client draws itself.
public class WidgetContent {

	/**
	 * Model components that show a player: 327 the look being designed (client.designer) and 328
	 * the local player, both as model type 5, which drawEntities builds from the designer for
	 * model id 0 and from the focus entity otherwise. The viewport (1337) and the minimap (1338)
	 * are drawn in place by drawEntities; the other content types fill nothing here.
	 */
	static void update(Widget2 widget, byte dummy) {
		// The stored field is multiplied back to the plain content type, and any type other than
		// 327 or 328 leaves the widget's model fields untouched.
		int content = widget.contentType * 110799487;
		if (content == 327 || content == 328) {
			widget.modelType = 5 * -650430229;
			// Content 327 gives model id 0 and 328 gives 1, each stored multiplied like the type.
			widget.modelId = (content == 327 ? 0 : 1) * -540000119;
		}
	}
}
