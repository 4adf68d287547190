/*
 * Draws a text tooltip, reports client errors to a server endpoint, turns a minimap click into an
 * outgoing packet and clears the sprite tables that Browser.createSprite reads. drawTooltip and
 * setDestinationMarker read shared state on client, while reportError swallows every exception so
 * that reporting never throws to its caller.
 */
import java.awt.Graphics;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Hashtable;

public class ClientUtils {

	public static final int ALIGN = 4;
	static final int PADDING = 24;
	static final int MAX_CACHE_ENTRIES = 1024;

	ClientUtils() throws Throwable {
		throw new Error();
	}

	static final void drawTooltip(String text, boolean direct, int _b) {
		// The text origin is fixed at 10,10 with a 4-pixel border; for three wrapped lines h is
		// 39, so the box spans y 6 to 53.
		int x = 4 + 6;
		int y = 4 + 6;
		// Text wraps at 250 pixels and each line counts as 13 pixels tall.
		int w = client.defaultFont.getParagraphWidth(text, 250);
		int h = client.defaultFont.getLineCount(text, 250) * 13;

		Raster.fillRect(x - 4, y - 4, w + 4 + 4, h + 4 + 4, 0);
		Raster.drawRect(x - 4, y - 4, w + 4 + 4, h + 4 + 4, 16777215);
		client.defaultFont.drawWrapped(text, x, y, w, h, 16777215, -1, 1, 1, 0);

		TextureProvider.markDirty(x - 4, y - 4, w + 4 + 4, 4 + h + 4, (byte) 47);

		// direct copies the shared buffer to the canvas at once, falling back to a repaint request
		// if that throws; otherwise the covered area goes to ScriptEvent.markOverlappingEntities.
		if (direct) {
			try {
				Graphics g = InputSampler.mainCanvas.getGraphics();
				BufferPool.sharedSource.drawSprite(g, 0, 0, 1805677557);
			} catch (Exception e) {
				InputSampler.mainCanvas.repaint();
			}
		} else {
			ScriptEvent.markOverlappingEntities(x, y, w, h, -2015985565);
		}
	}

	public static void reportError(String message, Throwable cause, int _i) {
		try {
			String fullMessage = "";

			if (null != cause) {
				fullMessage = ErrorFormatter.format(cause, -2133925785);
			}

			if (message != null) {
				if (cause != null) {
					// The separator appears only when both a formatted cause and a message are
					// present.
					fullMessage += " | ";
				}

				fullMessage += message;
			}

			System.out.println("Error: " + fullMessage);

			// & would start a new query parameter and # a fragment in the URL built below, so they
			// are replaced.
			String escaped = fullMessage.replace(':', '.').replace('@', '_').replace('&', '_').replace('#', '_');

			// Without an applet there is no code base to resolve the report URL against, so the
			// message is only printed.
			if (ClientException.applet == null) {
				return;
			}

			String url = "clienterror.ws?c=" + ClientException.activeCount * -1969831999 + "&u=" + ClientException.lastError + "&v1=" + BuildInfo.major + "&v2=" + BuildInfo.minor + "&e=" + escaped;
			URL target = new URL(ClientException.applet.getCodeBase(), url);
			try (DataInputStream in = new DataInputStream(target.openStream())) {
				// Only one byte of the response is read; the request is made for its effect, not
				// its content.
				in.read();
			}
		} catch (Exception ignored) {
		}
	}

