/**
 * The texts of the loading screen, in the order the loading steps show them. The "loading" texts
 * get a percentage appended.
 */
public class LoadingMessages {
	/**
	 * These are non-final statics, so any text can be replaced at run time.
	 */
	static String engineStartedText = "Starting game engine...";
	static String projectionReadyText = "Prepared visibility map";
	static String archivesOpenedText = "Connecting to update server";
	static String checkingUpdatesText = "Checking for updates - ";
	static String updatesCheckedText = "Loaded update list";
	static String soundReadyText = "Prepared sound engine";
	static String loadingFontsText = "Loading fonts - ";
	static String fontsLoadedText = "Loaded fonts";
	static String loadingTitleText = "Loading title screen - ";
	static String titleLoadedText = "Loaded title screen";
	static String loadingConfigText = "Loading config - ";
	static String configLoadedText = "Loaded config";
	static String loadingSpritesText = "Loading sprites - ";
	static String spritesLoadedText = "Loaded sprites";
	static String loadingTexturesText = "Loading textures - ";
	static String texturesLoadedText = "Loaded textures";
	static String inputReadyText = "Loaded input handler";
	static String loadingHuffmanText = "Loading text compression - ";
	static String huffmanLoadedText = "Loaded text compression";
	static String loadingInterfacesText = "Loading interfaces - ";
	static String interfacesLoadedText = "Loaded interfaces";

	/**
	 * The constructor throws, so the class is never instantiated and only holds its static texts.
	 */
	LoadingMessages() throws Throwable {
		throw new Error();
	}
}
