/**
 * Per-tick drag handling of an extended component (client.draggedComponent), which a press on it
 * starts (ClientActions.setClickedWidget: its drag parent, where in it the press fell, no ticks,
 * not moved yet). While the button is held the component is dragged once it was held 5 ticks and
 * the mouse moved more than 5 pixels from the press (client.dragStarted: Archive draws it at the
 * mouse, kept inside its drag parent). A release ends it; a release before the drag began is a
 * plain click, and the menu's default entry runs. The input pass sets client.hoverActive when it
 * reaches the drag parent: one it no longer reaches (its interface closed) ends the drag.
 */
public class DragHandler {

	static void process(int dummy) {
		Widget2 widget = client.draggedComponent;
		// Invalidated before any check, so the component is redrawn both while it is dragged and
		// on the tick the drag ends.
		Widgets.invalidate(widget, dummy);
		if (!client.hoverActive) {
			end();
			return;
		}
		// Cleared every tick, so the input pass must set it again for the drag to last into the
		// next tick.
		client.hoverActive = false;
		// Counts ticks since the press; the 5-tick threshold is only checked while the button is
		// down.
		BufferPool.pendingCount++;
		int pressX = MouseState.mouseX * 762972095;
		int pressY = MouseState.mouseY * -1833824585;
		if (MouseState.heldButton * 2049061129 != 0) {
			int dx = MouseState.currentX * 1274013113 - pressX;
			int dy = MouseState.currentY * -255705813 - pressY;
			// Both conditions must hold in the same tick. Once dragStarted is set it stays set
			// until end.
			if (BufferPool.pendingCount >= 5 && (dx > 5 || dx < -5 || dy > 5 || dy < -5)) {
				client.dragStarted = true;
			}
			client.isDraggingWidget = true;
			return;
		}
		// A release after a real drag never runs the default action.
		if (!client.dragStarted && client.menuCount * -2141825229 > 0) {
			ReflectionChecks.doDefaultAction(pressX, pressY, (short) 0);
		}
		end();
	}

	/**
	 * Invalidates the component while the field still refers to it, then clears all drag state.
	 */
	static void end() {
		Widgets.invalidate(client.draggedComponent, 0);
		client.draggedComponent = null;
		client.isDraggingWidget = false;
		client.dragStarted = false;
	}
}
