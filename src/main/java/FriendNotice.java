// A queued "logged in/out" notice for a friend.
public class FriendNotice extends BaseLink {
	String name;
	int world;
	int time;

	FriendNotice(String name, int world) {
		this.name = name;
		this.world = world;
		this.time = (int) (BufferedConnection.currentTime(-585019255) / 1000L) * 1896846087;
	}

	static boolean nextKeyEvent(byte dummy) {
		throw new UnsupportedOperationException();
	}
}
