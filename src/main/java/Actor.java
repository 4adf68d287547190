/*
 * Holds the state that every moving entity shares. The main pieces are a short trail of tile
 * points with a flag for each step, four timed mark slots, and many int fields, several of them
 * stored multiplied and read back through a constant. step and teleport both push a point onto the
 * front of the trail, resetTrail empties it, and queueMark fills whichever mark slot has expired.
 * The static helpers do not touch instance state: openUrl opens a link in one of four ways,
 * setLinks fills the login screen's three response lines, and loadSprite builds and caches a
 * DefinitionArchive once all its files are present.
 */
import java.net.URL;


/**
 * The trail holds up to 10 points (trailX, trailY and stepFlags are parallel), with the newest at
 * index 0.
 */
public abstract class Actor extends Renderable {
	public static final int MAX_STEPS = 158;

	int lastY;
	int dragStartX;
	int dragStartY;
	boolean pressed = false;
	int timeA = 450743931;
	int timeB = 1634994555;
	int timeC = 1228075171;
	int moveCount;
	int downTime;
	int holdX;
	int timeD = -1461694209;
	int timeE = 467539185;
	int targetX;
	boolean flagA;
	boolean[] stepFlags;
	int textCycle = 1071419148;
	int pendingX = 0;
	int pendingY;
	/**
	 * There are four mark slots, and slot i keeps its time, value and expiry at index i of
	 * markTimes, markValues and markExpiry; queueMark is what fills them.
	 */
	int[] markTimes;
	int[] markValues;
	int[] markExpiry;
	int markIndex;
	int timeG;
	int baseTime = -992897689;
	int timeH;
	int offsetX;
	int offsetY;
	int spanX;
	int spanY;
	/**
	 * historyLength, read multiplied, counts how many slots past slot 0 are in use, and it only
	 * advances while it reads below 9.
	 */
	int[] trailX;
	int[] trailY;
	boolean active;
	String linkUrl;
	int clickCount;
	int hoverX;
	int hoverY;
	int stepX;
	int stepY;
	int anchorX;
	int anchorY;
	int flagB;
	int selectedIndex;
	int activeSlot = 1551541625;
	int extentA;
	int extentB;
	int speedA = 457197953;
	static KeyMapper sprites;
	int gapA;
	int historyLength;
	int trailLength;
	int trailCount;
	int gapB;
	int timeI;
	int pressX;
	int pressY = -720963296;
	int frameCount;
	int dragDistance;
	int timeJ = -908164259;
	/**
	 * The region's base tile y, stored multiplied and read as baseY * 1423972157; ActorFacing
	 * subtracts it from an absolute tile y to get a region-local tile.
	 */
	static int baseY;
	// the model's height, 200 until it is built (stored multiplied: read as heightOffset * 490079561)
	int heightOffset = 223191688;
	// the cycle the health bar shows until (stored multiplied: read as healthBarCycle * -593991415)
	int healthBarCycle;
	/**
	 * When faceX and faceY both read 0 there is no tile to face; ActorFacing.update sets them back
	 * to 0 after one use.
	 */
	int faceX;
	int faceY;
	int forceMoveDirection;

	/**
	 * Every markExpiry entry starts at 0, so queueMark finds every slot free for any currentTime
	 * of 0 or more.
	 */
	Actor() {
		this.markTimes = new int[4];
		this.markValues = new int[4];
		this.markExpiry = new int[4];
		this.healthBarCycle = 1997150552;
		this.timeH = -1967751379;
		this.moveCount = 0;
		this.lastY = 0;
		this.downTime = 942713063;
		this.spanY = 0;
		this.spanX = 0;
		this.activeSlot = 1551541625;
		this.clickCount = 0;
		this.hoverX = 0;
		this.hoverY = 0;
		this.stepX = 0;
		this.stepY = 2100250999;
		this.anchorX = 0;
		this.markIndex = 0;
		this.trailCount = 0;
		this.heightOffset = 223191688;
		this.pressX = 0;
		this.pressY = -720963296;
		this.historyLength = 0;
		this.trailX = new int[10];
		this.trailY = new int[10];
		this.stepFlags = new boolean[10];
		this.frameCount = 0;
		this.trailLength = 0;
		this.timeE = 467539185;
		this.timeD = -1461694209;
		this.linkUrl = null;
		this.active = false;
		this.textCycle = 1071419148;
		this.pendingX = 0;
		this.offsetX = 0;
		this.timeB = 1634994555;
		this.timeC = 1228075171;
		this.dragStartY = 304571145;
		this.speedA = 457197953;
		this.timeJ = -908164259;
	}



	/**
	 * The three strings fill the login screen's response lines in order.
	 */
	static void setLinks(String name, String text, String password, int dummy) {
		LoginScreen.response1 = name;
		LoginScreen.response2 = text;
		LoginScreen.response3 = password;
	}

