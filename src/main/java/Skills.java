/**
 * Skill tables: the experience needed for each level (index level - 1) and the skills this
 * world offers.
 */
public class Skills {

	static int[] experienceTable = new int[99];
	static boolean[] enabledSkills = new boolean[32];
}
