/**
 * Skill tables: the experience needed for each level from 2 on (index level - 2, so a skill's
 * base level indexes the next level's) and the skills this world offers.
 */
public class Skills {

	static int[] experienceTable = new int[99];
	/**
	 * All 32 slots start false, and the static block below sets them all true.
	 */
	static boolean[] enabledSkills = new boolean[32];

	static {
		// level 2 needs 100 experience, and each level after needs a tenth more than the one before
		double step = 100;
		int total = 0;
		for (int level = 0; level < experienceTable.length; level++) {
			// The fraction is dropped each step: the entries run 100, 210, 331, 464 as step goes
			// 100, 110, 121, 133.1.
			total += (int) step;
			experienceTable[level] = total;
			step *= 1.1;
		}
		// this world offers every skill
		java.util.Arrays.fill(enabledSkills, true);
	}
}
