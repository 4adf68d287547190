/**
 * Because refCount and cachedValue are volatile, writes from one thread are seen by others.
 */
public class LinkNode {

	LinkNode next;
	static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_CLOSED = 2;
	public volatile int refCount = 0;
	int hash;
	Object payload;
	public int priority;
	public volatile Object cachedValue;

	LinkNode() {
	}

}
