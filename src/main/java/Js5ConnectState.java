/**
 * The task opening the update-server socket while the connection is set up.
 */
public class Js5ConnectState {

	/**
	 * Starts null, as it has no initializer.
	 */
	static LinkNode task;
}
