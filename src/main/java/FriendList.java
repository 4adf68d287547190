/**
 * A linear, case-insensitive scan of client.friends up to the filled count; count and world are
 * stored multiplied, and a null name is never a friend.
 */
public class FriendList {

	// whether the name is on the friends list; with online, only while that friend is on a world
	static boolean isFriend(String name, boolean online, int dummy) {
		if (name == null) {
			return false;
		}
		for (int i = 0; i < client.friendCount * 625444217; ++i) {
			Friend friend = client.friends[i];
			if (name.equalsIgnoreCase(friend.name) && (!online || friend.world * -257128453 != 0)) {
				return true;
			}
		}
		return false;
	}
}
