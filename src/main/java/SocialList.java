/**
 * Answers name lookups by passing the arguments unchanged to FriendList.isFriend.
 */
public class SocialList {

	// Same lookup as FriendList.isFriend.
	static boolean containsName(String name, boolean online, int dummy) {
		return FriendList.isFriend(name, online, dummy);
	}
}