	static final void setDestinationMarker(int xOffset, int yOffset, int _a) {
		// Acts only when the minimap state is 0 or 3 and the click is button 1, or button 4 while
		// mouseDragging is off.
		if (client.minimapState * -360091797 == 0 || client.minimapState * -360091797 == 3) {
			if (MouseState.buttonState * -1857991969 == 1 || !GameCanvas.mouseDragging && MouseState.buttonState * -1857991969 == 4) {
				int mouseX = MouseState.mouseX * 762972095 - 25 - xOffset;
				int mouseY = MouseState.mouseY * -1833824585 - 5 - yOffset;

				// The click must fall inside a 146 by 151 area, and the 24 by 26 corner at x 0 to
				// 23, y 117 to 142 is ignored.
				if (mouseX >= 0 && mouseY >= 0 && mouseX < 146 && mouseY < 151) {
					if (mouseX >= 0 && mouseX <= 23 && mouseY >= 117 && mouseY <= 142) {
						return;
					}

					// Centring on 73,75 turns the click into an offset from the minimap middle
					// before rotation.
					mouseX -= 73;
					mouseY -= 75;

					// & 2047 keeps the angle inside the 2048-entry trig tables; the zoom then
					// scales sine and cosine by (zoom + 256) / 256, so zoom 0 leaves them
					// unchanged.
					int angle = client.cameraYaw * -1898854141 + client.minimapAngleOffset * 633858349 & 2047;
					int sinValue = TrigTables.sine[angle];
					int cosValue = TrigTables.cosine[angle];

					sinValue = sinValue * (client.minimapZoom * -844428383 + 256) >> 8;
					cosValue = cosValue * (client.minimapZoom * -844428383 + 256) >> 8;

					// rotate the minimap click into world space
					int rotX = sinValue * mouseY + cosValue * mouseX >> 11;
					int rotY = cosValue * mouseY - sinValue * mouseX >> 11;

					// The rotated offset is added to the focus entity's position and shifted right
					// by 7 to give the destination written below.
					int worldX = rotX + EntityUpdater.focusEntity.targetX * 1604947505 >> 7;
					int worldY = EntityUpdater.focusEntity.dragDistance * 917902939 - rotY >> 7;

					client.outBuffer.writeOpcode(161, -716941601);
					// 18 is the payload size: the fields that follow add up to
					// 2+1+2+1+1+2+1+1+1+1+2+2+1 = 18 bytes.
					client.outBuffer.writeByte(18, -648285222);
					client.outBuffer.writeShortAdd(TerrainSmoother.baseX * -1730369117 + worldX, 1319908091);

					int flag;
					// flag is 2 when keys 82 and 81 are both held, 1 when only 82 is, and 0
					// otherwise, including 81 alone.
					if (Input.keyPressed[82]) {
						if (Input.keyPressed[81]) {
							flag = 2;
						} else {
							flag = 1;
						}
					} else {
						flag = 0;
					}

					client.outBuffer.writeByte(flag, -1715156684);
					client.outBuffer.writeShortLEAdd(worldY + Actor.baseY * 1423972157, -1017480440);
					client.outBuffer.writeByte(mouseX, -1062158419);
					client.outBuffer.writeByte(mouseY, -21040333);
					client.outBuffer.writeShort(client.cameraYaw * -1898854141, -223156484);
					client.outBuffer.writeByte(57, -943406780);
					client.outBuffer.writeByte(client.minimapAngleOffset * 633858349, -204153747);
					client.outBuffer.writeByte(client.minimapZoom * -844428383, -1955944247);
					client.outBuffer.writeByte(89, -1159547312);
					client.outBuffer.writeShort(EntityUpdater.focusEntity.targetX * 1604947505, -223156484);
					client.outBuffer.writeShort(EntityUpdater.focusEntity.dragDistance * 917902939, -223156484);
					client.outBuffer.writeByte(63, 306415743);

					// The saved destination comes from the same worldX and worldY that were sent,
					// each through its field's multiplier.
					client.destinationX = worldX * 642880297;
					client.destinationY = worldY * 1794346977;
				}
			}
		}
	}

	public static final int FRAME_ID = 81;
	static boolean initialized = false;
	static ClippedDrawer sprite;
	static final int CACHE_CAPACITY = 1048576;
	static Hashtable cache = new Hashtable<>(16);

	static void clearCaches(byte _a) {
		// Nulling these drops the decoded tables once a sprite has been built from them; anything
		// reading them afterwards sees null.
		CacheIndexTable.offsetsX = null;
		CacheIndexTable.offsetsY = null;
		CacheIndexTable.widths = null;
		CacheIndexTable.heights = null;
		CacheIndexTable.palette = null;
		ComponentHandler.tiles = (byte[][]) null;
	}
}
