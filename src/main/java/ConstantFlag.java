/**
 * Holds a few shared int constants; each instance stores its constructor argument multiplied by a
 * fixed factor in value.
 */
public class ConstantFlag {

	ConstantFlag(int value) {
		this.value = value * -1784582021;
	}

	public static final int FLAG_HOLD = 64;
	static final int DEFAULT_LEVEL = 28;
	public static final ConstantFlag ONE = new ConstantFlag(1);
	static final ConstantFlag ZERO = new ConstantFlag(0);
	static final ConstantFlag TWO = new ConstantFlag(2);
	public final int value;
	public static final int FLAG_SHIFT = 8;
}
