/**
 * Because status and result are volatile, writes from one thread are seen by others.
 */
public class LinkNode {

	LinkNode next;
	static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_CLOSED = 2;
	public volatile int status = 0;
	int hash;
	Object payload;
	public int address;
	public volatile Object result;

	LinkNode() {
	}

}
