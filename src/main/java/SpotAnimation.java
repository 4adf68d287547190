/*
 * Plays a timed animated effect in the scene and holds two static drawing helpers. advance moves
 * the effect through its sequence's frames by elapsed time, carrying any remainder over. getModel
 * asks the SpotAnimationType found by startId for its model at the current frame, or at frame -1
 * once finished. The constructor loads the type's sequence; a type without one starts finished, so
 * advance never reaches the missing sequence. drawProgressBar paints a centred loading bar through
 * an off-screen image made once, falling back to the canvas itself, and loadSpriteSheet resolves a
 * sprite by group name and file tag.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public final class SpotAnimation extends Renderable {

	static final int BUFFER_SIZE = 32768;
	int frameDelay;
	public static final int ALPHA_MAX = 179;
	public static final int TILE_SIZE = 32;
	int frameCount;
	int speed;
	LocDefinition animation;
	int frameIndex = 0;
	static int[] scratchBuffer;
	boolean finished;
	int width;
	int height;
	int elapsed = 0;
	static final int BAR_HEIGHT = 26;
	static int sharedCounter;
	int startId;

	/**
	 * Adds delta to the elapsed time and steps past every frame whose duration it covers. Any
	 * remainder carries into the next call.
	 */
	final void advance(int delta, int d) {
		if (finished) {
			return;
		}
		elapsed += delta * 1652438793;
		// This is a loop, so one large delta can skip several frames. Time equal to a frame's
		// duration stays on that frame.
		while (elapsed * 1138788153 > animation.faces[frameIndex * 1348506659]) {
			elapsed -= animation.faces[frameIndex * 1348506659] * 1652438793;
			frameIndex += 1407105931;
			// Once frameIndex reaches the end, finished stays true and later calls return at once.
			if (frameIndex * 1348506659 >= animation.colors.length) {
				finished = true;
				break;
			}
		}
	}

	/**
	 * Draws a 304x34 bar centred on the canvas, filled percent*3 pixels wide. With percent 40, 120
	 * px are coloured and the remaining 180 px are black.
	 */
	protected static final void drawProgressBar(int percent, String label, Color color, int flags) {
		try {
			Graphics graphics = InputSampler.mainCanvas
					.getGraphics();
			// The font and its metrics are made together once and reused on every later call.
			if (null == WidgetDefinition.font) {
				WidgetDefinition.font = new Font("Helvetica", 1, 13);
				MenuActionHandler.fontMetrics = InputSampler.mainCanvas
						.getFontMetrics(WidgetDefinition.font);
			}
			// The whole canvas is cleared once per request, then the flag is dropped.
			if (GameShell.pendingRedraw) {
				GameShell.pendingRedraw = false;
				graphics.setColor(Color.black);
				// The cleared area runs from the origin to SceneClickHandler.pendingCount wide and
				// CanvasSize.height high, the same values that centre the bar.
				graphics.fillRect(0, 0,
						SceneClickHandler.pendingCount * 1392162575,
						CanvasSize.height * 614697241);
			}
			if (color == null) {
				// A null color falls back to dark red.
				color = new Color(140, 17, 17);
			}
			try {
				// The off-screen image is created once and reused on later calls.
				if (CollisionMaps.progressImage == null) {
					CollisionMaps.progressImage = InputSampler.mainCanvas
							.createImage(304, 34);
				}
				Graphics graphics1 = CollisionMaps.progressImage
						.getGraphics();
				graphics1.setColor(color);
				graphics1.drawRect(0, 0, 303, 33);
				// The coloured fill of percent * 3 px and the black fill of 300 - percent * 3 px
				// share the 300 px from x 2, so percent runs from 0 to 100.
				graphics1.fillRect(2, 2, percent * 3, 30);
				graphics1.setColor(Color.black);
				graphics1.drawRect(1, 1, 301, 31);
				graphics1.fillRect(percent * 3 + 2, 2, 300 - percent * 3, 30);
				graphics1.setFont(WidgetDefinition.font);
				graphics1.setColor(Color.white);
				graphics1.drawString(label, (304 - MenuActionHandler.fontMetrics.stringWidth(label)) / 2, 22);
				// The image is centred: on an 800 x 600 canvas it lands at (248, 282).
				graphics.drawImage(CollisionMaps.progressImage,
						SceneClickHandler.pendingCount * 1392162575 / 2 - 152,
						614697241 * CanvasSize.height / 2 - 18, null);
			} catch (Exception e) {
				// fall back to drawing directly on the canvas
				int barX = SceneClickHandler.pendingCount * 1392162575 / 2 - 152;
				int barY = 614697241 * CanvasSize.height / 2 - 18;
				graphics.setColor(color);
				graphics.drawRect(barX, barY, 303, 33);
				graphics.fillRect(2 + barX, barY + 2, percent * 3, 30);
				graphics.setColor(Color.black);
				graphics.drawRect(1 + barX, 1 + barY, 301, 31);
				graphics.fillRect(percent * 3 + (barX + 2), 2 + barY, 300 - percent * 3, 30);
				graphics.setFont(WidgetDefinition.font);
				graphics.setColor(Color.white);
				graphics.drawString(label, barX + (304 - MenuActionHandler.fontMetrics.stringWidth(label)) / 2, barY + 22);
			}
		} catch (Exception ex) {
			// Any failure only asks for a repaint; nothing is thrown to the caller.
			InputSampler.mainCanvas.repaint();
		}
	}

	@Override
	protected final Frame getModel(int d) {
		// The type is looked up by startId on each call rather than kept.
		SpotAnimationType sceneDef = ConfigLookup
				.getDefinition(1217303327 * startId, 1315089013);
		Frame frame;
		if (!finished) {
			frame = sceneDef.buildModel(1348506659 * frameIndex, -1801996979);
		} else {
			// A finished or animation-less sprite asks for frame -1.
			frame = sceneDef.buildModel(-1, -1801996979);
		}
		if (null == frame) {
			return null;
		} else {
			return frame;
		}
	}

	SpotAnimation(int startId, int h, int w, int frameCount, int id, int baseDelay, int extraDelay) {
		finished = false;
		this.startId = startId * 1510942943;
		height = h * -1262575249;
		width = w * -1347727921;
		this.frameCount = frameCount * 1076717475;
		speed = id * 1720392039;
		// Only the sum of the two delays is kept.
		frameDelay = (baseDelay + extraDelay) * -1151900901;
		int animationId = 551757491 * (ConfigLookup.getDefinition(
				this.startId * 1217303327, -585453012).animationId);
		// -1 from the type means it has no animation.
		if (animationId != -1) {
			finished = false;
			animation = ObjectDefinition.getSequence(
					animationId, (byte) 8);
		} else {
			// With no animation id, animation stays null; advance returns before using it because
			// finished is true.
			finished = true;
		}
	}

	/**
	 * Resolves the file by name, then the entry inside it by tag.
	 */
	public static ClippedDrawer loadSpriteSheet(Archive archive, Archive archive1, String name, String tag, int b) {
		// The group is found by name first, since the tag is looked up within that group.
		int spriteArchiveId = archive.getGroupId(name, -1418406427);
		return Renderable.createSprite(archive, archive1,
				spriteArchiveId, archive.getFileId(spriteArchiveId, tag, 1772479307), -1786224698);
	}

}
