/**
 * Static shared state: a NodeRing, a CacheEntry and an enabled switch; construction throws.
 */
public class GlobalState {

	static NodeRing nodes = new NodeRing();
	static CacheEntry scene;
	public static boolean enabled = false;

	GlobalState() throws Throwable {
		throw new Error();
	}
}
