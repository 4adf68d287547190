public class ReflectionChecks {
	static int cameraMoveSpeed;

	ReflectionChecks() throws Throwable {
		throw new Error();
	}

	// checks wait in GlobalState.nodes until ClientActions.writeReflectionResults answers them
	static boolean hasPending(int unused) {
		return GlobalState.nodes.getFirst() != null;
	}

	static void doDefaultAction(int x, int y, short unused) {
		throw new UnsupportedOperationException();
	}
}
