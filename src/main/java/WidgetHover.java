/**
 * Holds one shared Widget2 reference, infoWidget, which starts null.
 */
public class WidgetHover {
	static Widget2 infoWidget;
}
