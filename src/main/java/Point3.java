public class Point3 {

	int lx;

	int ly;

	int lz;

	int lj;

	/** Default constructor. */
	Point3() {
	}

	/**
	 * Copy constructor.
	 *
	 * @param other source point to copy
	 */
	Point3(Point3 other) {
		// All four fields are copied, so later changes to the source point do not reach this one.
		this.lx = other.lx * 1;
		this.lz = other.lz * 1;
		this.ly = other.ly * 1;
		this.lj = other.lj * 1;
	}

	static final int LIMIT_IC = 500;

	static final int dimension = 3;

	static final int KEY_MK = 24624;

	static int[] lookupTable;

	public static final int SIZE_CY = 86;
	public static Archive sharedCodec;
}
