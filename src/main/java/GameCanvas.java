/*
 * Wraps another Component in a Canvas and forwards painting to it, and holds static helpers for
 * widget input: running a widget's op listener and recording the selection, scrolling a widget
 * from scrollbar clicks and the wheel, sending a typed command, and checking whether text is a
 * valid integer in a given radix.
 */
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

public final class GameCanvas extends Canvas {

	Component target;

	GameCanvas(Component target) {
		this.target = target;
	}

	/**
	 * Forwarding update straight to the target skips Canvas's default update, which clears the
	 * area before calling paint.
	 */
	@Override
	public final void update(Graphics g) {
		target.update(g);
	}

	// applet parameter 7: the middle button drags the camera round (client.doCycle)
	static boolean mouseDragging = false;
	public static final int CANVAS_ID = 9;
	static final int MARGIN = 12;

	static void openWidget(int parent, int child, int eventType, int option, int widgetId) {

		// The op listener runs only when the child exists and has one, while the selection fields
		// below are set either way.
		Widget2 w = ComponentOption.getChild(parent, child, -463816831);
		if (w != null && null != w.opListener) {
			ScriptEvent event = new ScriptEvent();
			event.source = w;
			event.argsList = w.opListener;
			dispatchEvent(event, 1963555920);
		}

		client.selectedSpellItem = option * -1430573631;
		client.widgetSelected = true;
		BufferPool.reservedCount = parent * -840867299;
		client.selectedSpellChild = child * 1806278551;
		SceneUpdates.lastFlags = eventType * 902041565;
		LocDefinition.markUpdated(w, 1459609992);
	}

	static final void handleScrollbar(Widget2 w, int trackX, int trackY, int trackHeight, int scrollHeight, int mouseX, int mouseY, byte _b) {
		// During a thumb drag the grab area widens sideways by scrollbarDragMargin, so the drag
		// continues if the pointer drifts off the track.
		if (client.scrollbarDragging) {
			client.scrollbarDragMargin = -2046629472;
		} else {
			client.scrollbarDragMargin = 0;
		}

		client.scrollbarDragging = false;

		if (MouseState.heldButton * 2049061129 == 1 || !mouseDragging && MouseState.heldButton * 2049061129 == 4) {
			// The top and bottom 16 by 16 squares step scrollY; the region between them sets
			// scrollY from the pointer position.
			if (mouseX >= trackX && mouseX < trackX + 16 && mouseY >= trackY && mouseY < trackY + 16) {
				w.scrollY += 819472012;
				LocDefinition.markUpdated(w, 1406788662);
			} else if (mouseX >= trackX && mouseX < trackX + 16 && mouseY >= trackY + trackHeight - 16 && mouseY < trackY + trackHeight) {
				w.scrollY -= 819472012;
				LocDefinition.markUpdated(w, 1301649986);
			} else if (mouseX >= trackX - client.scrollbarDragMargin * 1556281733 && mouseX < trackX + 16 + client.scrollbarDragMargin * 1556281733 && mouseY >= 16 + trackY && mouseY < trackY + trackHeight - 16) {
				// Thumb length is the inner track scaled by the visible fraction, at least 8; with
				// trackHeight 100 and scrollHeight 400 it is 68 * 100 / 400 = 17.
				int thumbVisible = (trackHeight - 32) * trackHeight / scrollHeight;
				if (thumbVisible < 8) {
					thumbVisible = 8;
				}

				// Maps the thumb centre within the free track onto 0 to scrollHeight -
				// trackHeight.
				w.scrollY = (mouseY - trackY - 16 - thumbVisible / 2) * (scrollHeight - trackHeight) / (trackHeight - 32 - thumbVisible) * 1942615645;
				LocDefinition.markUpdated(w, 1288559085);
				client.scrollbarDragging = true;
			}
		}

		// The wheel works over the track and over the area to its left up to the widget's width.
		if (client.wheelRotation * 1987962627 != 0 && mouseX >= trackX - w.width * 432045399 && mouseY >= trackY && mouseX < trackX + 16 && mouseY <= trackHeight + trackY) {
			w.scrollY += client.wheelRotation * 497564171;
			LocDefinition.markUpdated(w, 1425992920);
		}
	}

	static final void sendCommand(String command, int _a) {
		// Without ClientException.frameCache no command packet is queued.
		if (null == ClientException.frameCache) {
			return;
		}

		client.outBuffer.writeOpcode(8, -716941601);
		client.outBuffer.writeByte(command.length() + 1, -1636893373);
		client.outBuffer.writeString(command, -1244845847);
	}

	static void dispatchEvent(ScriptEvent event, int _i) {
		Clock.runScript(event, 200000, -1838690933);
	}

	static boolean parseInteger(CharSequence input, int radix, boolean allowPlus, byte _b) {
		// Accepts a leading '-', or '+' when allowPlus is set, then digits 0-9 and letters a-z or
		// A-Z worth 10 to 35; "1A" gives 26 and true in radix 16 but false in radix 10.
		if (radix < 2 || radix > 36) {
			throw new IllegalArgumentException("");
		}

		boolean negative = false;
		boolean started = false;
		int result = 0;
		int length = input.length();

		for (int pos = 0; pos < length; pos++) {
			int digit = input.charAt(pos);

			if (pos == 0) {
				if (digit == 45) {
					negative = true;
					continue;
				}

				if (digit == 43 && allowPlus) {
					continue;
				}
			}

			if (digit >= 48 && digit <= 57) {
				digit -= 48;
			} else if (digit >= 65 && digit <= 90) {
				digit -= 55;
			} else {
				if (digit < 97 || digit > 122) {
					return false;
				}

				digit -= 87;
			}

			if (digit >= radix) {
				return false;
			}

			// Building negative numbers from negative digits lets the most negative int be reached
			// without overflow.
			if (negative) {
				digit = -digit;
			}

			int shifted = radix * result;
			int newValue = shifted + digit;

			// overflow check
			if (result != newValue / radix) {
				return false;
			}

			result = newValue;
			started = true;
		}

		// Empty input or a lone sign returns false because no digit set started; the parsed value
		// itself is discarded.
		return started;
	}

	@Override
	public final void paint(Graphics g) {
		target.paint(g);
	}

	static BufferCache sprite;
}
