/**
 * Sine and cosine of 2048 steps to the circle, scaled by 65536.
 */
public class TrigTables {

	static int[] sine = new int[2048];
	static int[] cosine = new int[2048];

	static {
		for (int i = 0; i < 2048; i++) {
			// 0.0030679615 is 2pi / 2048, so index 512 is a quarter turn: sine[512] is 65536 and
			// cosine[512] is 0.
			sine[i] = (int) (65536.0D * Math.sin((double) i * 0.0030679615D));
			cosine[i] = (int) (65536.0D * Math.cos((double) i * 0.0030679615D));
		}
	}
}
