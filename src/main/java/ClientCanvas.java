/**
 * A holder for the one widget fading out after a drag.
 */
public class ClientCanvas {

	// a widget released after a drag; redrawn and cleared after 15 ticks (client.doCycle)
	static Widget2 fadingWidget;
}
