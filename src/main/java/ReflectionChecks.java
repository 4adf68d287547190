public class ReflectionChecks {
	static int cameraMoveSpeed;

	ReflectionChecks() throws Throwable {
		throw new Error();
	}

	// checks wait in GlobalState.nodes until ClientActions.writeReflectionResults answers them
	static boolean hasPending(int unused) {
		return GlobalState.nodes.getFirst() != null;
	}

	// runs the menu's default entry (the last one added) as a left click at x, y does
	static void doDefaultAction(int x, int y, short unused) {
		int last = client.menuCount * -2141825229 - 1;
		if (last >= 0) {
			MenuActionHandler.handleMenuAction(client.menuArguments0[last], client.menuArguments1[last], client.menuOpcodes[last],
					client.menuIdentifiers[last], client.menuOptions[last], client.menuTargets[last], x, y, (short) 5017);
		}
	}
}
