public class FriendList {

	static boolean isFriend(String name, boolean online, int dummy) {
		throw new UnsupportedOperationException();
	}
}
