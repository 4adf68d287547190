/**
 * A holder for a single static int, lookSpeed, starting at 0.
 */
public class ClanChatBox {
	static int lookSpeed;
}
