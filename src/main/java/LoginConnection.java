/**
 * The task opening the game-server socket during login.
 */
public class LoginConnection {

	/**
	 * A single static slot shared by every login attempt.
	 */
	static LinkNode socketRequest;
}
