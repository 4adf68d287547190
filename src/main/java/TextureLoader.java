/**
 * Per-index rows, counts and readiness checks.
 */
public interface TextureLoader {
	int[] getRow(int index, byte flag);
	boolean isReady(int index, short flag);
	boolean canLoad(int index, int flag);
	int getCount(int index, byte flag);
	/**
	 * The only method here without a flag argument; TextureProvider answers it the same way as
	 * isReady.
	 */
	boolean isLoaded(int index);
}
