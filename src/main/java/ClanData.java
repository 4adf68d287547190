/**
 * A holder for a single static int, lookX, starting at 0.
 */
public class ClanData {
	static int lookX;
}
