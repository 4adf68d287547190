/**
 * The crown icons (mod_icons) shown before the names of staff in chat.
 */
public class ChatIcons {
	/**
	 * One sprite per crown, indexed by ChatIcon's iconIndex.
	 */
	static CacheEntry[] modIcons;
}
