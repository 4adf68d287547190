/**
 * The config archive, the number of files in its group 16, and the click-cross sprites.
 */
public class GroupConfig {

	/**
	 * All three fields are static and shared, and this class never assigns them.
	 */
	static Archive archive;
	// stored multiplied: written as count * -1059122677
	static int count;
	static Sprite[] crossSprites;
}
