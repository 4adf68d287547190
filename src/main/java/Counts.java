/**
 * Formats item counts as short text.
 */
public class Counts {

	// an item count as shown after its name and on its icon: up to 99999 as it is, then whole
	// thousands with K up to 9999999, then whole millions with M (100000 is 100K)
	static String formatCount(int count, byte unused) {
		// 99999 stays as it is; 1234567 gives 1234K and 25000000 gives 25M, because the division
		// truncates rather than rounds.
		if (count < 100000) {
			return String.valueOf(count);
		}
		if (count < 10000000) {
			return count / 1000 + "K";
		}
		return count / 1000000 + "M";
	}
}
