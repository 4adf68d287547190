/**
 * The player variables: values as the client uses them and as the server last sent them.
 */
public class Varps {

	/**
	 * Both arrays are indexed by varp id, so ids must be below 2000.
	 */
	static int[] values = new int[2000];
	static int[] serverValues = new int[2000];
}
