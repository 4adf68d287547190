// One entry of the friends list.
public class Friend {
	String name;
	String previousName;
	/**
	 * Kept multiplied; FriendList reads 0 here as offline.
	 */
	int world;
	int rank;
	boolean primaryFlag;
	boolean secondaryFlag;

	Friend() {
	}
}
