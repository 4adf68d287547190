/*
 * Holds the per-plane tile arrays of a 104 by 104 scene, the orientation lookup tables, and the
 * code that draws the title screen. loadTitleScreen first makes sure the shared 765 by 503 pixel
 * surface exists and flushes it. Only on a full load does it decode the background, split it into
 * left and right column strips, and load the logo, box, button, rune, mute and radio sprites into
 * static fields of other classes. It then allocates the flame buffers and palettes once and marks
 * loading finished.
 */
import java.awt.Canvas;
import java.awt.Image;

/**
 * Tile data of the scene decoded from the terrain files, [plane][x][y], and the orientation tables
 * used to place locs.
 */
public class CollisionMaps {

	/** Bit 1 bridge, 2 raised, 4 roof, 8 drawn from the plane above, 16 hidden. */
	static byte[][][] tileSettings = new byte[4][104][104];
	/**
	 * Same [plane][x][y] layout as tileSettings: 4 planes of 104 by 104 bytes, like the other tile
	 * arrays here.
	 */
	static byte[][][] overlayIds = new byte[4][104][104];
	static byte[][][] overlayShapes = new byte[4][104][104];
	static byte[][][] underlayIds = new byte[4][104][104];
	/** The lowest plane any loc was placed on. */
	static int minPlane;

	/** Wall flag per orientation: west, north, east, south. */
	static int[] wallOrientation = { 1, 2, 4, 8 };
	/** Corner flag per orientation: north-west, north-east, south-east, south-west. */
	static int[] cornerOrientation = { 16, 32, 64, 128 };
	/** Direction a wall decoration is pushed off its wall, per orientation. */
	static int[] decorationOffsetX = { 1, 0, -1, 0 };
	/**
	 * Read at the same orientation index as decorationOffsetX, so orientation 1 gives the offset
	 * (0, -1).
	 */
	static int[] decorationOffsetY = { 0, -1, 0, 1 };
	/** Direction a diagonal wall decoration is pushed, per orientation. */
	static int[] diagonalOffsetX = { 1, -1, -1, 1 };
	/**
	 * Read together with diagonalOffsetX, so orientation 2 gives (-1, 1).
	 */
	static int[] diagonalOffsetY = { -1, -1, 1, 1 };

	/** The loading bar drawn before the fonts are loaded. */
	static Image progressImage;
	static Image cachedImage;

	/**
	 * Loads the title screen's background and sprites from the binary and sprite archives and
	 * draws it on canvas.
	 */
	static void loadTitleScreen(Canvas canvas, BufferCache binaryArchive, BufferCache spriteArchive, boolean full, int mode, int guard) {
		// The 765 x 503 surface the title screen and the game draw into.
		if (BufferPool.sharedSource == null) {
			// Created only once; later calls reuse the surface and only flush it.
			BufferPool.sharedSource = new PixelSurface();
			BufferPool.sharedSource.layout(765, 503, canvas, (byte) 0);
		}
		// The flush runs on every call, including calls that are not full.
		BufferPool.sharedSource.flushPixels((byte) 0);
		// Zero leaves LoginScreen.loginIndex unchanged; any other mode is stored in it scaled.
		if (mode != 0) {
			LoginScreen.loginIndex = mode * -98486563;
		}
		// Without full, only the surface and login index are touched and no sprite is loaded.
		if (!full) {
			return;
		}
		// The background: the left and right parts are drawn again under the flames each frame.
		Sprite background = SpriteLoader.decodeImage(binaryArchive.getFileByName("title.jpg", "", (byte) 0));
		// Cleared to black first, so a missing or narrow title.jpg leaves no stale pixels behind
		// it.
		Raster.fillRect(0, 0, 765, 503, 0);
		if (background != null) {
			background.draw(0, 0);
			// For a 765-wide background the left strip is columns 0..382 and the right strip
			// starts at 382 with width min(383, 383) = 383, so the two share column 382. A
			// narrower image clamps both widths, the right one to no less than zero.
			ClientActions.pool = SpriteLoader.copyColumns(background, 0, Math.min(383, background.width));
			GameLoader.mainCanvas = SpriteLoader.copyColumns(background, Math.min(382, background.width), Math.max(0, Math.min(383, background.width - 382)));
		}
		// the logo, drawn again when the world list closes (InputSampler.handleMenuClick)
		Utf8StringDecoder.titleImage = SpriteLoader.loadImage(spriteArchive, "logo", "", 0);
		if (Utf8StringDecoder.titleImage != null) {
			// Centred on x 382 at y 18, so a 200-wide logo starts at x 282.
			Utf8StringDecoder.titleImage.drawAt(382 - Utf8StringDecoder.titleImage.width / 2, 18);
		}
		GameLoader.mainLoader = SpriteLoader.loadImage(spriteArchive, "titlebox", "", 0);
		Config.loader = SpriteLoader.loadImage(spriteArchive, "titlebutton", "", 0);
		GameLoader.loaders = WidgetDefinition.loadModels(spriteArchive, "runes", "", 0);
		FileCacheRegistry.directories = WidgetDefinition.loadModels(spriteArchive, "title_mute", "", 0);
		GlobalState.scene = SpriteLoader.loadImage(spriteArchive, "options_radio_buttons,0", "", 0);
		KeyMapper.icon = SpriteLoader.loadImage(spriteArchive, "options_radio_buttons,2", "", 0);
		// The flame buffers (256 rows of 128) and palettes, kept across calls.
		if (ClientException.lookupTable == null) {
			// Only the null check on lookupTable guards this block, so all of these arrays and
			// palettes are made on the first full load alone.
			ClientException.lookupTable = new int[32768];
			BlurBuffers.blurredPixels = new int[32768];
			EffectTables.indexTable = new int[32768];
			// One entry per buffer row; updateWeatherEffect scrolls these and fills new rows with
			// sines.
			GameLoader.crc = new int[256];
			GameLoader.indexTable = new int[256];
			GameLoader.scratchArray = TitleScreen.flamePalette(16, 8, 0);
			Flags.buckets = TitleScreen.flamePalette(8, 16, 0);
			ConstantHolder.scratch = TitleScreen.flamePalette(0, 8, 16);
			// Guarded because the runes group may give null or an empty array.
			if (GameLoader.loaders != null && GameLoader.loaders.length > 0) {
				Loaders.load(GameLoader.loaders[0], 0);
			}
		}
		// what WorldUtil.unloadResources drops once the game starts
		GameLoader.loadFinished = true;
	}
}
