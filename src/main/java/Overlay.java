/**
 * Draws the system update countdown over the game view. Static fields remember the last timer
 * value and the loopTick at which it changed, so the shown seconds keep falling between packets.
 */
public class Overlay {
	// the last timer of packet 110 seen and the tick it was first seen on
	static int seenTimer;
	static int seenTick;

	/**
	 * Draws the overlays over the game view: the system update countdown that packet 110 sets
	 * (client.systemUpdateTimer, in 20 ms ticks), as m:ss in the bottom left corner of the view,
	 * whose bounds are the clip renderWorld set. Nothing while no update is announced.
	 */
	static void render(int dummy) {
		int timer = client.systemUpdateTimer * -1855574583;
		if (timer == 0) {
			return;
		}
		int tick = client.loopTick * -1399128113;
		if (timer != seenTimer) {
			seenTimer = timer;
			seenTick = tick;
		}
		// Elapsed ticks are taken off, then 50 ticks make a second. A timer of 3050 seen 50 ticks
		// ago gives 60 seconds, drawn as 1:00.
		int seconds = Math.max(0, timer - (tick - seenTick)) / 50;
		String text = Strings.systemUpdate + seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
		client.defaultFont.drawLeft(text, Raster.clipLeft + 4, Raster.clipBottom - 4, 16776960, -1);
	}
}
