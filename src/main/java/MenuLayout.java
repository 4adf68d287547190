/**
 * A holder for one static int, menuY, which is 0 until assigned.
 */
public class MenuLayout {
	static int menuY;
}
