public class ClientSettings {

	/**
	 * Null until set; SCREEN_MODE then reads its name, giving "" while it is null.
	 */
	static ScreenMode screenMode;
}