	/**
	 * Modes 0-3 report failure by returning false; any other mode throws IllegalArgumentException.
	 */
	static boolean openUrl(String url, int mode, String frame, byte dummy) {
		String name;
		// In mode 0 the start command runs directly; any check that fails throws into the catch,
		// and the call returns false.
		if (mode == 0) {
			try {
				name = Browser.osName;
				// The prefix check is case-sensitive and needs a lowercase "win". Only absolute
				// http or https URLs pass.
				if (!name.startsWith("win"))
					throw new Exception();

				if (!url.startsWith("http://") && !url.startsWith("https://"))
					throw new Exception();

				// The set has no double quote and no space, so the URL cannot close the quoted
				// argument below.
				name = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789?&=,.%+-_#:/*";

				// only whitelisted characters may reach the shell command
				for (int idx = 0; idx < url.length(); ++idx) {
					if (name.indexOf(url.charAt(idx)) == -1)
						throw new Exception();
				}

				// The quoted "j" fills start's window-title slot; without it the quoted URL would
				// be read as the title.
				Runtime.getRuntime().exec("cmd /c start \"j\" \"" + url + "\"");
				return true;
			}
			catch (Throwable e) {
				return false;
			}
		}
		else if (mode == 1) {
			// Mode 1 passes the absolute URL as the only argument to the page script function
			// named by frame.
			try {
				// Relative URLs resolve against the applet code base. Success means the script
				// call returned non-null.
				if (null != BrowserScript.call(Browser.applet, frame, new Object[] {new URL(Browser.applet.getCodeBase(), url).toString()}, -742317155))
					return true;

				return false;
			}
			catch (Throwable e) {
				return false;
			}
		}
		else if (mode == 2) {
			// Mode 2 shows the URL in a new window; any Exception, such as a malformed URL,
			// returns false.
			try {
				Browser.applet.getAppletContext().showDocument(new URL(Browser.applet.getCodeBase(), url), "_blank");
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		else if (mode == 3) {
			try {
				// The notification is best-effort; if it fails, the top frame is still navigated.
				JSObject.getWindow(Browser.applet).call("loggedout", (Object[])null);
			}
			catch (Throwable ignored) {
				;
			}

			// Mode 3 replaces the whole page through the _top target.
			try {
				Browser.applet.getAppletContext().showDocument(new URL(Browser.applet.getCodeBase(), url), "_top");
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Adds one step from the newest point. Deltas (dx,dy) by direction: 0 (-1,+1), 1 (0,+1), 2
	 * (+1,+1), 3 (-1,0), 4 (+1,0), 5 (-1,-1), 6 (0,-1), 7 (+1,-1). Any other value repeats the
	 * newest point.
	 */
	final void step(int direction, boolean flag, int dummy) {
		// The new point is derived from the newest one, so from (5,5) direction 2 gives (6,6).
		int x = this.trailX[0];
		int y = this.trailY[0];
		if (direction == 0) {
			--x;
			++y;
		}

		if (direction == 1) {
			++y;
		}

		if (direction == 2) {
			++x;
			++y;
		}

		if (direction == 3) {
			--x;
		}

		if (direction == 4) {
			++x;
		}

		if (direction == 5) {
			--x;
			--y;
		}

		if (direction == 6) {
			--y;
		}

		if (direction == 7) {
			++x;
			--y;
		}

		// If a running sequence's definition has rotY reading 1, a step cancels it by putting
		// activeSlot back to the value the constructor gives it.
		if (this.activeSlot * 495733559 != -1
				&& ObjectDefinition.getSequence(this.activeSlot * 495733559, (byte) 24).rotY * 1818501451 == 1) {
			this.activeSlot = 1551541625;
		}
		// The count only grows while it reads below 9, so the shift never writes past the last of
		// the 10 slots.
		if (this.historyLength * -673857413 < 9) {
			this.historyLength -= 801890637;
		}

		// Moves entries one slot back. When the trail is full, the oldest is overwritten; slot 0
		// then takes the new point.
		for (int idx = this.historyLength * -673857413; idx > 0; --idx) {
			this.trailX[idx] = this.trailX[idx - 1];
			this.trailY[idx] = this.trailY[idx - 1];
			this.stepFlags[idx] = this.stepFlags[idx - 1];
		}

		// Slot 0 is written after the shift, which leaves the old newest point at index 1.
		this.trailX[0] = x;
		this.trailY[0] = y;
		this.stepFlags[0] = flag;
	}

	/**
	 * Only the counts are zeroed, not the arrays; slot 0 keeps the last point, and step and
	 * teleport build on that point.
	 */
	final void resetTrail(byte dummy) {
		this.historyLength = 0;
		this.trailLength = 0;
	}

	/**
	 * Takes the first slot whose expiry is at or before currentTime and sets its expiry 70 later
	 * (100 gives 170). If all 4 slots are live, the mark is dropped.
	 */
	final void queueMark(int time, int value, int currentTime, int dummy) {
		// Slots are taken in order, so when slots 0 and 2 have both expired, slot 0 is used and
		// slot 2 stays free.
		for (int slot = 0; slot < 4; ++slot) {
			if (this.markExpiry[slot] <= currentTime) {
				this.markTimes[slot] = time;
				this.markValues[slot] = value;
				this.markExpiry[slot] = currentTime + 70;
				return;
			}
		}
	}

	/**
	 * This class always returns false; the method is not final, so a subclass can answer
	 * otherwise.
	 */
	boolean isBusy() {
		return false;
	}

	/**
	 * A point within 8 of the newest on both axes is appended. A farther point, or flag true,
	 * restarts the trail with just this point. From (10,10), (18,2) appends but (19,10) restarts.
	 */
	final void teleport(int targetX, int targetY, boolean flag, int dummy) {
		// As in step, a sequence whose rotY reads 1 is cancelled before the actor moves.
		if(this.activeSlot * 495733559 != -1 && ObjectDefinition.getSequence(this.activeSlot * 495733559, (byte) -108).rotY * 1818501451 == 1) {
			this.activeSlot = 1551541625;
		}
		boolean isNearby = true;
		if(!flag) {
			int distX = targetX - this.trailX[0];
			int distY = targetY - this.trailY[0];
			if(distX < -8 || distX > 8 || distY < -8 || distY > 8) {
				isNearby = false;
			}
		} else {
			isNearby = false;
		}
		if(!isNearby) {
			// A restart zeroes all three counts, so the trail holds only slot 0.
			this.historyLength = 0;
			this.trailLength = 0;
			this.trailCount = 0;
			this.trailX[0] = targetX;
			this.trailY[0] = targetY;
			// Only a restart recomputes targetX and dragDistance, the fine position that
			// ActorFacing reads, from slot 0 and baseTime; an appended point leaves them
			// unchanged.
			this.targetX = 806404544 * this.baseTime + this.trailX[0] * -1970968448;
			this.dragDistance = this.baseTime * -1710346944 + this.trailY[0] * 1519708544;
		} else {
			if(this.historyLength * -673857413 < 9) {
				this.historyLength -= 801890637;
			}
			for(int idx = this.historyLength * -673857413; idx > 0; --idx) {
				this.trailX[idx] = this.trailX[idx - 1];
				this.trailY[idx] = this.trailY[idx - 1];
				this.stepFlags[idx] = this.stepFlags[idx - 1];
			}
			this.trailX[0] = targetX;
			this.trailY[0] = targetY;
			// Appended points always get flag false, whereas step stores the caller's flag.
			this.stepFlags[0] = false;
		}
	}

	/**
	 * Returns a cached entry if present. Otherwise it builds only when every frame file and the
	 * data file each frame names are present. A null result is not cached, so later calls retry.
	 */
	static DefinitionArchive loadSprite(int spriteId, int dummy) {
		// The cache is keyed by spriteId.
		DefinitionArchive cached = (DefinitionArchive)LocDefinition.modelCache.get(spriteId);
		if(null != cached) {
			return cached;
		}
		Archive codeArchive = LocDefinition.archiveRef;
		Archive dataArchive = LocDefinition.cacheArchive;
		boolean ready = true;
		int[] frameIds = codeArchive.getFileIds(spriteId, (byte) 3);
		for(int idx = 0; idx < frameIds.length; ++idx) {
			byte[] dimData = codeArchive.getFile(spriteId, frameIds[idx], -2106176030);
			if(dimData == null) {
				ready = false;
			} else {
				// Big-endian key: bytes 0x01, 0x02 give 258.
				int spriteKey = (dimData[0] & 255) << 8 | dimData[1] & 255;
				// The data file looked up is file 0 of the group that the key names.
				byte[] imgData = dataArchive.getFile(spriteKey, 0, -2106176030);
				if(null == imgData) {
					ready = false;
				}
			}
		}
		DefinitionArchive result;
		if(!ready) {
			result = null;
		} else {
			try {
				// A construction failure counts as not ready, so it also leaves nothing in the
				// cache.
				result = new DefinitionArchive(codeArchive, dataArchive, spriteId, false);
			} catch (Exception e) {
				result = null;
			}
		}
		DefinitionArchive definitionArchive = result;
		if(null != definitionArchive) {
			LocDefinition.modelCache.put(definitionArchive, spriteId);
		}
		return definitionArchive;
	}

	/**
	 * This class always returns false; a subclass can override it.
	 */
	boolean isHidden(byte dummy) {
		return false;
	}
}
