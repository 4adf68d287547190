// A queued "logged in/out" notice for a friend.
public class FriendNotice extends BaseLink {
	String name;
	int world;
	int time;

	FriendNotice(String name, int world) {
		this.name = name;
		this.world = world;
		// currentTime divided by 1000, cut to int and stored multiplied.
		this.time = (int) (BufferedConnection.currentTime(-585019255) / 1000L) * 1896846087;
	}

	// the next typed key (InputState.keyCode, ScriptVarEvaluator.charCode): the login screen's
	// name for TitleScreen.popQueued
	static boolean nextKeyEvent(byte dummy) {
		// Only delegates; dummy is passed through unchanged.
		return TitleScreen.popQueued(dummy);
	}
}
