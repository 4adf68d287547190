/**
 * Static holder for the game type and a multiplied centre x.
 */
public class GameParams {

	// applet parameter 6
	static GameType gameType;
	// stored multiplied
	static int centerX;
}
