// Game type from applet parameter 6.
public class GameType implements IdEntry {

	/**
	 * Six fixed instances with ids 0 to 5 in declaration order, each pairing a name with its id.
	 */
	static final GameType FIRST = new GameType("first", 0);
	static final GameType SPECIAL = new GameType("special", 1);
	static final GameType THIRD = new GameType("third", 2);
	static final GameType FOURTH = new GameType("fourth", 3);
	static final GameType FIFTH = new GameType("fifth", 4);
	static final GameType SIXTH = new GameType("sixth", 5);
	final String name;
	final int id;

	GameType(String name, int id) {
		this.name = name;
		this.id = id;
	}

	/**
	 * Returns the id set at construction; the argument does not affect the result.
	 */
	@Override
	public int getId(int dummy) {
		return id;
	}
}
